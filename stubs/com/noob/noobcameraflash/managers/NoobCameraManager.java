/*
 * Switches the torch of the first camera that reports a flash, through the CameraManager of the
 * Activity given to init. The one shared instance keeps that Activity, so init must run before the
 * other calls.
 */
package com.noob.noobcameraflash.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.noob.lumberjack.LogLevel;

/**
 * Stand-in for the flash library, which can't be had here: the flash is a device. It switches
 * the torch of the first camera that has a flash through CameraManager.setTorchMode.
 */
public class NoobCameraManager {
    private static final NoobCameraManager instance = new NoobCameraManager();
    private Activity activity;
    private LogLevel logLevel = LogLevel.None;

    public static NoobCameraManager getInstance() {
        return instance;
    }

    public void init(Activity activity, LogLevel logLevel) {
        this.activity = activity;
        this.logLevel = logLevel;
    }

    /**
     * Asks for CAMERA when it isn't granted.
     */
    public void takePermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    public void turnOnFlash() {
        setTorch(true);
    }

    public void turnOffFlash() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    if (logLevel == LogLevel.Verbose) {
                        Log.v("NoobCameraManager", "torch " + (on ? "on" : "off") + " on camera " + id);
                    }
                    return;
                }
            }
        } catch (CameraAccessException | RuntimeException ex) {
            Log.w("NoobCameraManager", "no torch: " + ex);
        }
    }
}
