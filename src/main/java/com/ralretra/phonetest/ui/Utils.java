package com.ralretra.phonetest.ui;

import android.content.res.Resources;

import java.util.Locale;

public final class Utils {
    /**
     * Binary multiples: KB is 1024, MB 1048576, GB 1073741824.
     */
    private static final long B = 1;

    private static final long KB = B << 10;

    private static final long MB = KB << 10;

    private static final long GB = MB << 10;

    private Utils() {
    }

    /**
     * dp to px
     *
     * @param resources resources
     * @param dp        dp
     * @return float
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 rounds to nearest if the result is cast to int, e.g. 1.3dp at density 1.5 gives
        // 2.45, so 2 rather than 1.
        return dp * scale + 0.5f;
    }

    /**
     * sp convert to px
     *
     * @param resources resources
     * @param sp        sp
     * @return float
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * parse speed, unit is bytes or bits per second
     *
     * @param speed         speed in bytes per second
     * @param is_unit_speed true to show the speed in bits
     * @return str_speed
     */
    public static String parseSpeed(double speed, boolean is_unit_speed) {
        // Converts to bits before choosing the unit, e.g. 1536 B/s shows "1.5 KB/s" or "12.0
        // Kb/s".
        if (is_unit_speed){
            speed *= 8;
        }
        // The decimal separator follows the device's default locale.
        if (speed < KB) {
            return String.format(Locale.getDefault(), "%.1f " + (!is_unit_speed ? "B" : "b") + "/s", speed);
        } else if (speed < MB) {
            return String.format(Locale.getDefault(), "%.1f K" + (!is_unit_speed ? "B" : "b") + "/s", speed / KB);
        } else if (speed < GB) {
            return String.format(Locale.getDefault(), "%.1f M" + (!is_unit_speed ? "B" : "b") + "/s", speed / MB);
        } else {
            return String.format(Locale.getDefault(), "%.2f G" + (!is_unit_speed ? "B" : "b") + "/s", speed / GB);
        }
    }
}
