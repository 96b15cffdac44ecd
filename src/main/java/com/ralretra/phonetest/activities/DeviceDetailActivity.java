/*
 * Shows either a CPU page ("po" 1) or a memory page ("po" 3) as a sticky-header list above an
 * EffectView graph. onCreate binds views through installID and builds the rows. setData then
 * attaches the adapter and starts DrawTask. Its updates run on the main thread and feed the graph
 * either CPU usage from CPUHelper or the used-RAM fraction from getRam, which also rewrites the
 * memory rows. The task stops when onBackPressed sets its stop flag or onDestroy cancels it.
 */
package com.ralretra.phonetest.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.DeviceDetailAdapter;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.models.DeviceDetail;
import com.ralretra.phonetest.ultis.CPUHelper;
import com.ralretra.phonetest.ultis.EffectView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DeviceDetailActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private Intent intent;
    private DeviceDetailAdapter mAdapter;
    private ArrayList<String> listHead;
    private ArrayList<DeviceDetail> listItem;
    private StickyListHeadersListView stickyList;
    private boolean fadeHeader = true;
    private TextView txtDeviceDetail;
    private ImageView imgBack;
    private RelativeLayout moniter;
    private int pageOption;

    private EffectView effectView;
    /**
     * Scratch state for getRam: avail and total hold megabytes from the latest sample.
     */
    ActivityManager.MemoryInfo memoryInfo;
    long avail, total;
    private LinearLayout monitorView;
    private CPUHelper cpuHelper;
    private String[] cpuInfoLines, cpuInfoParts, ramInfoParts;
    private String listCPUInfo;
    /**
     * Chooses the graph source on each tick: 1 means CPU usage, and any other value means the RAM
     * fraction.
     */
    private int infoType;
    private DrawTask task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        MyAds.initInterAds(this);
        MyAds.initBannerIds(this);
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        intent = getIntent();
        cpuHelper = new CPUHelper();
        pageOption = intent.getIntExtra("po", -1);

        // Must run before the branches below, which use txtDeviceDetail and monitorView.
        installID();

        if (pageOption == 1) {
            txtDeviceDetail.setText("CPU");
            listHead = new ArrayList<>();
            listHead.add("CPU information");
            listItem = new ArrayList<>();
            listCPUInfo = getInfo();
            // getInfo() ends the abi entry and every /proc/cpuinfo line with " ZZ", so this split
            // gives one entry per line, the abi first.
            cpuInfoLines = listCPUInfo.split(" ZZ");

            // Removes repeated lines in place by moving the last live entry over a duplicate and
            // shrinking len; the moved entry is compared again at j. Only the first len entries are
            // read afterwards, and their order is not kept.
            int len = cpuInfoLines.length;
            // Example: for ["a","b","a","c"], i=0 matches at j=2, so "c" is copied there and len
            // drops to 3. The recheck at j=2 finds no match, leaving a, b, c.
            for (int i = 0; i < len; i++) {
                for (int j = i + 1; j < len; j++) {
                    if (cpuInfoLines[i].equals(cpuInfoLines[j])) {
                        cpuInfoLines[j] = cpuInfoLines[len - 1];
                        len--;
                        j--;
                    }
                }
            }

            for (int i = 0; i < len; i++) {
                if (!cpuInfoLines[i].equals("")) {
                    // A line such as "processor\t: 0" gives the key "processor\t" and the value "
                    // 0". Text after a second colon is dropped, and lines with no colon add no
                    // row.
                    cpuInfoParts = cpuInfoLines[i].split(":");
                    if (cpuInfoParts.length >= 2) {
                        listItem.add(new DeviceDetail(0, cpuInfoParts[0], cpuInfoParts[1]));
                    }

                }
            }

            setData(1);
            // Set after setData starts the task, but still in place before the first update,
            // because updates are posted to the main thread and onCreate finishes first.
            infoType = 1;

            // The CPU page shows only the list, so the graph and monitor area are hidden.
            effectView.setVisibility(View.GONE);
            monitorView.setVisibility(View.GONE);

        } else if (pageOption == 3) {
            txtDeviceDetail.setText("Memory");
            listHead = new ArrayList<>();
            listHead.add("Memory information");

            listItem = new ArrayList<>();
            // Values are in megabytes from getTotalRAM. The rows at positions 1 and 2 are replaced
            // by getRam on every tick.
            listItem.add(new DeviceDetail(0, "Total Memory", String.valueOf(getTotalRAM()) + "MB"));
            listItem.add(new DeviceDetail(0, "Used Memory", String.valueOf(getTotalRAM()) + "MB"));
            listItem.add(new DeviceDetail(0, "Free Memory", String.valueOf(getTotalRAM()) + "MB"));
            setData(2);
            infoType = 2;
        }

    }

    private void installID() {
        // Binds the title, monitor area and back button used by onCreate.
        txtDeviceDetail = findViewById(R.id.txtDeviceDetail);
        monitorView = findViewById(R.id.monitorView);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setData(int infoType) {
        // Also sets mAdapter, which getRam reads when it refreshes the memory rows.
        mAdapter = new DeviceDetailAdapter(DeviceDetailActivity.this, listHead, listItem);

        stickyList = findViewById(R.id.lvDeviceDetail);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        // Monitor
        effectView = findViewById(R.id.effectView);
        // The infoType argument is passed to EffectView. The DrawTask field infoType is set
        // separately by onCreate.
        effectView.init(infoType, this);
        task = new DrawTask();
        // The thread pool executor keeps this long-running loop from holding the default serial
        // AsyncTask queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the sleeping worker, and the isCancelled check then ends the
        // loop.
        task.cancel(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
        // A non-zero flag makes the worker loop exit after its current pass.
        task.setStopFlag(1);
    }

    private class DrawTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Zero keeps doInBackground looping; any other value stops it.
         */
        int stopFlag = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each pass sleeps 700 ms and posts one update whose value is ignored. It ends on
            // setStopFlag with a non-zero value or on cancel.
            while (stopFlag == 0) {
                SystemClock.sleep(700);
                publishProgress(1);
                if (isCancelled())
                    break;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread. Each tick passes one value to makeFollowPath, either CPU
            // usage or the used-RAM fraction from getRam.
            if (infoType == 1)
                effectView.makeFollowPath(cpuHelper.getCpuUsage());
            else
                effectView.makeFollowPath(getRam(DeviceDetailActivity.this));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        public int getStopFlag() {
            return stopFlag;
        }

        public void setStopFlag(int stopFlag) {
            this.stopFlag = stopFlag;
        }
    }

    private String getInfo() {

        StringBuffer sb = new StringBuffer();
        // The abi entry comes first, and every entry ends with " ZZ" as the separator onCreate
        // splits on.
        sb.append("abi: ").append(Build.CPU_ABI).append(" ZZ");
        // If the file is missing or reading fails, the result holds only the abi entry, or the
        // lines read before the error.
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + " ZZ");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public float getRam(Context context) {

        memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and dividing by 0x100000 (1,048,576) gives whole megabytes.
        avail = memoryInfo.availMem / 0x100000L;
        total = getTotalRAM();
        // Pauses the calling thread for 360 ms before updating the rows; here that is the main
        // thread, because onProgressUpdate calls this.
        SystemClock.sleep(360);

        // Writes used and free memory into rows 1 and 2, then refreshes the list.
        listItem.get(1).setValue((total - avail) + " MB");
        listItem.get(2).setValue((avail) + " MB");
        mAdapter.notifyDataSetChanged();
        // Returns the used fraction. For example, total 3800 and avail 1400 give 2400 / 3800 ≈
        // 0.63. If total is 0, the float division gives a non-finite value rather than throwing.
        float ram = (total - avail);
        return ram / total;
    }

    private long getTotalRAM() {
        RandomAccessFile reader = null;
        String load = null;
        long totalRam = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is read, and its non-digit characters are stripped. For example,
            // "MemTotal: 3882464 kB" becomes 3882464 kB, which / 1024 is 3791 MB. An IOException
            // leaves the result at 0.
            load = reader.readLine();
            reader.close();
            load = load.replaceAll("\\D+", "");
            totalRam = (Integer.parseInt(load)) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalRam;
    }
}
