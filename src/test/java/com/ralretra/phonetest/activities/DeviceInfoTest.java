/*
 * Checks the device-information screens. The list screen must open each detail page with its row
 * index, and each page is checked against what the host or a shadow reports, then closed with its
 * back button. A page is reached by clicking its row and starting the requested activity from that
 * intent. Background loops wait on ticks from ShadowTickingSystemClock, so the memory page makes
 * one pass per tick and the test sees each update before the next.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.click;
import static com.ralretra.phonetest.Screens.next;
import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;
import com.ralretra.phonetest.ShadowTickingSystemClock;
import com.ralretra.phonetest.models.DeviceDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTickingSystemClock.class)
public class DeviceInfoTest {

    @Before
    public void setUp() {
        // Fresh semaphores and a thread per task for each test, so loops still asleep from an
        // earlier test never take this test's ticks.
        ShadowTickingSystemClock.runLoopsOnTicks();
    }

    @After
    public void tearDown() {
        // Restores Robolectric's default executor, so the next test class runs without the thread
        // override.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /**
     * Opens a page from its row of the device list.
     */
    private static Activity open(int row) throws Exception {
        Activity list = start(DeviceActivity.class);
        RecyclerView rows = list.findViewById(R.id.lvDevice);
        // The holder exists because setup has laid out the list; the click makes the list start
        // the page, which next then builds.
        click(rows.findViewHolderForAdapterPosition(row).itemView);
        return next(list);
    }

    private static List<DeviceDetail> items(Activity page) {
        // Rows come from the sticky-header list's adapter in adapter order, and each item is a
        // DeviceDetail.
        StickyListHeadersAdapter adapter = ((StickyListHeadersListView) page.findViewById(R.id.lvDeviceDetail)).getAdapter();
        List<DeviceDetail> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((DeviceDetail) adapter.getItem(i));
        }
        return items;
    }

    private static Map<String, String> rows(Activity page) {
        Map<String, String> rows = new LinkedHashMap<>();
        for (DeviceDetail item : items(page)) {
            // Keyed by name: a repeated name keeps its first position in the map but takes its
            // last value.
            rows.put(item.getName(), item.getValue());
        }
        return rows;
    }

    private static void assertLeavesOnBack(Activity page) {
        // Pressing the back image must finish the page itself.
        click(page, R.id.imgBack);
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceListOpensEachPageWithItsPosition() throws Exception {
        // Rows 1 and 3 open DeviceDetailActivity; the other four open DeviceDetail1Activity.
        Class<?>[] pages = {DeviceDetail1Activity.class, DeviceDetailActivity.class, DeviceDetail1Activity.class,
                DeviceDetailActivity.class, DeviceDetail1Activity.class, DeviceDetail1Activity.class};
        Activity list = start(DeviceActivity.class);
        RecyclerView rows = list.findViewById(R.id.lvDevice);
        assertEquals(6, rows.getAdapter().getItemCount());
        for (int row = 0; row < pages.length; row++) {
            click(rows.findViewHolderForAdapterPosition(row).itemView);
            // Each click's intent is consumed here, so the next pass of the loop reads only the
            // next row's start.
            android.content.Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(pages[row].getName(), intent.getComponent().getClassName());
            // The default of -1 makes a missing "po" extra fail rather than match row 0.
            assertEquals(row, intent.getIntExtra("po", -1));
        }
        assertLeavesOnBack(list);
    }

    @Test
    public void generalPageShowsThisDevice() throws Exception {
        Activity page = open(0);
        DisplayMetrics metrics = page.getResources().getDisplayMetrics();
        Map<String, String> rows = rows(page);
        assertEquals(Build.DEVICE, rows.get("Device"));
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, rows.get("Screen Resolution"));
        // The diagonal in inches is pixels over dpi on each axis. Rounding and then casting to
        // double gives text like 5.0'': a 4.7 inch diagonal shows as 5.0''.
        double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        assertEquals((double) Math.round(inches) + "''", rows.get("Screen Size"));
        assertEquals(metrics.densityDpi + " dpi", rows.get("Pixel Density"));
        // Six lower-case hex groups of one or two digits, joined by colons.
        assertTrue(rows.get("Mac Address"), rows.get("Mac Address").matches("([0-9a-f]{1,2}:){5}[0-9a-f]{1,2}"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), rows.get("OS API Level"));
        assertLeavesOnBack(page);
    }

    @Test
    public void gpuPageReadsTheRendererOnTheGlThread() throws Exception {
        DeviceDetail1Activity page = (DeviceDetail1Activity) open(2);
        // A proxy GL10 that answers every call by its first argument: the three string queries get
        // fixed names, and any other code gets a space-separated list of two extensions.
        GL10 gpu = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            switch ((Integer) args[0]) {
                case GL10.GL_RENDERER: return "Test Renderer";
                case GL10.GL_VENDOR: return "Test Vendor";
                case GL10.GL_VERSION: return "OpenGL ES 3.2";
                default: return "GL_OES_one GL_OES_two";
            }
        });
        // Called directly, as the GL thread would call it; draining the looper then lets what the
        // callback sent to the main thread run.
        page.onSurfaceCreated(gpu, null);
        Screens.idle();

        List<DeviceDetail> items = items(page);
        // Renderer, vendor and version rows, plus one row for each of the two extensions.
        assertEquals(5, items.size());
        assertEquals("Test Renderer", items.get(0).getValue());
        assertEquals("Test Vendor", items.get(1).getValue());
        assertEquals("OpenGL ES 3.2", items.get(2).getValue());
        assertEquals("GL_OES_two", items.get(4).getName());
        // The second extension row carries id 1.
        assertEquals(1, items.get(4).getId());
        assertLeavesOnBack(page);
    }

    @Test
    public void storagePageSumsSystemAndExternalStorage() throws Exception {
        // With Robolectric's 4096-byte blocks, 262144 blocks make 1024 MB. Root has 131072 blocks
        // (512 MB) free; external has none.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 131072, 131072);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        Activity page = open(4);
        Map<String, String> rows = rows(page);
        // Total is 1024 + 1024 = 2048 MB, free is 512 MB, and used is 2048 − 512 = 1536 MB.
        assertEquals("2048 MB", rows.get("Total Available"));
        assertEquals("512 MB", rows.get("Free"));
        assertEquals("1536 MB", rows.get("Used"));
        assertLeavesOnBack(page);
    }

    @Test
    public void simPageAsksForPhoneStateThenShowsTheSim() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the page opens, so the rows read after the grant show these values.
        shadowOf(telephony).setSimOperatorName("Test Carrier");
        shadowOf(telephony).setSimCountryIso("vn");
        Activity page = open(5);
        // The page lists nothing until phone-state access is granted, and opening it asks for that
        // permission first.
        assertTrue(items(page).isEmpty());
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

        // refused: the page stays empty
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // The shadow refuses phone-state reads while the denial arrives, so a page that read
        // anyway would throw here.
        page.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(items(page).isEmpty());
        shadowOf(telephony).setReadPhoneStatePermission(true);

        // The grant is recorded on the application before the result arrives, so a permission
        // check in the callback succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        page.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Map<String, String> rows = rows(page);
        assertEquals(9, rows.size());
        assertEquals("Test Carrier", rows.get("Sim Operator Name"));
        assertEquals("vn", rows.get("Sim Country Iso"));
        assertLeavesOnBack(page);
    }

    @Test
    public void cpuPageListsTheLinesOfCpuinfo() throws Exception {
        Activity page = open(1);
        Map<String, String> rows = rows(page);
        // The abi value is expected with one leading space.
        assertEquals(" " + Build.CPU_ABI, rows.get("abi"));
        try (BufferedReader cpuinfo = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = cpuinfo.readLine(); line != null; line = cpuinfo.readLine()) {
                // Every line of the host's /proc/cpuinfo with text on both sides of a colon must
                // appear, keyed by its part before the colon. A line ending in a colon splits into
                // one part and is skipped.
                if (line.split(":").length >= 2) {
                    assertTrue(line, rows.containsKey(line.split(":")[0]));
                }
            }
        }
        // The monitor graph is hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.monitorView).getVisibility());
        assertLeavesOnBack(page);
    }

    @Test
    public void memoryPageUpdatesUsedAndFreeOnEachTick() throws Exception {
        // Read before opening, so the expected total comes from the same file the page reads.
        long totalMb = Screens.totalRamMb();
        Activity page = open(3);
        assertEquals(totalMb + "MB", rows(page).get("Total Memory"));
        View graph = page.findViewById(R.id.effectView);

        // A quarter free means used is total minus total/4 in whole MB: 8000 total gives 6000 used
        // and 2000 free.
        Screens.setAvailableRamMb(totalMb / 4);
        // One pass of the page's refresh loop, after which its update has run on the main thread.
        ShadowTickingSystemClock.tick();
        assertEquals((totalMb - totalMb / 4) + " MB", rows(page).get("Used Memory"));
        assertEquals(totalMb / 4 + " MB", rows(page).get("Free Memory"));

        Screens.setAvailableRamMb(totalMb / 2);
        ShadowTickingSystemClock.tick();
        assertEquals(totalMb / 2 + " MB", rows(page).get("Free Memory"));
        // The graph's private series holds one point per tick; with half the memory free, the
        // second point is 0.5.
        List<Float> series = ReflectionHelpers.getField(graph, "values");
        assertEquals(2, series.size());
        assertEquals(0.5f, series.get(1), 0.01f);
        assertLeavesOnBack(page);
    }
}
