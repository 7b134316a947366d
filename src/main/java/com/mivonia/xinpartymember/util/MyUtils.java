/*
 * Formats a double to two fixed decimals.
 */
package com.mivonia.xinpartymember.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyUtils {

    /**
     * 保留两位小数（四舍五入），整数部分为0时不带0，如0.5得到".50"，调用处补"0"
     */
    public static String formatDouble2(double d) {
        // Locale.US keeps the point as the separator on any device; the pattern has no grouping,
        // so 1234.5 gives "1234.50" and 3.125 gives "3.13".
        DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }
}
