/*
 * Runs the app's home screen. onCreate computes the CPU gauge divisor before addControls binds the
 * views, copies the bundled SQLite file from assets when it is missing, and sets the device name,
 * build date and three gauges for storage, RAM and CPU. Ads and the update dialog are set up
 * inside the ad-config sync callback. Each onResume rebuilds a 24-slot check list, starts DrawTask
 * to refresh the gauges and turns the saved result string into a status and an issue count.
 * onPause cancels that task, and each click opens its target screen from an interstitial-ad
 * callback.
 */
package com.ralretra.phonetest.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ads.AdsConfigLoader;
import com.ralretra.phonetest.ads.Callback;
import com.ralretra.phonetest.ads.DialogUpdate;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.ui.ArcProgress;
import com.ralretra.phonetest.ultis.Utils;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Also acts as the drawer's item listener; its fields are shared by the lifecycle callbacks, the
 * click handlers and the inner DrawTask.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Divides the kB figure from /proc/meminfo to give MB.
     */
    private static final long KILOBYTE = 1024;
    /**
     * Used both as the asset name and as the target file name; getUrl joins dataDir, db_path and
     * this name.
     */
    private final String db_name = "testphone.sqlite";
    private final String db_path = "/databases/";
    private Toolbar toolbar;
    private NavigationView navigationView;
    private TextView txtNameDevice, txtReleaseYear, txtStatusTest, txtIssure;
    private RelativeLayout rlFullTest, rlManulTest;
    private LinearLayout lyInfo, lyMonitor, lyIssure;
    private ArcProgress prgSTORAGE, prgCPU, prgRAM;
    private Date osInstalledDate;
    private SimpleDateFormat formatNowYear;
    private ImageView imgViewResult;
    /**
     * These statics are overwritten on every getRam call, so any instance or caller shares the
     * latest values.
     */
    private static ActivityManager.MemoryInfo mi;
    private static long avail;
    private Intent intent;
    private DrawerLayout drawer;
    private static long total;
    private InputStream is;
    private TextView tvHelp;
    /**
     * Rebuilt as 24 zeros on each resume and sent to TestActivity as the "listcheck" extra.
     */
    private ArrayList<Integer> listCheck;
    private DrawTask task;
    /**
     * The saved comma-separated result string, with "none" replaced by ""; it is passed unchanged
     * to ResultActivity.
     */
    private String list_check;
    float Total = 0;
    /**
     * Set by the first back press and cleared 3 seconds later, so two presses are needed to exit.
     */
    private Boolean isExit = false;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad init calls and the update dialog run only inside this callback, after the config
        // sync reports back.
        AdsConfigLoader.get().synWithCallback((o, i) -> {
            MyAds.initInterAds(this);
            MyAds.initBannerIds(this);
            MyAds.initNativeMain(findViewById(R.id.adLayout));
            new DialogUpdate(this).showDialog();
        });
        // Reports this screen's simple class name to the app tracker.
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        // The maximum in GHz, with its fraction, times Utils.CORE: 1800 MHz on 4 cores gives 7.2.
        // This value is the divisor for the CPU gauge; an unknown maximum (-1) makes it negative
        // and the gauge shows 0.
        Total = (getMaxCPUFreqMHz() / 1000f) * Utils.CORE;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar button; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // addControls reads Total for the CPU gauge, so it must follow that assignment; addEvent
        // attaches listeners to views that addControls finds, so it must come after it.
        addControls();
        addEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listCheck = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listCheck.add(0);
        }
        // A new DrawTask starts on each resume and refreshes the three gauges every 4 seconds until
        // onPause cancels it.
        task = new DrawTask();
        task.execute();

        // "none" marks that no results have been saved; the UI then shows Unknown and 0 Issues.
        list_check = Utils.getCheckList(MainActivity.this);
        if (list_check.equals("none")) {
            list_check = "";
            txtStatusTest.setText("Unknown");
            txtIssure.setText("0 Issues");
        } else {

            // Indices whose failure counts as serious: a "2" at any of them gives Bad, while a "2"
            // only at other indices such as 6 or 11 gives Normal.
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(7);
            list.add(8);
            list.add(9);
            list.add(10);
            list.add(12);
            list.add(13);
            list.add(14);
            list.add(15);
            list.add(16);
            list.add(17);
            list.add(22);

            // If the string has fewer than 24 fields, the loop below stops at the array length.
            String[] alData = list_check.split(",");
            int chk_no = 0;
            int chk_yes = 0;
            int chk_signal_no = 0;
            int NumIssue = 0;
            // Only the 24 slots are checks; the field after them is the number of passed functions.
            for (int i = 0; i < alData.length && i < 24; i++) {
                // "2" marks a failed check; each one adds to the count, and chk_no notes that at
                // least one exists.
                if (alData[i].equals("2")) {
                    NumIssue = NumIssue + 1;
                    chk_no = 1;
                }
                if (alData[i].equals("2") && list.contains(i)) {
                    chk_yes = 1;
                }
                if (alData[i].equals("0") && list.contains(i)) {
                    chk_signal_no = 1;
                }
            }
            // Example: "1,1,2,…" fails index 2, which is listed, so the status is Bad; failing
            // only index 6 gives Normal; no "2" at all gives Good.
            if (chk_no == 0) {
                txtStatusTest.setText("Good");
                tvHelp.setVisibility(View.GONE);
            } else {
                if (chk_yes == 1) {
                    tvHelp.setVisibility(View.GONE);
                    txtStatusTest.setText("Bad");
                } else if (chk_yes == 0) {
                    tvHelp.setVisibility(View.GONE);
                    txtStatusTest.setText("Normal");
                } else {
                    tvHelp.setVisibility(View.GONE);
                    txtStatusTest.setText("Unknown");
                }
            }
            // Counts every "2" among the first 24 fields; for example "2,1,2" gives "2 Issues".
            txtIssure.setText(NumIssue + " Issues");
        }
    }

    /**
     * Each of the six click targets builds and starts its activity inside the Callback passed to
     * MyAds.showInterFull, so no screen opens until that callback runs.
     */
    private void addEvent() {
        lyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, DeviceActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        lyMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, MoniterActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        rlFullTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, TestActivity.class);
                        // Opens TestActivity at position 0 with the freshly zeroed list from
                        // onResume.
                        intent.putExtra("po", 0);
                        intent.putExtra("listcheck", listCheck);
                        startActivity(intent);
                    }
                });

            }
        });
        rlManulTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, TestFuncActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        imgViewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, TestHistoryActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        lyIssure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int i) {
                        intent = new Intent(MainActivity.this, ResultActivity.class);
                        // Passes the raw result string, "" when none is saved, plus the "is_show"
                        // flag value "no1".
                        intent.putExtra("result", list_check);
                        intent.putExtra("is_show", "no1");
                        startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * The views must be bound here before the database copy and the first gauge values run.
     */
    private void addControls() {
        tvHelp = findViewById(R.id.tvHelp);
        txtNameDevice = findViewById(R.id.txtNameDevice);
        txtReleaseYear = findViewById(R.id.txtReleaseYear);
        txtStatusTest = findViewById(R.id.txtStatusTest);
        lyIssure = findViewById(R.id.lyIssure);
        txtIssure = findViewById(R.id.txtIssure);
        prgSTORAGE = findViewById(R.id.prgSTORAGE);
        prgCPU = findViewById(R.id.prgCPU);
        prgRAM = findViewById(R.id.prgRAM);
        lyInfo = findViewById(R.id.lyInfo);
        lyMonitor = findViewById(R.id.lyMonitor);
        rlFullTest = findViewById(R.id.rlFullTest);
        rlManulTest = findViewById(R.id.rlManulTest);
        imgViewResult = findViewById(R.id.imgViewResult);

        // The asset copy runs on the main thread during onCreate, so the file is in place before
        // any later screen opens.
        xuLiSaoChepCSDL();
        txtNameDevice.setText(Utils.getDeviceName());

        // Build.TIME is the firmware build time in milliseconds; it is shown as dd-MM-yyyy.
        osInstalledDate = new Date(Build.TIME);
        formatNowYear = new SimpleDateFormat("dd-MM-yyyy");
        txtReleaseYear.setText(formatNowYear.format(osInstalledDate));

        // Storage and RAM give percentages; CPU is current GHz over Total times 100, so 3.6 over
        // 7.2 gives 50.
        prgSTORAGE.setProgress(getStroger());
        prgRAM.setProgress((int) (getRam(this) * 100));
        // Only the CPU gauge has its maximum set here, to match its 0 to 100 value.
        prgCPU.setMax(100);
        prgCPU.setProgress(Total > 0 ? (int) ((Utils.getCpuFreqGHz() / Total) * 100) : 0);
    }


    /**
     * Order matters: an open drawer closes first, then a fragment back stack pops, and only then
     * does the double-press exit apply.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (isExit) {
                finish();
            } else {
                Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
                isExit = true;
                // The Handler is made on the main thread, so the reset runs there after 3000 ms; a
                // later press shows the toast again.
                new Handler().postDelayed(() -> isExit = false, 3000);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // nav_home does nothing except close the drawer below.
        switch (item.getItemId()) {
            case R.id.nav_home:
                break;
            case R.id.nav_device_specify:
                intent = new Intent(this, DeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_activity_monitor:
                intent = new Intent(this, MoniterActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_test_history:
                intent = new Intent(this, TestHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralretra.phonetest")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralretra.phonetest")));
                }
                break;
        }
        // Every item closes the drawer, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the fraction of RAM in use: total 3800 MB with 1900 MB free gives 0.5, shown as 50
     * on the gauge.
     */
    public static float getRam(Context c) {
        mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) c.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; 0x100000 (1048576) converts it to MB so it matches getTotalRAM.
        avail = mi.availMem / 0x100000L;
        total = getTotalRAM();
        return (float) (total - avail) / total;
    }

    /**
     * Reads only the first line of /proc/meminfo (MemTotal, in kB) and strips every non-digit:
     * "MemTotal: 3891200 kB" gives 3891200, which becomes 3800 MB. It returns 0 on an IOException.
     */
    private static long getTotalRAM() {
        RandomAccessFile reader = null;
        String load;
        long totalRAM = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
            reader.close();
            String digit = load.replaceAll("\\D+", "");
            totalRAM = Integer.parseInt(digit);
            totalRAM = totalRAM / KILOBYTE;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return totalRAM;
    }

    /**
     * Adds the system partition and external storage in MB and returns the percent used; 4096
     * total and 0 free, plus 60000 total and 30000 free, gives 34096 of 64096, which is 53.
     */
    public int getStroger() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs statFs1 = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total = 0,
                available = 0,
                sd_total = 0,
                sd_available = 0;
        // From API 18 the long getters are used; older versions cast the int getters to long
        // before multiplying so the byte product can't overflow an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            total = ((statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / 1048576);
            available = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1048576;
            sd_total = (statFs1.getBlockCountLong() * statFs1.getBlockSizeLong()) / 1048576;
            sd_available = (statFs1.getAvailableBlocksLong() * statFs1.getBlockSizeLong()) / 1048576;
        } else {
            total = ((long) statFs.getBlockCount() * (long) statFs.getBlockSize()) / 1048576;
            available = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / 1048576;
            sd_total = ((long) statFs1.getBlockCount() * (long) statFs1.getBlockSize()) / 1048576;
            sd_available = ((long) statFs1.getAvailableBlocks() * (long) statFs1.getBlockSize()) / 1048576;
        }
        long total_1 = total + sd_total;
        long available_1 = available + sd_available;
        return (int) ((float) (total_1 - available_1) / total_1 * 100);
    }

    /**
     * Copies only when no file exists at getDatabasePath(db_name); any exception is printed and
     * not rethrown.
     */
    public void xuLiSaoChepCSDL() {
        File dbfile = this.getDatabasePath(db_name);
        boolean dbtontai = dbfile.exists();
        if (dbtontai == false) {
            try {
                copyCSDLtuAssetvaoApp();
            } catch (Exception ex) {
                System.out.println("loi1111:" + ex.toString());
            }
        }
    }

    /**
     * The asset stream is kept in the field is; the target folder is made with a single mkdir, and
     * the file at getUrl is written in 1 KB chunks.
     */
    public void copyCSDLtuAssetvaoApp() {
        OutputStream output = null;
        try {
            is = this.getAssets().open(db_name);
            File dir = new File(this.getApplicationInfo().dataDir + db_path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new FileOutputStream(getUrl());
            byte[] buffer = new byte[1024];
            int lenght = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((lenght = is.read(buffer)) > 0) {
                output.write(buffer, 0, lenght);
            }
            output.flush();
            output.close();
            is.close();
        } catch (Exception e) {
            System.out.println("loi2222:" + e.toString());
            // Streams left open by a failed copy are closed here.
            try {
                if (output != null) output.close();
                if (is != null) is.close();
            } catch (IOException ex) {
                System.out.println("loi2222:" + ex.toString());
            }
        }
    }

    public String getUrl() {
        return this.getApplicationInfo().dataDir + db_path + db_name;
    }

    /**
     * Each line of cpu0's time_in_state is "frequencyKHz time". Lines with no time spent are
     * skipped, and the highest remaining frequency is returned in MHz: "1800000 523" gives 1800.
     * It returns -1 if the file can't be read or no line has time.
     */
    public int getMaxCPUFreqMHz() {

        int maxFreq = -1;
        try {
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");

            boolean done = false;
            while (!done) {
                String line = reader.readLine();
                if (null == line) {
                    done = true;
                    break;
                }

                String[] splits = line.split("\\s+");
                int timeInState = Integer.parseInt(splits[1]);
                if (timeInState <= 0)
                    continue;
                int freqMHz = Integer.parseInt(splits[0]) / 1000;
                if (freqMHz > maxFreq) {
                    maxFreq = freqMHz;
                }
            }
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return maxFreq;
    }

    /**
     * Pairs with the task started in onResume. SystemClock.sleep ignores interrupts, so the loop
     * ends at its next isCancelled check, after the current sleep.
     */
    @Override
    protected void onPause() {
        super.onPause();
        task.cancel(true);
    }

    /**
     * The background thread only sleeps and publishes; onProgressUpdate then runs on the main
     * thread, where the views can be touched safely, and redraws all three gauges.
     */
    private class DrawTask extends AsyncTask<Void, Integer, Void> {
        int stopFlag = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            prgSTORAGE.setProgress(getStroger());
            prgRAM.setProgress((int) (getRam(MainActivity.this) * 100));
            prgCPU.setProgress(Total > 0 ? (int) ((Utils.getCpuFreqGHz() / Total) * 100) : 0);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            while (stopFlag == 0 && !isCancelled()) {
                SystemClock.sleep(4000);
                publishProgress(1);
            }
            return null;
        }
    }
}
