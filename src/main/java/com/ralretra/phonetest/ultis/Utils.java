package com.ralretra.phonetest.ultis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Utils {
    public static final int CORE = Runtime.getRuntime().availableProcessors();

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The current frequency of every core summed, in GHz. A core whose scaling_cur_freq can't be
     * read adds 0, so it is 0 where the files are missing.
     */
    public static float getCpuFreqGHz() {
        float total = 0;
        for (int i = 0; i < CORE; i++) {
            try (RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "r")) {
                // The file holds kHz: 1800000 is 1.8 GHz.
                total += Long.parseLong(reader.readLine().trim()) / 1000000f;
            } catch (IOException | RuntimeException ex) {
                // no frequency for this core
            }
        }
        return total;
    }

    /**
     * The result string of the last saved full test, the newest row of tbl_result, or "none"
     * when none is saved.
     */
    public static String getCheckList(Context context) {
        String result = "none";
        try {
            SQLiteDatabase database = context.openOrCreateDatabase("testphone.sqlite", Context.MODE_PRIVATE, null);
            Cursor cursor = database.query("tbl_result", new String[]{"result"}, null, null, null, null, "id DESC", "1");
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
            database.close();
        } catch (SQLiteException ex) {
            System.out.println("loi getCheckList" + ex.toString());
        }
        return result;
    }
}
