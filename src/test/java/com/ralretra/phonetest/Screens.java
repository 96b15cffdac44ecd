/*
 * Drives screens under Robolectric. start builds an activity through its full setup, and next
 * builds whatever the given screen last asked to start, using that same intent. Each click drains
 * the main looper, so posted work has run before the caller asserts. The other helpers shape the
 * inputs the tests share: the full-test extras and slot list, a saved run in the app database, and
 * RAM figures.
 */
package com.ralretra.phonetest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Starts screens as the system does and follows the app from one screen to the next.
 */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // test sees the screen as it is shown.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        // A plain explicit intent naming the screen, with no extras.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Starts the screen that the given one asked for last.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Robolectric hands back the oldest intent this activity started and removes it, so two
        // calls walk two starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // The started class is loaded by name and given the same intent, so its extras arrive as
        // the app passed them.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        // Draining the main looper lets work the click posted run before the caller asserts.
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * A view of the dialog shown last over the screen.
     */
    public static View inDialog(Activity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children are searched newest first, so a view added over the screen is found ahead of an
        // older one with the same id.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View view = content.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Reached when no child holds the id, for example when no dialog is showing.
        throw new AssertionError("no dialog view " + id);
    }

    public static void clickInDialog(Activity activity, int id) {
        click(inDialog(activity, id));
    }

    public static ArrayList<Integer> freshSlots() {
        // 24 zeros in a mutable copy; nCopies alone is immutable, and the copy lets a receiver
        // change its entries.
        return new ArrayList<>(Collections.nCopies(24, 0));
    }

    /**
     * A test intent as the full test hands it on.
     */
    public static Intent fullTest(Class<? extends Activity> screen, int po, ArrayList<Integer> slots) {
        // The position goes under "po" and the slot list under "listcheck", the keys the app's own
        // starts carry.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("po", po).putExtra("listcheck", slots);
    }

    /**
     * Saves a run into the database that MainActivity copied on its first launch.
     */
    public static void saveRun(String result) {
        Context context = RuntimeEnvironment.getApplication();
        // Opened by file name in the app's private database folder, so this must run after
        // MainActivity has created the file and its table.
        SQLiteDatabase database = context.openOrCreateDatabase("testphone.sqlite", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("date", "01-02-2026 10:00");
        values.put("result", result);
        values.put("name", "saved");
        database.insert("tbl_result", null, values);
        database.close();
    }

    /**
     * MemTotal of /proc/meminfo in MB, as the app reads it.
     */
    public static long totalRamMb() throws IOException {
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line holds the MemTotal figure in kB. Stripping every non-digit leaves the
            // number, and dividing by 1024 truncates to whole MB: 16384500 kB gives 16000.
            return Long.parseLong(meminfo.readLine().replaceAll("\\D+", "")) / 1024;
        }
    }

    public static void setAvailableRamMb(long mb) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // A MB is 0x100000 (1048576) bytes, so 512 MB becomes 536870912. The other MemoryInfo
        // fields keep their defaults.
        memoryInfo.availMem = mb * 0x100000L;
        Context context = RuntimeEnvironment.getApplication();
        // Later getMemoryInfo calls on the shadowed ActivityManager report this value.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }
}
