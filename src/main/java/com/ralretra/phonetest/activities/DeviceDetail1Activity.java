/*
 * Shows one page of device details in a sticky-header list, chosen by the "po" intent extra: 0 for
 * display and network values, 2 for GPU strings, 4 for storage totals and 5 for SIM card fields.
 * onCreate fills listHead and listItem for the chosen page and then passes both to one
 * DeviceDetailAdapter. The helper methods either overwrite fixed rows of a list taken from
 * Constant or append new rows. Two pages finish after onCreate. The GPU page attaches a
 * GLSurfaceView, and its onSurfaceCreated callback fills the rows on the UI thread. The SIM page,
 * when permission is missing, is loaded in onRequestPermissionsResult, which rebuilds the adapter.
 */
package com.ralretra.phonetest.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.adapters.DeviceDetailAdapter;
import com.ralretra.phonetest.ads.MyAds;
import com.ralretra.phonetest.models.DeviceDetail;
import com.ralretra.phonetest.ultis.Constant;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DeviceDetail1Activity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, GLSurfaceView.Renderer {
    private Intent intent;
    private DeviceDetailAdapter mAdapter;
    private ArrayList<String> listHead;
    private ArrayList<DeviceDetail> listItem;
    private StickyListHeadersListView stickyList;
    /**
     * Always true in this class, so onStickyHeaderOffsetChanged fades the sticky header on every
     * API level it supports.
     */
    private boolean fadeHeader = true;
    private TextView txtDeviceDetail;
    private ImageView imgBack;
    /**
     * The "po" extra, or -1 when it is absent; values other than 0, 2, 4 and 5 match no branch in
     * onCreate.
     */
    int pageOption;
    private StringBuilder textBuffer;

    private static final int PERMISSION_REQUEST_CODE = 200;
    private GLSurfaceView glSurfaceView;
    /**
     * Used squared, so dividing by KILOBYTE * KILOBYTE turns a byte count into whole megabytes
     * (divisor 1,048,576).
     */
    private static final long KILOBYTE = 1024;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail1);
        MyAds.initInterAds(this);
        MyAds.initBannerIds(this);
        App.getApp().sendTrackerScreen(getClass().getSimpleName());
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        intent = getIntent();
        txtDeviceDetail = findViewById(R.id.txtDeviceDetail);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each branch sets the title and both lists before the shared adapter setup below, which
        // reads listHead and listItem.
        pageOption = intent.getIntExtra("po", -1);
        if (pageOption == 0) {
            txtDeviceDetail.setText("General");
            listHead = Constant.getListHeaderDeviceGeneral();
            listItem = Constant.getListItemDeviceGeneral();
            // Overwrites rows 8, 2, 3 and 4 of the general list from Constant, so that list must
            // have at least nine entries in this order.
            listItem.get(8).setValue(getMacAddr());
            listItem.get(2).setValue(getScreenWidthHeight());
            // getScreenSize is already rounded to whole inches, so a typical phone reads as
            // something like 5''.
            listItem.get(3).setValue(getScreenSize() + "''");
            listItem.get(4).setValue(getPixelDensity() + " dpi");

        } else if (pageOption == 2) {
            txtDeviceDetail.setText("GPU");
            listHead = Constant.getListHeaderDeviceGPU();
            listItem = Constant.getListItemDeviceGPU();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.getDeviceConfigurationInfo();
            // GL strings can only be read while a GL context is current, which happens on the
            // renderer thread once the surface exists. The view is added next to the title so that
            // it is created, and onSurfaceCreated fills the rows later.
            glSurfaceView = new GLSurfaceView(this);
            glSurfaceView.setRenderer(this);
            ((ViewGroup) txtDeviceDetail.getParent()).addView(glSurfaceView);

        } else if (pageOption == 4) {
            txtDeviceDetail.setText("Stogare");
            listHead = new ArrayList<>();
            listHead.add("Storage Information");
            listItem = new ArrayList<>();
            // Storage rows are appended to an empty list, so they appear in the order getStroger
            // adds them.
            getStroger();
        } else if (pageOption == 5) {
            txtDeviceDetail.setText("Sim Card");
            listHead = new ArrayList<>();
            listHead.add("Sim Card Information");
            listItem = new ArrayList<>();
            // If permission is missing, the list stays empty until onRequestPermissionsResult
            // reports a grant.
            if (checkPermission()) {
                getSimCard();
            } else {
                requestPermission();
            }

        }


        // The GPU callback later changes listItem and calls notifyDataSetChanged on this adapter,
        // so mAdapter must be set before the surface is created.
        mAdapter = new DeviceDetailAdapter(DeviceDetail1Activity.this, listHead, listItem);

        stickyList = findViewById(R.id.lvDeviceDetail);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);


    }

    /**
     * Appends nine rows of type 0 in a fixed order. It is called only after checkPermission
     * succeeds or READ_PHONE_STATE is granted.
     */
    private void getSimCard() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        listItem.add(new DeviceDetail(0, "Sim Country Iso", telephonyManager.getSimCountryIso()));
        listItem.add(new DeviceDetail(0, "Network Operator Name", telephonyManager.getNetworkOperatorName()));
        listItem.add(new DeviceDetail(0, "Sim Operator Name", telephonyManager.getSimOperatorName()));
        // Stored as the text "true" or "false".
        listItem.add(new DeviceDetail(0, "Network Roaming", String.valueOf(telephonyManager.isNetworkRoaming())));
        listItem.add(new DeviceDetail(0, "Device Id", telephonyManager.getDeviceId()));
        listItem.add(new DeviceDetail(0, "Voice Mail Alpha Tag", telephonyManager.getVoiceMailAlphaTag()));
        listItem.add(new DeviceDetail(0, "Device Software Version", telephonyManager.getDeviceSoftwareVersion()));
        listItem.add(new DeviceDetail(0, "Sim Seria Number", telephonyManager.getSimSerialNumber()));
        listItem.add(new DeviceDetail(0, "Sim Number", telephonyManager.getLine1Number()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // The header fades as it is pushed up. For example, an offset of 30 on a 60 px header
        // gives alpha 1 - 30/60 = 0.5.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onBackPressed() {
        // The reverse slide animation is set after super.onBackPressed so it replaces the default
        // exit transition, and finish closes the page.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //General

    public String getMacAddr() {
        // Only the interface named wlan0 is used, and the method returns inside the loop on the
        // first match. An interface with no hardware address gives "". When wlan0 is not found or
        // any exception occurs, the fixed placeholder at the end is returned.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes are masked to 0..255 and written without zero padding. For example,
                    // bytes 0x02, 0x0A give "2:a:" before the trailing colon is removed.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Removes the trailing separator; the guard skips this for a zero-length address.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Width comes first, for example "1080x1920".
     */
    public String getScreenWidthHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        return widthPixels + "x" + heightPixels;
    }

    public double getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Inches per side are pixels divided by the physical dpi on that axis. For example, 1080
        // px at 420 xdpi is 2.57 and 1920 px at 420 ydpi is 4.57. The diagonal is sqrt(6.61 +
        // 20.90) = 5.25, which rounds to 5.
        double x = (double) metrics.widthPixels / metrics.xdpi;
        double y = (double) metrics.heightPixels / metrics.ydpi;

        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return Math.round(screenInches);
    }

    public int getPixelDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Returns the density bucket dpi, not the measured xdpi or ydpi.
        return metrics.densityDpi;
    }

    /**
     * Adds three rows in megabytes: the combined size of the system root and external storage, the
     * free space on both and their difference.
     */
    public void getStroger() {

        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total;
        long avai;
        long totalExternal;
        long availExternal;
        // The long getters exist from API 18. The older branch casts to long before multiplying so
        // that block count times block size cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Integer division truncates. For example, 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000 bytes, which gives 3906 MB.
            total = (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / (KILOBYTE * KILOBYTE);
            avai = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (KILOBYTE * KILOBYTE));

            totalExternal = (externalStatFs.getBlockCountLong() * externalStatFs.getBlockSizeLong()) / (KILOBYTE * KILOBYTE);
            availExternal = (externalStatFs.getAvailableBlocksLong() * externalStatFs.getBlockSizeLong() / (KILOBYTE * KILOBYTE));

        } else {
            total = ((long) statFs.getBlockCount() * (long) statFs.getBlockSize()) / (KILOBYTE * KILOBYTE);
            avai = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / (KILOBYTE * KILOBYTE);

            totalExternal = ((long) externalStatFs.getBlockCount() * (long) externalStatFs.getBlockSize()) / (KILOBYTE * KILOBYTE);
            availExternal = ((long) externalStatFs.getAvailableBlocks() * (long) externalStatFs.getBlockSize()) / (KILOBYTE * KILOBYTE);
        }

        // Both volumes are summed, so used space is the combined total minus the combined free
        // space.
        long totalAvai = total + totalExternal;
        long freeAvai = avai + availExternal;
        long used = totalAvai - freeAvai;

        listItem.add(new DeviceDetail(0, "Total Available", String.valueOf(totalAvai) + " MB"));
        listItem.add(new DeviceDetail(0, "Free", String.valueOf(freeAvai) + " MB"));
        listItem.add(new DeviceDetail(0, "Used", String.valueOf(used) + " MB"));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread while the context is current, the only place these strings can be
        // read.
        final String renderer = gl.glGetString(GL10.GL_RENDERER);
        final String vendor = gl.glGetString(GL10.GL_VENDOR);
        final String version = gl.glGetString(GL10.GL_VERSION);
        final String extensions = gl.glGetString(GL10.GL_EXTENSIONS);

        // The list, title and adapter are only touched on the UI thread, so the updates are posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows 0 to 2 of the GPU list from Constant receive renderer, vendor and version
                // in that order.
                listItem.get(0).setValue(renderer);
                listItem.get(1).setValue(vendor);
                listItem.get(2).setValue(version);
                if (extensions != null) {
                    // Each space-separated extension name becomes its own row of type 1 with an
                    // empty value. A null extension string adds no rows.
                    String[] ext = extensions.split(" ");
                    for (int i = 0; i < ext.length; i++) {
                        listItem.add(new DeviceDetail(1, ext[i], ""));
                    }
                }
                txtDeviceDetail.setText("GPU");
                // Once the strings are captured, the surface is no longer needed and is hidden.
                glSurfaceView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }


    // Sim card

    private boolean checkPermission() {
        // Only READ_PHONE_STATE decides whether the SIM rows load at once.
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Requests phone state and coarse location together. The answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array comes back when the request is interrupted, and a refused
                // phone state leaves the page empty. Otherwise the SIM rows are loaded and the list
                // setup from onCreate is repeated, because that adapter was built before these rows
                // existed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int phoneStateAccepted = grantResults[0];
                    int locationAccepted = grantResults[1];

                    getSimCard();
                    mAdapter = new DeviceDetailAdapter(DeviceDetail1Activity.this, listHead, listItem);

                    stickyList = findViewById(R.id.lvDeviceDetail);
                    stickyList.setOnItemClickListener(this);
                    stickyList.setOnHeaderClickListener(this);
                    stickyList.setOnStickyHeaderOffsetChangedListener(this);
                    stickyList.setDrawingListUnderStickyHeader(true);
                    stickyList.setAreHeadersSticky(true);
                    stickyList.setAdapter(mAdapter);
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Only OK runs the given listener; Cancel passes null, so it just closes the dialog.
        new AlertDialog.Builder(DeviceDetail1Activity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
