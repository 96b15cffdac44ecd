/*
 * Runs a two-step camera check, rear then front, in which the user stops the live preview and
 * answers a yes/no question about it. The position field tracks the step: 13 is the rear step and
 * 14 the front step. Yes writes 1 and no writes 2 into the shared listCheck received from the
 * previous screen. Answering on step 13 switches to the front step on this same screen. Answering
 * on any other position writes slot 5 and passes listCheck to the next screen, chosen by type.
 * onResume and onPause start and stop the preview.
 */
package com.ralretra.phonetest.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.IntentManager;
import com.wonderkiln.camerakit.CameraView;

import java.util.ArrayList;

public class CameraActivity extends AppCompatActivity implements View.OnLayoutChangeListener {
    TextView cameraLabel;
    CameraView camera;
    RelativeLayout activity_camera;
    RelativeLayout dialogCheck;
    RelativeLayout no;
    RelativeLayout yes;
    ImageView takePhoto;
    ViewGroup.MarginLayoutParams cameraLayoutParams;
    int position;
    ArrayList<Integer> listCheck;
    Intent intent;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // listCheck must hold at least six entries because the answer handlers write slots 4 and
        // 5. If the extra is missing, the list is null and the first answer throws.
        listCheck = getIntent().getIntegerArrayListExtra("listcheck");
        // The default of -1 matches neither step, so an answer falls to the else branch. For
        // example, -1 followed by yes writes listCheck[5] = 1 and leaves the screen.
        position = getIntent().getIntExtra("po", -1);
        type = getIntent().getIntExtra("type", -1);
        camera = findViewById(R.id.camera);
        activity_camera = findViewById(R.id.activity_camera);
        dialogCheck = findViewById(R.id.dialogCheck);
        no = findViewById(R.id.no);
        yes = findViewById(R.id.yes);
        cameraLabel = findViewById(R.id.ND);
        cameraLabel.setText(Constant.CAMERA_REAR);
        dialogCheck.setVisibility(View.INVISIBLE);
        camera.setMethod(1);
        // Opening directly on the front step selects facing 1, the same value the rear-to-front
        // switch applies later.
        if (position == 14){
            camera.setFacing(1);
        }
        camera.setPermissions(2);
        camera.setZoom(0);
        camera.setCropOutput(true);
        camera.setJpegQuality(100);
        camera.setFocus(2);
        // onLayoutChange only removes this listener, so each registration lasts one layout pass.
        // capturePhoto and the step switch register it again before they change the layout params.
        camera.addOnLayoutChangeListener(this);
        takePhoto = findViewById(R.id.takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto.setImageResource(R.drawable.ic_take_photo_active);
                // capturePhoto stops the preview and opens the yes/no question; no image is stored
                // by this class.
                capturePhoto();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rear result goes to slot 4. The screen then switches to the front step, with the
                // question hidden until the front photo, the preview back at full size and facing
                // changed one second after start().
                if (position == 13){
                    listCheck.set(4,2);
                    position = 14;
                    dialogCheck.setVisibility(View.INVISIBLE);
                    cameraLabel.setText(Constant.CAMERA_FRONT);
                    cameraLayoutParams = (ViewGroup.MarginLayoutParams) camera.getLayoutParams();
                    cameraLayoutParams.setMargins(0,0,0,0);
                    camera.addOnLayoutChangeListener(CameraActivity.this);
                    camera.setLayoutParams(cameraLayoutParams);
                    camera.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            camera.setFacing(1);
                        }
                    },1000);
                    takePhoto.setVisibility(View.VISIBLE);
                    takePhoto.setImageResource(R.drawable.ic_take_photo);
                } else {
                    if (type == 1){
                        listCheck.set(5,2);
                        intent = new Intent(CameraActivity.this, ResultActivity.class);
                        intent.putExtra("listcheck", listCheck);
                        intent.putExtra("is_show", "no");
                        startActivity(intent);
                        finish();
                    }
                    if (type != 1){
                        listCheck.set(5,2);
                        IntentManager.startActivity(CameraActivity.this,4, listCheck);
                    }
                    finish();
                }
            }
        });
        // Mirrors the no handler but records 1 instead of 2. For example, yes on the rear step
        // sets listCheck[4] = 1 and switches to the front step, and yes there sets listCheck[5] =
        // 1 and leaves.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 13){
                    listCheck.set(4,1);
                    position = 14;
                    dialogCheck.setVisibility(View.INVISIBLE);
                    cameraLabel.setText(Constant.CAMERA_FRONT);
                    cameraLayoutParams = (ViewGroup.MarginLayoutParams) camera.getLayoutParams();
                    cameraLayoutParams.setMargins(0,0,0,0);
                    camera.addOnLayoutChangeListener(CameraActivity.this);
                    camera.setLayoutParams(cameraLayoutParams);
                    camera.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            camera.setFacing(1);
                        }
                    },1000);
                    takePhoto.setVisibility(View.VISIBLE);
                    takePhoto.setImageResource(R.drawable.ic_take_photo);
                } else {
                    // Type 1 opens ResultActivity with is_show set to no. Any other type,
                    // including the default of -1, goes through IntentManager with the argument 4.
                    if (type == 1){
                        listCheck.set(5,1);
                        intent = new Intent(CameraActivity.this, ResultActivity.class);
                        intent.putExtra("listcheck", listCheck);
                        intent.putExtra("is_show", "no");
                        startActivity(intent);
                        finish();
                    }
                    if (type != 1){
                        listCheck.set(5,1);
                        IntentManager.startActivity(CameraActivity.this,4, listCheck);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * The preview restarts on every resume because onPause stops it. On the front step the facing
     * is reapplied one second after start, the same delay used when the step switches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        camera.start();
        if (position == 14){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    camera.setFacing(1);
                }
            },1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        camera.removeOnLayoutChangeListener(this);
    }

    /**
     * Pauses the current step for the answer. It stops the preview and insets the camera view by
     * 80 px left and right, 20 px top and 350 px bottom. It also hides the shutter button, shows
     * the question and turns the background white. The step switch later resets the margins to
     * zero.
     */
    void capturePhoto() {
        camera.stop();
        cameraLayoutParams = (ViewGroup.MarginLayoutParams) camera.getLayoutParams();
        cameraLayoutParams.setMargins(80,20,80,350);
        camera.addOnLayoutChangeListener(this);
        camera.setLayoutParams(cameraLayoutParams);
        takePhoto.setVisibility(View.INVISIBLE);
        dialogCheck.setVisibility(View.VISIBLE);
        activity_camera.setBackgroundColor(Color.WHITE);
    }

    /**
     * Leaves without recording an answer, and listCheck is not passed back. The reverse slide
     * animation is applied after super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


}
