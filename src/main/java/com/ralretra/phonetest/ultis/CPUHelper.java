package com.ralretra.phonetest.ultis;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The CPU's busy share between two calls, from the first ("cpu") line of /proc/stat.
 */
public class CPUHelper {
    private long lastTotal;
    private long lastIdle;

    /**
     * 0 to 1: the busy share of the time since the last call (since boot on the first call). 0
     * when /proc/stat can't be read or no time passed.
     */
    public float getCpuUsage() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            // "cpu  user nice system idle iowait irq softirq ...", in clock ticks
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            long totalDiff = total - lastTotal;
            long idleDiff = idle - lastIdle;
            lastTotal = total;
            lastIdle = idle;
            return totalDiff > 0 ? (float) (totalDiff - idleDiff) / totalDiff : 0f;
        } catch (IOException | RuntimeException ex) {
            return 0f;
        }
    }
}
