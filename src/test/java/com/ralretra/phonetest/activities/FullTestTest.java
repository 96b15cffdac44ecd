/*
 * Runs the phone self-test screens end to end. Background work queued by the screens waits in a
 * paused executor until runBackground runs it and drains the main looper; the hardware comes from
 * TestDevice. One test starts the full test at its first screen with fresh slots. It steps through
 * each screen by clicking, sending keys or sensor values, and moving on with next, then checks the
 * slot list handed to the result screen. The other test opens each tile of the manual menu and
 * checks which screen and which extras it starts.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.click;
import static com.ralretra.phonetest.Screens.clickInDialog;
import static com.ralretra.phonetest.Screens.fullTest;
import static com.ralretra.phonetest.Screens.next;
import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;
import com.ralretra.phonetest.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullTestTest {
    /**
     * Shared by setUp, tearDown and runBackground, with a new instance for each test.
     */
    static PausedExecutorService background;

    @Before
    public void setUp() {
        background = new PausedExecutorService();
        // AsyncTask work from the screens queues here and runs only when a test asks for it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Discards any tasks still queued when the test ends.
        background.shutdownNow();
    }

    /**
     * Runs the background work that the screens queued, then what it posted back.
     */
    static void runBackground() {
        background.runAll();
        // Tasks may post results to the main thread; draining afterwards applies them.
        Screens.idle();
    }

    /**
     * Drags a finger over every cell of the touch grid.
     */
    static void touchEveryCell(Activity touch) {
        GridLayout grid = touch.findViewById(R.id.ll);
        // The grid is taken as 8 columns by 12 rows covering the full screen, which makes 96
        // cells.
        int width = touch.getResources().getDisplayMetrics().widthPixels / 8;
        int height = touch.getResources().getDisplayMetrics().heightPixels / 12;
        for (int cell = 0; cell < 96; cell++) {
            // Touches the centre of each cell, at column cell % 8 and row cell / 8. Cell 13 is
            // column 5, row 1, at x = 5.5 widths and y = 1.5 heights. Only moves are sent, with no
            // down or up event.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                    (cell % 8) * width + width / 2f, (cell / 8) * height + height / 2f, 0));
        }
    }

    @Test
    public void fullTestWalksEveryTestToTheResultScreen() throws Exception {
        // All hardware is present and both permissions are granted; the camera manager is kept to
        // read the torch.
        CameraManager cameras = TestDevice.allWorking();
        // as the main screen's Full test tile hands it on
        Activity screen = start(TestActivity.class, fullTest(TestActivity.class, 0, Screens.freshSlots()));
        clickInDialog(screen, R.id.next);                    // SIM card, checked on resume
        screen = next(screen);
        clickInDialog(screen, R.id.next);                    // Wi-Fi, checked on resume
        screen = next(screen);

        click(screen, R.id.runTest);                         // display colours
        Activity display = next(screen);
        // Four taps step the colour view, then the dialog's yes passes the check.
        for (int tap = 0; tap < 4; tap++) {
            click(display, R.id.displayTest);
        }
        clickInDialog(display, R.id.yes);
        screen = next(display);

        click(screen, R.id.runTest);                         // rear, then front camera
        Activity camera = next(screen);
        // One photo and one confirmation for each camera side.
        for (int side = 0; side < 2; side++) {
            click(camera, R.id.takePhoto);
            click(camera, R.id.yes);
        }
        screen = next(camera);

        click(screen, R.id.runTest);                         // vibration
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration check must vibrate for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        clickInDialog(screen, R.id.yes);
        screen = next(screen);

        click(screen, R.id.runTest);                         // touch grid
        Activity touch = next(screen);
        touchEveryCell(touch);
        // Runs whatever the touches queued before the dialog's next is pressed.
        runBackground();
        clickInDialog(touch, R.id.next);
        screen = next(touch);

        click(screen, R.id.record);                          // record, earpiece, speaker
        // One background round for each of the three steps named above.
        for (int step = 0; step < 3; step++) {
            runBackground();
        }
        clickInDialog(screen, R.id.yes);
        screen = next(screen);

        click(screen, R.id.runTest);                         // headphones
        clickInDialog(screen, R.id.next);
        screen = next(screen);

        // Both volume keys, leaving the screen, and a screen-off broadcast; idle then delivers the
        // broadcast.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(screen);
        screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.idle();
        clickInDialog(screen, R.id.next);                    // physical buttons
        screen = next(screen);

        click(screen, R.id.runTest);                         // charging
        clickInDialog(screen, R.id.next);
        screen = next(screen);

        click(screen, R.id.runTest);                         // flash
        // Running the flash check turns on the torch of camera "0", and answering yes turns it
        // off.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        clickInDialog(screen, R.id.yes);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        screen = next(screen);

        // The queued sensor work runs first, then one reading goes to each motion sensor.
        background.runAll();                                 // motion sensors, run on resume
        TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 9.8f);
        TestDevice.sense(Sensor.TYPE_GYROSCOPE, 0.1f);
        TestDevice.sense(Sensor.TYPE_MAGNETIC_FIELD, 40f);
        Screens.idle();
        clickInDialog(screen, R.id.next);
        screen = next(screen);

        click(screen, R.id.skipTest);                        // proximity skipped: the barometer
        clickInDialog(screen, R.id.yes);
        screen = next(screen);
        TestDevice.sense(Sensor.TYPE_PRESSURE, 1013f);
        clickInDialog(screen, R.id.next);

        // The last screen starts the result screen with no "is_show" extra and a 24-entry slot
        // list.
        Intent end = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), end.getComponent().getClassName());
        assertNull(end.getStringExtra("is_show"));
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0),
                end.getIntegerArrayListExtra("listcheck"));
    }

    @Test
    public void manualMenuRunsOneTestPerTileAndReturnsWhenItIsDone() throws Exception {
        TestFuncActivity menu = start(TestFuncActivity.class);
        RecyclerView tiles = menu.findViewById(R.id.rvTestFunc);
        // Measured and laid out tall enough that all 14 tiles get view holders;
        // findViewHolderForAdapterPosition gives none for tiles that are not laid out.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 480, 4000);
        assertEquals(14, tiles.getAdapter().getItemCount());
        for (int tile = 0; tile < 14; tile++) {
            click(tiles.findViewHolderForAdapterPosition(tile).itemView);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // Without a pressure sensor, the last tile starts nothing and shows a toast instead.
            if (tile == 13) {
                // no pressure sensor
                assertNull(intent);
                assertEquals("The device does not support the Barometer", ShadowToast.getTextOfLatestToast());
                continue;
            }
            // Tile 6 opens the sound screen, tile 8 the physical-buttons screen, and every other
            // tile the test screen.
            Class<?> expected = tile == 6 ? SoundActivity.class : tile == 8 ? PhysicalActivity.class : TestActivity.class;
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            assertEquals(tile, intent.getIntExtra("po", -1));
            // Manual starts carry type 1; the full test's start carries no type.
            assertEquals(1, intent.getIntExtra("type", -1));
        }
        // Once the sensor is added, the same tile starts the barometer test.
        TestDevice.addSensors(Sensor.TYPE_PRESSURE);
        click(tiles.findViewHolderForAdapterPosition(13).itemView);
        Intent barometer = shadowOf(menu).getNextStartedActivity();
        assertEquals(13, barometer.getIntExtra("po", -1));

        // the barometer test passes and finishes, which is the way back to the menu
        Activity test = start(TestActivity.class, barometer);
        TestDevice.sense(Sensor.TYPE_PRESSURE, 1013f);
        clickInDialog(test, R.id.next);
        assertTrue(test.isFinishing());
        // Finishing with no next start leaves the menu below as the screen shown.
        assertNull(shadowOf(test).getNextStartedActivity());
    }
}
