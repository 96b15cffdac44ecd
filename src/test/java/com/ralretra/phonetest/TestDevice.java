/*
 * Sets the shadowed phone hardware that the screens under test read: SIM state, network type,
 * charger, headset, sensors and a camera with flash. Each setter goes through the system service
 * that Robolectric returns for the application context. sense looks its sensor up by type, so it
 * reaches only a sensor that addSensors added earlier. allWorking combines the setters and grants
 * camera and microphone permissions for a run in which every check passes.
 */
package com.ralretra.phonetest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone's hardware as the tests set it, through Robolectric's shadows.
 */
public final class TestDevice {
    private TestDevice() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SensorManager sensors() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    public static void sim(boolean in) {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Only the SIM state follows the flag; the operator name is set either way.
        shadowOf(telephony).setSimState(in ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setSimOperatorName("Test Carrier");
    }

    public static void wifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always reported as connected; the flag only picks Wi-Fi or mobile as its
        // type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                connected ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void charger(boolean plugged) {
        // The broadcast is sticky, so a receiver registered later still gets this last battery
        // state. Unplugged sends 0.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_USB : 0));
    }

    public static void headset(boolean on) {
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
    }

    public static void addSensors(int... types) {
        for (int type : types) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    public static void sense(int type, float value) {
        // Delivered to every listener registered on the manager. Only the first of the three
        // values carries the reading; the other two are 0.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(type)).setValues(new float[]{value, 0, 0}).build());
    }

    /**
     * Camera "0" with a flash; recordings play for two seconds.
     */
    public static CameraManager cameraWithFlash() {
        CameraManager cameras = (CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // FLASH_INFO_AVAILABLE set to true marks the camera as having a flash.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        // Any media source reports a 2000 ms duration and a 0 ms prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return cameras;
    }

    /**
     * Everything that the full test checks works.
     */
    public static CameraManager allWorking() {
        sim(true);
        wifi(true);
        charger(true);
        headset(true);
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY, Sensor.TYPE_PRESSURE);
        // CAMERA and RECORD_AUDIO are granted up front, so the camera and recording checks already
        // hold them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Returned so a test can read the torch state of camera "0".
        return cameraWithFlash();
    }
}
