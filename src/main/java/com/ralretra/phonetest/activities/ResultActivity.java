package com.ralretra.phonetest.activities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.ResultAdapter;
import com.ralretra.phonetest.models.Result;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Lists Constant.getListResult() with each row's status from the slot of the same id. It is
 * started with "listcheck", a run that has just ended, or with "result", a saved result string.
 * A full run that has just ended (no "is_show") is saved here, once.
 */
public class ResultActivity extends AppCompatActivity {
    private ListView lvResult;
    private ImageView imgBack;
    private ArrayList<Result> list;
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        ArrayList<Integer> listCheck = getIntent().getIntegerArrayListExtra("listcheck");
        if (listCheck == null) {
            listCheck = toSlots(getIntent().getStringExtra("result"));
        } else if (getIntent().getStringExtra("is_show") == null && savedInstanceState == null) {
            saveResult(listCheck);
        }
        list = Constant.getListResult();
        for (Result result : list) {
            result.setStatus(listCheck.get(result.getId()));
        }
        lvResult = findViewById(R.id.lvResult);
        imgBack = findViewById(R.id.imgBack);
        adapter = new ResultAdapter(this, R.layout.item_lv_result, list);
        lvResult.setAdapter(adapter);
        imgBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * A saved result string back to its slots; a missing or empty field is 0.
     */
    private ArrayList<Integer> toSlots(String result) {
        ArrayList<Integer> slots = new ArrayList<>();
        for (String field : result.split(",")) {
            slots.add(field.isEmpty() ? 0 : Integer.parseInt(field));
        }
        while (slots.size() < 24) {
            slots.add(0);
        }
        return slots;
    }

    /**
     * One new tbl_result row: the date, the slots joined with "," and the number of passed
     * functions as the last field, and the device name.
     */
    private void saveResult(ArrayList<Integer> listCheck) {
        ContentValues values = new ContentValues();
        values.put("date", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
        values.put("result", TextUtils.join(",", listCheck) + "," + Collections.frequency(listCheck, 1));
        values.put("name", Utils.getDeviceName());
        SQLiteDatabase database = openOrCreateDatabase("testphone.sqlite", MODE_PRIVATE, null);
        database.insert("tbl_result", null, values);
        database.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
}
