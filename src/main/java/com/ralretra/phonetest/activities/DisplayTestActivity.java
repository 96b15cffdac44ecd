/*
 * Runs a full-screen colour test: each tap on the layout moves through white, red, green and
 * black. On black, it opens the check dialog for the display test and passes on the "listcheck"
 * and "type" extras it received.
 */
package com.ralretra.phonetest.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.MyDialog;

import java.util.ArrayList;

public class DisplayTestActivity extends AppCompatActivity {
    RelativeLayout displayTest;
    /**
     * clickCount starts at 1 and is raised before it is compared, so the first tap shows white.
     */
    int type, clickCount = 1;
    ArrayList<Integer> listCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_test);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        listCheck = getIntent().getIntegerArrayListExtra("listcheck");
        type = getIntent().getIntExtra("type", -1);

        displayTest = findViewById(R.id.displayTest);
        displayTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only counts 2 to 5 change anything. Taps after the fifth leave the screen black
                // and do not reopen the dialog.
                clickCount++;
                if (clickCount == 2) {
                    displayTest.setBackgroundColor(Color.WHITE);
                } else if (clickCount == 3) {
                    displayTest.setBackgroundColor(Color.RED);
                } else if (clickCount == 4) {
                    displayTest.setBackgroundColor(Color.GREEN);
                } else if (clickCount == 5) {
                    displayTest.setBackgroundColor(Color.BLACK);
                    // The dialog is shown once, on the tap that turns the screen black.
                    new MyDialog(DisplayTestActivity.this).showCheck1(Constant.TEST_DISPLAY, 3, 3, listCheck, type);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
}
