/*
 * Runs one phone hardware check and records its result in listCheck, an integer list passed in by
 * intent; this code writes 1 for a pass and 2 for a fail. The check is chosen by the id of the
 * TestInfo found at the "po" index of Constant's test list. Most checks run when runTest is
 * tapped. The SIM and Wi-Fi checks also run on each onResume, and the sensor checks register this
 * activity as the listener in onResume, drop it in onPause, and are judged in onSensorChanged.
 * Results go to MyDialog with a test position, a listCheck slot and the "type" extra. Checks that
 * have their own screen start another activity, forward listCheck and type, and finish this one
 * when type is 1.
 */
package com.ralretra.phonetest.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.TestInfo;
import com.ralretra.phonetest.ultis.Connectivity;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.IntentManager;
import com.ralretra.phonetest.ultis.MyDialog;
import com.noob.lumberjack.LogLevel;
import com.noob.noobcameraflash.managers.NoobCameraManager;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

public class TestActivity extends Activity implements SensorEventListener {
    /**
     * A proximity reading from -4 to 4 inclusive counts as near.
     */
    private static final int SENSOR_SENSITIVITY = 4;
    /**
     * Set in addControls; its id picks the sensor, the check run by test() and the skip target.
     */
    TestInfo testInfo;
    Intent intent;
    RelativeLayout runTest, skipTest, dalk, no, yes, retry;
    /**
     * Result slots shared with the other screens: the same list is forwarded in intents and handed
     * to every MyDialog call. Slots written here include 0, 1, 2, 6, 11, 16, 17, 18, 19, 20, 21
     * and 22.
     */
    ArrayList<Integer> listCheck;
    TextView txtTitle, txtDes, textButton;
    ImageView titleIcon;
    MyDialog dialog;
    /**
     * testIndex and type come from the "po" and "type" extras. proximityCount and baro let only
     * the first matching reading show a pass dialog. Each of the three Ready flags turns 1 once
     * its sensor delivers an event.
     */
    int testIndex, type, proximity = 0, motion = 0, proximityCount = 0, gyroscopeReady, magnetometerReady, accelerometerReady,baro;
    Camera camera;

    /**
     * mSensorManager is fetched in onCreate, before anything else uses it. mSensor is read and
     * rewritten by onCreate, onResume, onPause and MoniterTask, so its value depends on which of
     * them ran last.
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // addControls sets testInfo, so it has to run before the id checks below, which would
        // otherwise dereference null.
        addControls();
        // mSensor holds the sensor for the current test: proximity for 12, accelerometer for 11
        // and pressure for 16. For any other id it stays null.
        if (testInfo.getId() == 12) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        else if (testInfo.getId()==11){
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        else if (testInfo.getId()==16){
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        }
        // Listeners are attached only after mSensor is chosen.
        addEvents();
    }

    /**
     * Each return to the foreground repeats the SIM and Wi-Fi checks, so the user can change a
     * setting and come back to a fresh result. The sensor checks clear their gates here and start
     * listening.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (testInfo.getId()==0){
            checkSimCard();
        }
        else if (testInfo.getId()==1){
            checkConnectWifi();
        }
        else if (testInfo.getId() == 12) {
            // Clearing the count lets the first near reading after a resume show the pass dialog
            // again.
            proximityCount = 0;
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (testInfo.getId()==11){
            accelerometerReady = 0;
            magnetometerReady = 0;
            gyroscopeReady = 0;
            new MoniterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The accelerometer is registered here, while MoniterTask registers the gyroscope and
            // magnetometer. It is looked up again, as an earlier MoniterTask left the magnetometer
            // in mSensor.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } else if (testInfo.getId()==16){
            // Clearing baro lets the next pressure reading show the pass dialog again.
            baro = 0;
            mSensorManager.registerListener(this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /**
     * Stops sensor events while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers these sensors again.
        if (testInfo.getId() == 12 || testInfo.getId() == 16) {
            mSensorManager.unregisterListener(this, mSensor);
        } else if (testInfo.getId()==11){
            // The motion test listens to three sensors, so all of them are let go.
            mSensorManager.unregisterListener(this);
        }

    }


    /**
     * The skip button maps the current id to the position given to showSkip, mostly id + 1 (id 0
     * gives 1, id 9 gives 10). Barometer id 16 goes to 15. Ids with no case, such as 6 or 8, do
     * nothing on skip.
     */
    private void addEvents() {
        skipTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (testInfo.getId()) {

                    case 0:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(1, listCheck, type);
                        break;
                    case 1:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(2, listCheck, type);
                        break;
                    case 2:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(3, listCheck, type);
                        break;
                    case 3:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(4, listCheck, type);
                        break;
                    case 4:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(5, listCheck, type);
                        break;
                    case 5:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(6, listCheck, type);
                        break;
                    case 7:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(8, listCheck, type);
                        break;
                    case 16:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(15,listCheck,type);
                        break;
                    case 9:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(10, listCheck, type);
                        break;
                    case 10:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(11, listCheck, type);
                        break;
                    case 11:
                        dialog = new MyDialog(TestActivity.this);
                        dialog.showSkip(12, listCheck, type);
                        break;
                    case 12:
                        dialog = new MyDialog(TestActivity.this);
                        // Skipping from proximity leads to 16 only on a device with a pressure
                        // sensor, and to 15 otherwise.
                        if (mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) == null){
                            dialog.showSkip(15,listCheck,type);
                        }
                        else dialog.showSkip(16, listCheck, type);
                        break;

                }
            }
        });
        runTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test();
            }
        });
    }

    /**
     * Reads the extras and fills the views from the chosen TestInfo. A missing "po" extra leaves
     * testIndex at -1, and get(-1) on the list throws.
     */
    private void addControls() {
        listCheck = getIntent().getIntegerArrayListExtra("listcheck");
        intent = getIntent();
        testIndex = intent.getIntExtra("po", -1);
        type = intent.getIntExtra("type", -1);
        testInfo = Constant.getListTest().get(testIndex);
        txtTitle = findViewById(R.id.txtTitle);
        txtDes = findViewById(R.id.txtDes);
        textButton = findViewById(R.id.textButton);
        titleIcon = findViewById(R.id.titleIcon);
        dalk = findViewById(R.id.dalk);
        skipTest = findViewById(R.id.skipTest);
        runTest = findViewById(R.id.runTest);
        txtTitle.setText(testInfo.getTitle());
        txtDes.setText(testInfo.getDescription());
        textButton.setText(testInfo.getTextButton());
        titleIcon.setImageResource(testInfo.getIconButton());
        // The dalk overlay is drawn at 60% opacity and stays hidden until a near proximity
        // reading.
        dalk.setAlpha(0.6f);
        dalk.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches on the test id. Ids with no case here do nothing when runTest is tapped.
     */
    public void test() {
        switch (testInfo.getId()) {
            case 10: {
                testFlash();
                break;
            }
            case 5: {
                testTouchScreen();
                break;
            }
            case 0: {
                checkSimCard();
                break;
            }
            case 1: {
                checkConnectWifi();
                break;
            }
            case 2: {
                testDisplay();
                break;
            }
            case 3: {
                testCamera();
                break;
            }
            case 4: {
                testVibration();
                break;
            }
            case 11: {
                testMotion();
                break;
            }
            case 12: {
                testProximity();
                break;
            }
            case 16:
                testBarometer();
                break;

            case 9:
                testCharge();
                break;
            case 7:
                testHeadphone();
                break;
        }
    }

    /**
     * Starts pressure readings. baro is not cleared here, so once a pass dialog has been shown no
     * further one appears until onResume clears it.
     */
    private void testBarometer() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Clears all three flags so a retry starts from zero, then starts the background task that
     * registers the other two sensors and judges the result.
     */
    private void testMotion() {
        accelerometerReady = 0;
        magnetometerReady = 0;
        gyroscopeReady = 0;
        new MoniterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Registers the gyroscope and magnetometer in turn, then reports which motion sensors delivered events.
    private class MoniterTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs off the UI thread. It waits 200 ms, registers the gyroscope, waits 200 ms,
         * registers the magnetometer and waits 600 ms more, so the sensors have about one second
         * in all to report.
         */
        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(200);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mSensorManager.registerListener(TestActivity.this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
            SystemClock.sleep(200);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorManager.registerListener(TestActivity.this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
            SystemClock.sleep(600);
            return null;
        }

        /**
         * Runs on the UI thread after the wait. It writes slot 19 for the accelerometer, 20 for
         * the magnetometer and 18 for the gyroscope, using 1 when that sensor reported and 2 when
         * it did not.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorManager.registerListener(TestActivity.this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
            dialog = new MyDialog(TestActivity.this);
            if (accelerometerReady==1){
                listCheck.set(19,1);
            }
            else{
                listCheck.set(19,2);

            }
            if (magnetometerReady==1){
                listCheck.set(20,1);
            }
            else{
                listCheck.set(20,2);
            }
            if (gyroscopeReady==1){
                listCheck.set(18,1);
            }
            else{
                listCheck.set(18,2);
            }
            // Passing needs all three flags to be set.
            if (accelerometerReady!=0&&magnetometerReady!=0&&gyroscopeReady!=0){
                dialog.showPassed(Constant.PASSED_MOTION,12,19,listCheck,type);
            }else {
                // Builds the list of silent sensors. With the magnetometer and gyroscope silent, s
                // becomes " Magnetometer", then " Magnetometer,", then " Magnetometer, Gyroscope",
                // and the message reads " Magnetometer, Gyroscope have error". With only the
                // accelerometer silent it reads "Accelerometer have error".
                String s = "";
                if (accelerometerReady==0){
                    s = s + "Accelerometer";
                }
                if (magnetometerReady == 0){
                    if (s.length()!=0){
                        s = s +",";
                    }
                    s = s+" Magnetometer";

                }
                if (gyroscopeReady==0){
                    if (s.length()!=0){
                        s = s +",";
                    }
                    s = s+" Gyroscope";
                }
                // The slot handed on is a silent sensor's, already 2, so the others keep their 1.
                dialog.showFailer(s + " have error", 12, accelerometerReady == 0 ? 19 : magnetometerReady == 0 ? 20 : 18, listCheck, type);
                // Retry closes the fail dialog and runs the whole motion check again.
                retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialogPlusFail().dismiss();
                        testMotion();
                    }
                });
            }

        }
    }

    /**
     * Clears the gate so the first near reading shows the pass dialog, then listens to mSensor,
     * which onCreate set to the proximity sensor.
     */
    private void testProximity() {
        proximityCount = 0;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Clamps the value to 0..255 before writing the system screen brightness: 300 becomes 255 and
     * -5 becomes 0. On Android the write needs write-settings access, which settingPermission asks
     * for.
     */
    public void setBrightness(int brightness) {

        if (brightness < 0)

            brightness = 0;

        else if (brightness > 255)

            brightness = 255;

        ContentResolver cResolver = getApplicationContext().getContentResolver();

        android.provider.Settings.System.putInt(cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);

    }

    /**
     * Turns the flash on, then asks through a check dialog whether it lit. The answer is stored in
     * slot 17.
     */
    private void testFlash() {
        flashOn();
        dialog = new MyDialog(TestActivity.this);
        dialog.showCheck(Constant.TEST_FLASH,11, 17,listCheck,type);
        // From here on txtTitle points at a view inside the dialog, not at the screen's title.
        txtTitle = (TextView) dialog.getDialogPlusCheck().findViewById(R.id.ND);
        no = (RelativeLayout) dialog.getDialogPlusCheck().findViewById(R.id.no);
        yes = (RelativeLayout) dialog.getDialogPlusCheck().findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When type is 1 the screen just closes and slot 17 is left as it was. Otherwise
                // the answer is stored (1 for yes, 2 for no) and the next screen opens at position
                // 11. Both paths turn the flash off.
                if (type==1){
                    TestActivity.this.finish();
                    flashOff();
                }else {
                    dialog.getDialogPlusCheck().dismiss();
                    listCheck.set(17,1);
                    IntentManager.startActivity(TestActivity.this,11,listCheck);
                    flashOff();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1){
                    TestActivity.this.finish();
                    flashOff();
                }else {
                    dialog.getDialogPlusCheck().dismiss();
                    listCheck.set(17,2);
                    IntentManager.startActivity(TestActivity.this,11,listCheck);
                    flashOff();
                }
            }
        });
    }

    /**
     * Checks charger connection through Connectivity. The result goes to slot 16 with next
     * position 10. On failure, retry runs the check again.
     */
    private void testCharge() {
        dialog = new MyDialog(TestActivity.this);
        if (Connectivity.isConnectedCharge(TestActivity.this)) {
            dialog.showPassed(Constant.PASSED_CHARGING, 10, 16, listCheck, type);
        } else {
            dialog.showFailer(Constant.FAIL_CHARGING, 10, 16, listCheck, type);
            retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialogPlusFail().dismiss();
                    testCharge();
                }
            });
        }
    }

    /**
     * When SIM support is missing, both slots 0 and 1 are marked 2, and the fail dialog gets slot
     * 0.
     */
    public void checkSimCard() {
        if (!Connectivity.isSimSupport(this)) {
            listCheck.set(1,2);
            listCheck.set(0,2);
            dialog = new MyDialog(TestActivity.this);
            dialog.showFailer(Constant.NO_SIMCARD, 1, 0, listCheck, type);
            retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialogPlusFail().dismiss();
                    checkSimCard();
                }
            });
        } else {
            dialog = new MyDialog(TestActivity.this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String operatorName = telephonyManager.getSimOperatorName();
            // A non-empty operator name counts as passed, and the result goes to slot 1.
            if (!TextUtils.isEmpty(operatorName)) {
                listCheck.set(0,1);
                dialog.showPassed(Constant.PASSED_SIMCARD, 1, 1, listCheck, type);
            } else {
                // An empty operator name still marks slot 0 as 1, and the failure is reported on
                // slot 1.
                listCheck.set(0,1);
                dialog.showFailer(Constant.FAIL_SIMCARD, 1, 1, listCheck, type);
                retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialogPlusFail().dismiss();
                        checkSimCard();
                    }
                });

            }
        }

    }

    /**
     * Passes when Connectivity reports Wi-Fi, with slot 2 and position 2 for both outcomes. On
     * failure, retry runs the check again.
     */
    public void checkConnectWifi() {
        dialog = new MyDialog(TestActivity.this);
        if (!Connectivity.isConnectedWifi(this)) {
            dialog.showFailer(Constant.FAIL_WIFI, 2, 2, listCheck, type);
            retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialogPlusFail().dismiss();
                    checkConnectWifi();
                }
            });
        } else {
            dialog = new MyDialog(TestActivity.this);
            dialog.showPassed(Constant.PASSED_WIFI, 2, 2, listCheck, type);
        }

    }

    /**
     * The display check runs in DisplayTestActivity, which gets the result list and type.
     */
    public void testDisplay() {
        intent = new Intent(this, DisplayTestActivity.class);
        intent.putExtra("listcheck", listCheck);
        intent.putExtra("type", type);
        this.startActivity(intent);
        if (type == 1) {
            TestActivity.this.finish();
        }
    }

    /**
     * CameraActivity also gets position 13 as its "po" extra.
     */
    public void testCamera() {
        intent = new Intent(this, CameraActivity.class);
        intent.putExtra("po",13);
        intent.putExtra("listcheck", listCheck);
        intent.putExtra("type", type);
        this.startActivity(intent);
        if (type == 1) {
            TestActivity.this.finish();
        }
    }

    /**
     * Vibrates for one second and blocks the calling thread for the same second, so the check
     * dialog (slot 6, position 5) opens once the buzz has ended.
     */
    private void testVibration() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(1000);
        SystemClock.sleep(1000);
        dialog = new MyDialog(TestActivity.this);
        dialog.showCheck(Constant.TEST_VIBRATION,5, 6,listCheck,type);
    }

    /**
     * The touch check runs in TouchScreenActivity, which gets the result list and type.
     */
    private void testTouchScreen() {
        intent = new Intent(this, TouchScreenActivity.class);
        intent.putExtra("listcheck", listCheck);
        intent.putExtra("type", type);
        this.startActivity(intent);
        if (type == 1) {
            TestActivity.this.finish();
        }
    }

    /**
     * Passes only while AudioManager reports a wired headset. The result goes to slot 11 with
     * position 8, and on failure retry checks again.
     */
    private void testHeadphone() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (am.isWiredHeadsetOn()) {
            dialog = new MyDialog(TestActivity.this);
            dialog.showPassed(Constant.PASSED_HEADPHONE, 8, 11, listCheck, type);
        } else {
            dialog = new MyDialog(TestActivity.this);
            dialog.showFailer(Constant.FAIL_HEADPHONE, 8, 11, listCheck, type);
            retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialogPlusFail().dismiss();
                    testHeadphone();
                }
            });

        }
    }

    /**
     * Plays the right-side transition, the mirror of the left-side one set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        TestActivity.this.finish();
    }

    void showFlash() {
        flashOn();
    }

    /**
     * Sets up the NoobCameraManager singleton, requests its permissions and turns the torch on, in
     * that order, on every call.
     */
    public void flashOn() {
        NoobCameraManager.getInstance().init(this, LogLevel.Verbose);
        NoobCameraManager.getInstance().takePermissions();
        NoobCameraManager.getInstance().turnOnFlash();
    }

    /**
     * Uses the same singleton, so it depends on flashOn having run init first.
     */
    public void flashOff() {
        NoobCameraManager.getInstance().turnOffFlash();
    }



    @Override
    protected void onStop() {
        super.onStop();
        if (camera != null) camera.release();
    }

    /**
     * One callback serves every sensor test, so each sensor type is handled in its own branch and
     * events from other sensors pass through.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Near means the reading is within ±4: a reading of 0 is near, 5 is far. The dark
            // overlay stays shown while near and is hidden when far.
            if (event.values[0] >= -SENSOR_SENSITIVITY && event.values[0] <= SENSOR_SENSITIVITY) {
                if (proximity == 1) {
                    dialog = new MyDialog(TestActivity.this);
                    dialog.showPassed(Constant.PASSED_PROXIMiTY,15,22,listCheck,type);
                    proximity = 0;
                }
                // Only the first near reading after the count is cleared opens the pass dialog for
                // slot 22. Later readings only toggle the overlay.
                if (proximityCount==0){
                    dialog = new MyDialog(TestActivity.this);
                    dialog.showPassed(Constant.PASSED_PROXIMiTY,15,22,listCheck,type);
                    proximityCount++;
                }
                dalk.setVisibility(View.VISIBLE);

            } else {
                dalk.setVisibility(View.INVISIBLE);
            }
        }
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE){
            // Only the first pressure reading opens the pass dialog for slot 21. baro then blocks
            // repeats until onResume or a restart clears it.
            if (baro == 0){
                dialog = new MyDialog(TestActivity.this);
                dialog.showPassed(Constant.PASSED_BAROMTER,15,21,listCheck,type);
                baro = 1;
            }
        }

        // These flags are only ever set to 1 here; MoniterTask's onPostExecute reads them and
        // testMotion or onResume clear them.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerReady = 1;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerReady = 1;
        }
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeReady = 1;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The positive button closes the prompt and turns the flash on. The negative button closes
     * this screen.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("Bạn có cho phép ứng dụng truy cập Flash không")
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        flashOn();
                    }
                })
                .setNegativeButton("Từ chối", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TestActivity.this.finish();
                        dialog.dismiss();
                    }
                }).show();
    }

    void showDeniedForCamera() {
        Toast.makeText(this, "Từ chối", Toast.LENGTH_SHORT).show();
    }

    void showNeverAskForCamera() {
        Toast.makeText(this, "Không bao giờ hỏi", Toast.LENGTH_SHORT).show();

    }

    /**
     * On Android 6.0 and later, when the app cannot yet write system settings, opens the screen
     * that grants that access for this package, with request code 200. On earlier versions it does
     * nothing.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }
}
