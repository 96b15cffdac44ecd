/*
 * Checks single hardware tests one screen at a time on a fake device. Each test reads what the
 * screen writes into the shared slot list, where the asserts treat 1 as passed, 2 as failed and 0
 * as left as is. It also covers the retry and skip dialogs, which screen is started next, and what
 * screens opened from the menu do instead. Background work runs only when a test drives the
 * PausedExecutorService kept in FullTestTest. Fake sensors, chargers, permissions and media are
 * set through TestDevice and Robolectric shadows before or during each screen. Several tests read
 * activity fields such as mediaRecorder, mediaPlayer and AudioSavePathInDevice directly, so those
 * fields are part of what is checked.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.click;
import static com.ralretra.phonetest.Screens.clickInDialog;
import static com.ralretra.phonetest.Screens.fullTest;
import static com.ralretra.phonetest.Screens.inDialog;
import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;
import com.ralretra.phonetest.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SingleTestsTest {

    @Before
    public void setUp() {
        // The executor is kept in a static field of FullTestTest so that its runBackground and
        // touch helpers drive this same queue.
        FullTestTest.background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(FullTestTest.background);
    }

    @After
    public void tearDown() {
        // Only the sound test sets this property; clearing it, resetting the static executor
        // override and stopping queued work keeps later tests from inheriting any of them.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        ShadowPausedAsyncTask.overrideExecutor(null);
        FullTestTest.background.shutdownNow();
    }

    /**
     * Opens TestActivity at the given position with the given slot list; the tests pass -1 as type
     * for a full run and 1 for a single test from the menu.
     */
    private static Activity test(int po, ArrayList<Integer> slots, int type) {
        return start(TestActivity.class, fullTest(TestActivity.class, po, slots).putExtra("type", type));
    }

    private static String dialogText(Activity screen) {
        return ((TextView) inDialog(screen, R.id.ND)).getText().toString();
    }

    private static String started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Names the next started screen without the package prefix, followed by its po extra or -1
        // when absent, for example "activities.TestActivity 10"; returns null when no screen was
        // started.
        return intent == null ? null : intent.getComponent().getClassName().replace("com.ralretra.phonetest.", "") + " " + intent.getIntExtra("po", -1);
    }

    @Test
    public void failedChecksWriteTheirSlotAndRetryUntilTheyPass() {
        TestDevice.sim(false);
        TestDevice.wifi(false);
        TestDevice.charger(false);
        TestDevice.headset(false);
        // The four arrays line up by index: test position, the slot it writes, the screen started
        // after it, and the fake device change that makes it pass. For example, position 9 writes
        // slot 16 and is followed by TestActivity at 10.
        int[] tests = {0, 1, 9, 7};
        int[] slots = {0, 2, 16, 11};
        String[] nextTests = {"activities.TestActivity 1", "activities.TestActivity 2", "activities.TestActivity 10", "activities.PhysicalActivity -1"};
        Consumer<?>[] fixes = {f -> TestDevice.sim(true), f -> TestDevice.wifi(true), f -> TestDevice.charger(true), f -> TestDevice.headset(true)};
        for (int i = 0; i < tests.length; i++) {
            ArrayList<Integer> list = Screens.freshSlots();
            Activity screen = test(tests[i], list, -1);
            if (tests[i] > 1) {
                click(screen, R.id.runTest); // SIM and Wi-Fi are checked on resume
            }
            // A failed check writes 2 to its slot and shows retry in the dialog.
            assertEquals("test " + tests[i], 2, (int) list.get(slots[i]));
            assertEquals(View.VISIBLE, inDialog(screen, R.id.retry).getVisibility());
            fixes[i].accept(null);
            // Once the device is fixed, retry must write 1 and hide the retry button.
            clickInDialog(screen, R.id.retry);
            assertEquals("test " + tests[i], 1, (int) list.get(slots[i]));
            assertEquals(View.GONE, inDialog(screen, R.id.retry).getVisibility());
            clickInDialog(screen, R.id.next);
            assertEquals(nextTests[i], started(screen));
        }
    }

    @Test
    public void motionTestNamesTheSilentSensorsAndRetries() {
        // The three motion sensors exist but report nothing, so after the background work runs all
        // three are named and slots 18 to 20 are failed.
        TestDevice.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD);
        ArrayList<Integer> list = Screens.freshSlots();
        Activity screen = test(11, list, -1);
        FullTestTest.runBackground();
        assertEquals("Accelerometer, Magnetometer, Gyroscope have error", dialogText(screen));
        assertEquals(Arrays.asList(2, 2, 2), list.subList(18, 21));

        clickInDialog(screen, R.id.retry);
        // The retried work is run first, and then only the accelerometer and gyroscope report.
        // Only the magnetometer stays failed, in slot 20, and the leading space is part of the
        // exact message.
        FullTestTest.background.runAll();
        TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 9.8f);
        TestDevice.sense(Sensor.TYPE_GYROSCOPE, 0.1f);
        Screens.idle();
        assertEquals(" Magnetometer have error", dialogText(screen));
        assertEquals(Arrays.asList(1, 1, 2), list.subList(18, 21));
    }

    @Test
    public void soundRationaleAsksForTheMicrophoneAgainOrCloses() {
        // With a rationale due, pressing record shows an explanation dialog: the negative button
        // must close the screen, and the positive one must ask for RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Activity refused = start(SoundActivity.class, fullTest(SoundActivity.class, 6, Screens.freshSlots()));
        click(refused, R.id.record);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(refused.isFinishing());

        SoundActivity sound = (SoundActivity) start(SoundActivity.class, fullTest(SoundActivity.class, 6, Screens.freshSlots()));
        click(sound, R.id.record);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest asked = shadowOf(sound).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // The grant is delivered by hand, and recording must start on it.
        sound.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(sound.mediaRecorder).getState());
    }

    @Test
    public void soundTestLetsGoOfRecorderAndPlayersAndEndsWithItsScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 2000 ms duration so the players in this test can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<SoundActivity> controller = Robolectric.buildActivity(SoundActivity.class,
                fullTest(SoundActivity.class, 6, Screens.freshSlots())).setup();
        SoundActivity sound = controller.get();
        click(sound, R.id.record);
        MediaRecorder recorder = sound.mediaRecorder;
        // A second press while recording must not replace the recorder.
        click(sound, R.id.record);
        assertSame(recorder, sound.mediaRecorder);
        // Each background step moves the test on: the first releases the recorder, and the player
        // then read is the earpiece one, which the next step ends.
        FullTestTest.runBackground();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        MediaPlayer earpiece = sound.mediaPlayer;
        FullTestTest.runBackground();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(earpiece).getState());
        // left while the speaker plays
        controller.pause().stop().destroy();
        // Leaving during playback must end the speaker player, and later background work must
        // leave the speaker progress bar at 0.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound.mediaPlayer).getState());
        FullTestTest.runBackground();
        assertEquals(0, ((ProgressBar) sound.findViewById(R.id.speaker)).getProgress());

        // a recording that can't be read is not played
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // With invalid-state behaviour emulated, the unreadable recording makes setting the data
        // source throw, so the player must stay IDLE rather than play.
        sound = (SoundActivity) start(SoundActivity.class, fullTest(SoundActivity.class, 6, Screens.freshSlots()));
        click(sound, R.id.record);
        ShadowMediaPlayer.addException(DataSource.toDataSource(sound.AudioSavePathInDevice), new IOException("unreadable"));
        FullTestTest.runBackground();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(sound.mediaPlayer).getState());
    }

    @Test
    public void sensorTestsLetGoOfTheirSensorsWhenLeftAndListenAgainOnReturn() {
        TestDevice.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // motion (11) and barometer (position 13)
        for (int po : new int[]{11, 13}) {
            // For each position the listener must be removed on pause and registered again on
            // resume, checked on the first sensor of that test: accelerometer at 11, pressure at
            // 13.
            ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class,
                    fullTest(TestActivity.class, po, Screens.freshSlots())).setup();
            FullTestTest.runBackground();
            controller.pause();
            assertFalse("po " + po, shadowOf(sensors).hasListener(controller.get()));
            controller.resume();
            Sensor first = sensors.getDefaultSensor(po == 11 ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_PRESSURE);
            assertTrue("po " + po, shadowOf(sensors).hasListener(controller.get(), first));
        }
    }

    @Test
    public void touchTestFailsWhenTimeRunsOutAndRetriesWithAFreshGrid() {
        ArrayList<Integer> list = Screens.freshSlots();
        Activity touch = start(TouchScreenActivity.class, fullTest(TouchScreenActivity.class, 5, list));
        // Running the background work with nothing touched lets the countdown reach 0, which fails
        // slot 7.
        FullTestTest.runBackground();
        assertEquals("0", ((TextView) touch.findViewById(R.id.txtTimeCount)).getText().toString());
        assertEquals(2, (int) list.get(7));

        // Retrying must bring the grid back, checked on child 95; touching every cell again and
        // running the background work then sets slot 7 to 1.
        FullTestTest.touchEveryCell(touch);
        clickInDialog(touch, R.id.retry);
        ViewGroup grid = touch.findViewById(R.id.ll);
        assertEquals(View.VISIBLE, grid.getChildAt(95).getVisibility());
        FullTestTest.touchEveryCell(touch);
        FullTestTest.runBackground();
        assertEquals(1, (int) list.get(7));
    }

    @Test
    public void skipAsksFirstLeavesTheSlotAndGoesToTheNextTest() {
        ArrayList<Integer> list = Screens.freshSlots();
        Activity charging = test(9, list, -1);
        // Skip asks first: no starts nothing, while yes goes on to position 10 and leaves slot 16
        // at 0.
        click(charging, R.id.skipTest);
        assertEquals("Do you want to skip this test?", dialogText(charging));
        clickInDialog(charging, R.id.no);
        assertNull(started(charging));
        click(charging, R.id.skipTest);
        clickInDialog(charging, R.id.yes);
        assertEquals("activities.TestActivity 10", started(charging));
        assertEquals(0, (int) list.get(16));

        // proximity skips to the end, or to the barometer (position 13) where there is one
        Activity proximity = test(12, list, -1);
        click(proximity, R.id.skipTest);
        clickInDialog(proximity, R.id.yes);
        assertEquals("activities.ResultActivity -1", started(proximity));
        // Registering a pressure sensor is the only change between the two proximity runs.
        TestDevice.addSensors(Sensor.TYPE_PRESSURE);
        proximity = test(12, list, -1);
        click(proximity, R.id.skipTest);
        clickInDialog(proximity, R.id.yes);
        assertEquals("activities.TestActivity 13", started(proximity));

        // Skipping the sound test goes on to position 7.
        Activity sound = start(SoundActivity.class, fullTest(SoundActivity.class, 6, list));
        click(sound, R.id.skipTest);
        clickInDialog(sound, R.id.yes);
        assertEquals("activities.TestActivity 7", started(sound));
    }

    @Test
    public void yesNoChecksWriteTheAnswer() {
        ArrayList<Integer> list = Screens.freshSlots();
        Activity vibration = test(4, list, -1);
        // Answering no after vibration fails slot 6 and moves on to position 5.
        click(vibration, R.id.runTest);
        clickInDialog(vibration, R.id.no);
        assertEquals(2, (int) list.get(6));
        assertEquals("activities.TestActivity 5", started(vibration));

        Activity camera = start(CameraActivity.class, fullTest(CameraActivity.class, 13, list));
        click(camera, R.id.takePhoto);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.dialogCheck).getVisibility());
        // Answering no to the photo fails slot 4 only, keeps slot 5 at 0 and the list length
        // unchanged, and shows the photo button again for another try.
        click(camera, R.id.no);
        assertEquals(Screens.freshSlots().size(), list.size());
        assertEquals(Arrays.asList(2, 0), list.subList(4, 6));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.takePhoto).getVisibility());
    }

    @Test
    public void proximityPassesOnTheFirstNearReadingAndDarkensTheScreen() {
        TestDevice.addSensors(Sensor.TYPE_PROXIMITY);
        ArrayList<Integer> list = Screens.freshSlots();
        Activity screen = test(12, list, -1);
        // A reading of 5 is not near, so slot 22 stays 0 and dalk stays invisible; a reading of 0
        // passes the slot and shows dalk.
        TestDevice.sense(Sensor.TYPE_PROXIMITY, 5f);
        assertEquals(0, (int) list.get(22));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dalk).getVisibility());
        TestDevice.sense(Sensor.TYPE_PROXIMITY, 0f);
        assertEquals(1, (int) list.get(22));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dalk).getVisibility());
    }

    @Test
    public void barometerButtonListensAndTheFirstReadingPassesOnce() {
        TestDevice.addSensors(Sensor.TYPE_PRESSURE);
        ArrayList<Integer> list = Screens.freshSlots();
        // With type 1 the sensor is listened to only after the button is clicked; a second reading
        // must not replace the dialog view already shown, and slot 21 ends at 1.
        TestActivity screen = (TestActivity) test(13, list, 1);
        click(screen, R.id.runTest);
        TestDevice.sense(Sensor.TYPE_PRESSURE, 1013f);
        View passed = inDialog(screen, R.id.ND);
        TestDevice.sense(Sensor.TYPE_PRESSURE, 1012f);
        assertSame(passed, inDialog(screen, R.id.ND));
        assertEquals(1, (int) list.get(21));
    }

    @Test
    public void singleTestsFromTheMenuFinishInsteadOfGoingOn() throws Exception {
        // allWorking returns the fake camera manager, which the flash check below reads the torch
        // state from.
        CameraManager cameras = TestDevice.allWorking();
        // Started from the menu, going on must finish the screen and start nothing.
        Activity sim = test(0, Screens.freshSlots(), 1);
        clickInDialog(sim, R.id.next);
        assertTrue(sim.isFinishing());
        assertNull(started(sim));

        Activity flash = test(10, Screens.freshSlots(), 1);
        click(flash, R.id.runTest);
        clickInDialog(flash, R.id.yes);
        assertTrue(flash.isFinishing());
        // After the flash test is answered, torch "0" must be off.
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        Activity display = test(2, Screens.freshSlots(), 1);
        click(display, R.id.runTest);
        assertTrue(display.isFinishing());

        // the single camera test shows its own results and saves nothing
        ArrayList<Integer> list = Screens.freshSlots();
        Activity camera = start(CameraActivity.class, fullTest(CameraActivity.class, 13, list).putExtra("type", 1));
        // Both camera sides are taken and accepted, and ResultActivity is then started with
        // is_show set to "no" and slots 4 and 5 passed.
        for (int side = 0; side < 2; side++) {
            click(camera, R.id.takePhoto);
            click(camera, R.id.yes);
        }
        Intent results = shadowOf(camera).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("no", results.getStringExtra("is_show"));
        assertEquals(Arrays.asList(1, 1), results.getIntegerArrayListExtra("listcheck").subList(4, 6));
    }
}
