/*
 * Shows the test list as a three-column grid and opens the screen for a tapped test. Each launch
 * passes the tapped position as po, type 1, and listCheck, a list of zeros that onResume rebuilds
 * so every return here starts a fresh set of results. Position 6 goes to SoundActivity and 8 to
 * PhysicalActivity. Position 13 goes to TestActivity only when a pressure sensor exists, and every
 * other position goes to TestActivity.
 */
package com.ralretra.phonetest.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.TestFuncAdapter;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.models.TestInfo;
import com.ralretra.phonetest.ultis.Constant;

import java.util.ArrayList;

public class TestFuncActivity extends AppCompatActivity implements TestFuncAdapter.ItemClickListener {

  RecyclerView rvTestFunc;
  TestFuncAdapter adapter;
  ArrayList<TestInfo> data;
  Intent intent;
  ArrayList<Integer> listCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_func);
    App.getApp().sendTrackerScreen(getClass().getSimpleName());
    MyAds.initInterAds(this);

    MyAds.initBannerIds(this);

    rvTestFunc = findViewById(R.id.rvTestFunc);
    rvTestFunc.setLayoutManager(new GridLayoutManager(this, 3));
    data = Constant.getListTest();
    // Three removals at the same index drop the entries first at 14, 15 and 16, since each removal
    // shifts the rest down; entries below 14 keep their indexes, so positions 6, 8 and 13 checked
    // in onItemClick are unchanged.
    data.remove(14);
    data.remove(14);
    data.remove(14);
    adapter = new TestFuncAdapter(this, data);
    adapter.setClickListener(this);
    rvTestFunc.setAdapter(adapter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    listCheck = new ArrayList<>();
    // The size is fixed at 24 whatever number of tests the grid shows.
    for (int i = 0; i < 24; i++) {
      listCheck.add(0);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    if (position == 6) {
      intent = new Intent(TestFuncActivity.this, SoundActivity.class);
      intent.putExtra("po", position);
      intent.putExtra("listcheck", listCheck);
      intent.putExtra("type", 1);
      startActivity(intent);
    } else if (position == 8) {
      intent = new Intent(TestFuncActivity.this, PhysicalActivity.class);
      intent.putExtra("po", position);
      intent.putExtra("listcheck", listCheck);
      intent.putExtra("type", 1);
      startActivity(intent);
    } else if (position == 13) {
      mSensorManager =
          (SensorManager) getSystemService(Context.SENSOR_SERVICE);
      mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
      // getDefaultSensor returns null when the device has no barometer, so a toast is shown and no
      // screen is opened.
      if (mPressure == null) {
        Toast.makeText(this, "The device does not support the Barometer", Toast.LENGTH_SHORT)
            .show();
      } else {
        intent = new Intent(TestFuncActivity.this, TestActivity.class);
        intent.putExtra("po", position);
        intent.putExtra("listcheck", listCheck);
        intent.putExtra("type", 1);
        startActivity(intent);
      }
    } else {
      intent = new Intent(TestFuncActivity.this, TestActivity.class);
      intent.putExtra("po", position);
      intent.putExtra("listcheck", listCheck);
      intent.putExtra("type", 1);
      startActivity(intent);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  /**
   * Used only for the barometer lookup in onItemClick.
   */
  private SensorManager mSensorManager;
  private Sensor mPressure;

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
