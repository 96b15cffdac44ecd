/*
 * Tests that the monitor screen shows CPU as a 1 to 3 digit percent, RAM as a percent used, and
 * download and upload speeds from the fake traffic counters. It also checks that these texts stop
 * changing once the screen is destroyed. Time moves only when the test ticks the shadow clock or
 * idles the main looper, so every reading happens at a step the test chooses.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;
import com.ralretra.phonetest.ShadowTickingSystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTickingSystemClock.class)
public class MoniterActivityTest {

    @After
    public void tearDown() {
        // Both overrides are static and would carry over into later tests, so each is reset here.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShadowTrafficStats.restoreDefaults();
    }

    private static String text(MoniterActivity monitor, int id) {
        return ((TextView) monitor.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCpuRamAndNetworkSpeedUntilItCloses() throws Exception {
        ShadowTickingSystemClock.runLoopsOnTicks();
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(2000);
        ActivityController<MoniterActivity> controller = Robolectric.buildActivity(MoniterActivity.class).setup();
        MoniterActivity monitor = controller.get();

        // With a quarter of the RAM available, the screen must show 75% used.
        Screens.setAvailableRamMb(Screens.totalRamMb() / 4);
        ShadowTickingSystemClock.tick();
        assertTrue(text(monitor, R.id.txtCpu), text(monitor, R.id.txtCpu).matches("\\d{1,3}%"));
        assertEquals("75%", text(monitor, R.id.txtRam));

        // Between readings one second apart, 1536 bytes come in and 512 go out. 1536 / 1024 = 1.5,
        // so download is shown in KB/s; 512 is below 1024, so upload stays in bytes.
        ShadowTrafficStats.setTotalRxBytes(10000 + 1536);
        ShadowTrafficStats.setTotalTxBytes(2000 + 512);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1.5 KB/s", text(monitor, R.id.txtDownload));
        assertEquals("512.0 B/s", text(monitor, R.id.txtUpload));

        // After destroy the counter jumps and two seconds pass, yet the download text must keep
        // its last value, so no update may run once the screen is gone.
        controller.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(50000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1.5 KB/s", text(monitor, R.id.txtDownload));
    }
}
