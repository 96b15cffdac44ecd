/*
 * Checks the main screen: the device dashboard and its gauges, the status and issue count from the
 * last saved run, and where the tiles and drawer entries lead. It also covers the back-to-exit
 * rule and the update prompt. By default AsyncTask work is held in a paused executor, so the gauge
 * refresh loop never runs; the dashboard test swaps in the default executor and drives the loop
 * with ticks. tearDown undoes both the executor change and the newest-version override, so each
 * test starts from the build's own version.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.click;
import static com.ralretra.phonetest.Screens.saveRun;
import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ralretra.phonetest.BuildConfig;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;
import com.ralretra.phonetest.ShadowTickingSystemClock;
import com.ralretra.phonetest.ads.AdsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTickingSystemClock.class)
public class MainActivityTest {

    /**
     * Queued and never run, so the gauges keep their first reading.
     */
    @Before
    public void holdBackTheGaugeRefresh() {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Resets the value that the update-prompt test raises.
        AdsConfig.setNewestVersionCode(BuildConfig.VERSION_CODE);
    }

    private static int gauge(Activity main, int id) {
        // The gauge value is read from the view's private progress field.
        return ReflectionHelpers.getField(main.findViewById(id), "progress");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsThisDeviceCopiesTheDatabaseAndRefreshesTheGaugesAfterARelaunch() throws Exception {
        // Called for its fresh semaphores; the executor it installs is replaced on the next line.
        ShadowTickingSystemClock.runLoopsOnTicks();
        // the app's own executor, which runs one task at a time
        ShadowPausedAsyncTask.overrideExecutor(null);
        // root: 1024 MB, 512 free; external: 1024 MB, none free -> 75 % used
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 131072, 131072);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        // Host RAM figures, with available memory set to a quarter, so the RAM gauge starts near
        // 75 % used.
        long totalMb = Screens.totalRamMb();
        // Open descriptors on /proc/meminfo before any screen runs, compared again at the end.
        long meminfoOpen = meminfoOpen();
        Screens.setAvailableRamMb(totalMb / 4);
        Context context = RuntimeEnvironment.getApplication();
        // No database exists before the first launch; setup must create it.
        assertFalse(context.getDatabasePath("testphone.sqlite").exists());

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = first.get();

        assertTrue(context.getDatabasePath("testphone.sqlite").exists());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(main, R.id.txtNameDevice));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(Build.TIME)), text(main, R.id.txtReleaseYear));
        assertEquals(75, gauge(main, R.id.prgSTORAGE));
        // Allowed to be off by one point, because the MB figures are truncated by integer
        // division.
        assertEquals(75, gauge(main, R.id.prgRAM), 1);

        Screens.setAvailableRamMb(totalMb / 2);
        // Half free after one pass, so the gauge shows 50 % used.
        ShadowTickingSystemClock.tick();
        assertEquals(50, gauge(main, R.id.prgRAM), 1);

        main.onBackPressed();
        // The second back within the exit window finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The first instance is torn down fully before a second one starts, as in a relaunch.
        first.pause().stop().destroy();
        Activity again = start(MainActivity.class);
        Screens.setAvailableRamMb(totalMb / 4);
        // Two passes after setting a quarter free again, after which the new instance's gauge
        // reads 75 %.
        ShadowTickingSystemClock.tick();
        ShadowTickingSystemClock.tick();
        assertEquals(75, gauge(again, R.id.prgRAM), 1);
        // each reading of the RAM closes /proc/meminfo again
        assertEquals(meminfoOpen, meminfoOpen());
    }

    private static long meminfoOpen() throws IOException {
        // Each entry of /proc/self/fd is an open descriptor of this JVM; those that link to
        // /proc/meminfo are counted.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals("/proc/meminfo");
                } catch (IOException e) {
                    // A descriptor closed between listing and reading is not counted.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void statusAndIssuesFollowTheLastSavedRun() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no saved run, the status is unknown and there are no issues.
        assertEquals("Unknown", text(main, R.id.txtStatusTest));
        assertEquals("0 Issues", text(main, R.id.txtIssure));

        String[][] runs = {
                // a failed display (index 3) is Bad
                {"1,1,1,2,1,1,1,1,1,0,0,1,1,1,1,1,1,1,2,1,1,0,1,0,20", "Bad", "2 Issues"},
                // failures only at unlisted indexes (6 vibration, 21 barometer) are Normal
                {"1,1,1,1,1,1,2,1,1,0,0,1,1,1,1,1,1,1,1,1,1,2,1,0,20", "Normal", "2 Issues"},
                {"1,1,1,1,1,1,1,1,1,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,19", "Good", "0 Issues"},
        };
        // Each run is saved, then the screen is paused and resumed so it reads the newest row. The
        // issue count equals the number of 2 entries in each run's text: two, two and none.
        for (String[] run : runs) {
            saveRun(run[0]);
            controller.pause().resume();
            assertEquals(run[1], text(main, R.id.txtStatusTest));
            assertEquals(run[2], text(main, R.id.txtIssure));
        }

        click(main, R.id.lyIssure);
        // The issues row opens the results of the last run saved, with is_show set to no1.
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(runs[2][0], results.getStringExtra("result"));
        assertEquals("no1", results.getStringExtra("is_show"));
    }

    @Test
    public void tilesReachTheirScreensThroughTheInterstitial() {
        Activity main = start(MainActivity.class);
        // Tiles and their expected screens pair by index.
        int[] tiles = {R.id.lyInfo, R.id.lyMonitor, R.id.rlFullTest, R.id.rlManulTest, R.id.imgViewResult};
        Class<?>[] screens = {DeviceActivity.class, MoniterActivity.class, TestActivity.class, TestFuncActivity.class, TestHistoryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            // Each click's start is consumed here, so every tile is checked on its own.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (tiles[i] == R.id.rlFullTest) {
                // The full test starts at position 0 with 24 zero slots and no type, unlike the
                // manual menu's type 1.
                assertEquals(0, intent.getIntExtra("po", -1));
                assertEquals(Screens.freshSlots(), intent.getIntegerArrayListExtra("listcheck"));
                assertFalse(intent.hasExtra("type"));
            }
        }
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        // startActivity now throws if nothing resolves the intent, so the rate entry can only pick
        // a link that opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_device_specify, R.id.nav_activity_monitor, R.id.nav_test_history};
        Class<?>[] screens = {DeviceActivity.class, MoniterActivity.class, TestHistoryActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        // Home starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // no store app: the web page
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ralretra.phonetest");
        // Only the web link resolves, so rate opens it.
        canOpen(new Intent(Intent.ACTION_VIEW, web));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate));
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());

        Uri store = Uri.parse("market://details?id=com.ralretra.phonetest");
        // Once the store link resolves too, rate picks it over the web link.
        canOpen(new Intent(Intent.ACTION_VIEW, store));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate));
        assertEquals(store, shadowOf(main).getNextStartedActivity().getData());
    }

    private static void canOpen(Intent intent) {
        // A minimal resolve entry with a made-up package, enough for the package manager to match
        // the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void backClosesTheDrawerThenASecondBackWithinThreeSecondsExits() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // the drawer slides shut while it is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Closing animates, so each 16 ms step is drawn to advance the drawer, up to 60 frames.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up that back press: no toast and no exit.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        // Waiting three seconds lets the exit window lapse, so the next back does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press falls within the window opened by the previous one, so it finishes the
        // screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updatePromptShowsOnlyWhenTheConfigNamesANewerVersion() {
        start(MainActivity.class);
        // The config's newest version equals this build, so no prompt appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AdsConfig.setNewestVersionCode(BuildConfig.VERSION_CODE + 1);
        MainActivity main = start(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The positive button opens the store page for this app.
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Uri.parse("market://details?id=com.ralretra.phonetest"), shadowOf(main).getNextStartedActivity().getData());
    }
}
