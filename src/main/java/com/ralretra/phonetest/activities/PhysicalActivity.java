/*
 * Tracks the four button slots in the list passed in the intent. Each detection goes through seen:
 * a volume key, the home leave hint or the screen-off broadcast. seen marks its slot once and
 * opens the passed dialog when all four are set; with type 1 that dialog finishes this screen. The
 * screen-off receiver lives from onCreate to onDestroy.
 */
package com.ralretra.phonetest.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ultis.MyDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The physical buttons test, slots 12 to 15: volume down, volume up, home (the user leaving the
 * screen) and power (the screen going off). Once all four are seen it passes on to the charging
 * test (id 9).
 */
public class PhysicalActivity extends AppCompatActivity {
    ImageView imgVolumeDown, imgVolumeUp, imgHome, imgPower;
    RelativeLayout skipTest;
    ArrayList<Integer> listCheck;
    /**
     * -1 when the intent has no "type", which MyDialog handles as a full run.
     */
    int type;
    MyDialog dialog;

    /**
     * Screen-off is only delivered to a receiver registered in code, as done in onCreate.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            seen(15, imgPower);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Must hold at least 16 slots, as seen reads indices 12 to 15.
        listCheck = getIntent().getIntegerArrayListExtra("listcheck");
        type = getIntent().getIntExtra("type", -1);
        imgVolumeDown = findViewById(R.id.imgVolumeDown);
        imgVolumeUp = findViewById(R.id.imgVolumeUp);
        imgHome = findViewById(R.id.imgHome);
        imgPower = findViewById(R.id.imgPower);
        skipTest = findViewById(R.id.skipTest);
        skipTest.setOnClickListener(v -> {
            dialog = new MyDialog(PhysicalActivity.this);
            // A skip goes on to id 9 with the button slots left as they are.
            dialog.showSkip(9, listCheck, type);
        });
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            seen(12, imgVolumeDown);
            // Returning true without calling super consumes the key, so it isn't passed on to the
            // default handling.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            seen(13, imgVolumeUp);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called as the user leaves by choice, such as pressing home, so it stands for the home
        // button.
        seen(14, imgHome);
    }

    private void seen(int slot, ImageView imgButton) {
        // A repeated press is ignored, so it can't reopen the passed dialog.
        if (listCheck.get(slot) == 1) {
            return;
        }
        imgButton.setImageResource(R.drawable.ic_select);
        listCheck.set(slot, 1);
        // After volume down, volume up and home, the screen going off makes the fourth 1 here.
        if (Collections.frequency(listCheck.subList(12, 16), 1) == 4) {
            dialog = new MyDialog(PhysicalActivity.this);
            dialog.showPassed("All physical buttons are working correctly.", 9, slot, listCheck, type);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }
}
