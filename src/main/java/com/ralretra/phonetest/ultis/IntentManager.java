package com.ralretra.phonetest.ultis;

import android.app.Activity;
import android.content.Intent;

import com.ralretra.phonetest.activities.PhysicalActivity;
import com.ralretra.phonetest.activities.ResultActivity;
import com.ralretra.phonetest.activities.SoundActivity;
import com.ralretra.phonetest.activities.TestActivity;

import java.util.ArrayList;

/**
 * The full test's step to the test with the given id; the calling screen finishes.
 */
public class IntentManager {

    public static void startActivity(Activity activity, int id, ArrayList<Integer> listCheck) {
        Intent intent;
        if (id == 6) {
            intent = new Intent(activity, SoundActivity.class);
        } else if (id == 8) {
            intent = new Intent(activity, PhysicalActivity.class);
        } else if (id == 15) {
            // the end of the run
            intent = new Intent(activity, ResultActivity.class);
        } else {
            intent = new Intent(activity, TestActivity.class);
            // The barometer (id 16) sits at position 13 of Constant.getListTest(); any other id
            // is its own position.
            intent.putExtra("po", id == 16 ? 13 : id);
        }
        intent.putExtra("listcheck", listCheck);
        activity.startActivity(intent);
        activity.finish();
    }
}
