/*
 * Shows the device list from Constant.getListDevice in a vertical RecyclerView and opens a detail
 * screen for the tapped row. Each tap first goes through MyAds.showInterFull. The detail screen is
 * started from that callback, with the row position passed as the po extra. Screen tracking and
 * banner, interstitial and native ads are set up once in onCreate.
 */
package com.ralretra.phonetest.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.DeviceAdapter;
import com.ralretra.phonetest.ads.Callback;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.models.Device;
import com.ralretra.phonetest.ultis.Constant;

import java.util.ArrayList;

public class DeviceActivity extends Activity {
    private ArrayList<Device> list;
    private DeviceAdapter adapter;
    private RecyclerView lvDevice;
    private ImageView imgBack;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        // addControls must run first because it creates the adapter that addEvents registers its
        // click listener on; in the other order the adapter would still be null.
        addControls();
        addEvents();
        MyAds.initBannerIds(DeviceActivity.this);
        MyAds.initInterAds(DeviceActivity.this);
        MyAds.initNativeMain(findViewById(R.id.adLayout));

    }

    private void addEvents() {
        adapter.setOnClickItem(new DeviceAdapter.OnClickItem() {
            @Override
            public void setOnClickitem(final int position) {
                MyAds.showInterFull(DeviceActivity.this, new Callback() {
                    @Override
                    public void callBack(Object object, int error) {
                        // Rows 1 and 3 open DeviceDetailActivity; every other row, for example 0
                        // or 2, opens DeviceDetail1Activity.
                        if (position == 1 || position == 3){
                            intent = new Intent(DeviceActivity.this, DeviceDetailActivity.class);
                        } else {
                            intent = new Intent(DeviceActivity.this, DeviceDetail1Activity.class);
                        }
                        intent.putExtra("po",position);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void addControls() {
        list = Constant.getListDevice();
        lvDevice = findViewById(R.id.lvDevice);
        imgBack = findViewById(R.id.imgBack);
        adapter = new DeviceAdapter(DeviceActivity.this, list);
        lvDevice.setLayoutManager(new LinearLayoutManager(this));
        lvDevice.setAdapter(adapter);
        lvDevice.setSelected(false);
        // Turns off nested scrolling, so the RecyclerView does not dispatch its scrolling to a
        // nested scrolling parent.
        lvDevice.setNestedScrollingEnabled(false);
        imgBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Plays the reverse slide animation when leaving, matching the enter animation set in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
