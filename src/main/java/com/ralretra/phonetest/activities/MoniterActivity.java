/*
 * Samples CPU, RAM and network use in two loops that both do their work on the main thread.
 * measureTraffic runs on the handler and reposts itself each second, turning the change in the
 * device's total byte counters into speeds. DrawTask sleeps on a pool thread and publishes a tick
 * every 700 ms, and onProgressUpdate does the sampling and the view updates. onCreate takes the
 * traffic baseline before the first post, and onDestroy stops both loops.
 */
package com.ralretra.phonetest.activities;

import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.ITrafficSpeedListener;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ui.Utils;
import com.ralretra.phonetest.ultis.CPUHelper;
import com.ralretra.phonetest.ultis.EffectView;

/**
 * The phone's live activity: CPU and RAM use with their graphs, refreshed by DrawTask every
 * 700 ms, and the network download and upload speed, measured once a second.
 */
public class MoniterActivity extends AppCompatActivity implements ITrafficSpeedListener {
    private TextView txtCpu, txtRam, txtDownload, txtUpload;
    private EffectView effectCpu, effectRam;
    private ImageView imgBack;
    /**
     * Keeps the /proc/stat totals of the previous call, so each tick reads the CPU share since the
     * tick before.
     */
    private CPUHelper cpuHelper;
    private DrawTask task;
    /**
     * Built while the activity is created on the main thread, so measureTraffic runs there and may
     * touch the views.
     */
    private final Handler handler = new Handler();
    private long lastRxBytes, lastTxBytes, lastTime;

    /**
     * The difference of the total byte counts over the last second, in bytes per second.
     */
    private final Runnable measureTraffic = new Runnable() {
        @Override
        public void run() {
            long rxBytes = TrafficStats.getTotalRxBytes();
            long txBytes = TrafficStats.getTotalTxBytes();
            long time = SystemClock.elapsedRealtime();
            // About 1.0, as runs are posted 1000 ms apart: 2,500,000 bytes received over 1.25 s
            // gives 2,000,000 bytes per second.
            double seconds = (time - lastTime) / 1000.0;
            onTrafficSpeedMeasured((rxBytes - lastRxBytes) / seconds, (txBytes - lastTxBytes) / seconds);
            lastRxBytes = rxBytes;
            lastTxBytes = txBytes;
            lastTime = time;
            // The loop goes on until onDestroy removes this runnable.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moniter);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        txtCpu = findViewById(R.id.txtCpu);
        txtRam = findViewById(R.id.txtRam);
        txtDownload = findViewById(R.id.txtDownload);
        txtUpload = findViewById(R.id.txtUpload);
        effectCpu = findViewById(R.id.effectCpu);
        effectRam = findViewById(R.id.effectRam);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());
        effectCpu.init(1, this);
        effectRam.init(2, this);
        cpuHelper = new CPUHelper();

        // Taken here so the first reading covers only the first second, not all traffic since
        // boot.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastTime = SystemClock.elapsedRealtime();
        handler.postDelayed(measureTraffic, 1000);
        task = new DrawTask();
        // The pool executor keeps this endless task off the serial executor that plain execute()
        // calls share.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTrafficSpeedMeasured(double downloadSpeed, double uploadSpeed) {
        txtDownload.setText(Utils.parseSpeed(downloadSpeed, false));
        txtUpload.setText(Utils.parseSpeed(uploadSpeed, false));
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
        // Without this the runnable keeps reposting after the activity is gone; cancel(true) makes
        // isCancelled() true, so the draw loop ends at its next check.
        handler.removeCallbacks(measureTraffic);
        task.cancel(true);
    }

    private class DrawTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
                SystemClock.sleep(700);
                // The value 1 is unused; the tick only moves the sampling to the main thread.
                publishProgress(1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            float cpu = cpuHelper.getCpuUsage();
            float ram = MainActivity.getRam(MoniterActivity.this);
            // A share of 0.4567 becomes 45.67 and is shown as "46%".
            txtCpu.setText(Math.round(cpu * 100) + "%");
            txtRam.setText(Math.round(ram * 100) + "%");
            effectCpu.makeFollowPath(cpu);
            effectRam.makeFollowPath(ram);
        }
    }
}
