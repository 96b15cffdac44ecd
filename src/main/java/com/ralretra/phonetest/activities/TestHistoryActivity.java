/*
 * Lists past test results stored in the app's private SQLite database testphone.sqlite and opens
 * the result screen for a chosen row. onCreate wires the back button, then calls addControls and
 * addEvents. addControls fills list through getAllResult before building the adapter. addEvents
 * needs lvHistory already found. A tapped row's result text and type are passed to ResultActivity
 * as result and is_show.
 */
package com.ralretra.phonetest.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.HistoryAdapter;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.models.History;

import java.util.ArrayList;

public class TestHistoryActivity extends AppCompatActivity {

  private ListView lvHistory;
  private ArrayList<History> list;
  private HistoryAdapter adapter;
  private String Database_name = "testphone.sqlite";
  private String DB_path = "/databases/";
  private ImageView imgBack;
  /**
   * Opened and closed inside each getAllResult call; null until the first call.
   */
  private SQLiteDatabase database = null;
  private Cursor cursor;
  private Intent intent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_history);
    App.getApp().sendTrackerScreen(getClass().getSimpleName());
    MyAds.initBannerIds(this);
    MyAds.initInterAds(this);
    // Slides this screen in from the left; onBackPressed plays the reverse slide.
    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    imgBack = findViewById(R.id.imgBack);
    imgBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    addControls();
    addEvents();
  }

  private void addEvents() {

    lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        intent = new Intent(TestHistoryActivity.this, ResultActivity.class);
        // i is the clicked row's position and is used directly as an index into list.
        intent.putExtra("result",list.get(i).getResult());
        intent.putExtra("is_show",list.get(i).getType());
        startActivity(intent);
      }
    });
  }

  private void addControls() {
    list = new ArrayList<>();
    // Runs before the adapter is built, so list already holds the rows when the ListView first
    // draws; an empty table gives an empty list.
    getAllResult();
    lvHistory = findViewById(R.id.lvHistory);
    adapter = new HistoryAdapter(this, R.layout.item_lv_history, list);
    lvHistory.setAdapter(adapter);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    finish();
  }

  /**
   * Reads every row of tbl_result by column position: 0 id, 1 date, 2 result, 3 name, so the
   * table's column order must stay the same. On SQLiteException the error is printed and list
   * keeps only the rows already added. The cursor and the database are closed either way.
   */
  public void getAllResult() {
    try {
      // MODE_PRIVATE keeps the file to this app. openOrCreateDatabase creates an empty database
      // when none exists; the query then throws SQLiteException because tbl_result is missing, and
      // the catch path runs.
      database = openOrCreateDatabase(Database_name, MODE_PRIVATE, null);
      cursor = database.query("tbl_result", null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        int ma = cursor.getInt(0);
        String date = cursor.getString(1);
        String result = cursor.getString(2);
        String name = cursor.getString(3);
        Log.d("phonetest", "getAllResult: " + result);
        list.add(new History(ma, date, result, name));
      }
      cursor.close();
      database.close();
    } catch (SQLiteException ex) {
      System.out.println("loi loi" + ex.toString());
      if (cursor != null) cursor.close();
      if (database != null) database.close();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
