package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera library's preview view, which can't be had here: the camera is a
 * device. It takes the settings without a camera behind them and shows a grey preview area while
 * started, black while stopped; it takes no pictures.
 */
public class CameraView extends FrameLayout {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMethod(int method) {
    }

    public void setFacing(int facing) {
    }

    public void setPermissions(int permissions) {
    }

    public void setZoom(float zoom) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setJpegQuality(int jpegQuality) {
    }

    public void setFocus(int focus) {
    }

    public void start() {
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        setBackgroundColor(Color.BLACK);
    }
}
