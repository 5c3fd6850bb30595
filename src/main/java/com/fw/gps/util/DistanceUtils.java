/*
 * Converts between kilometres and miles using 0.6213712 miles per kilometre and returns the result
 * as text.
 */
package com.fw.gps.util;

import java.text.DecimalFormat;

public class DistanceUtils {

    public static String kmToMilesText(double km) {
        double miles = km * 0.6213712;
        // Gives two decimals with at least one integer digit, so 10 km becomes 6.213712 and is
        // shown as "6.21". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(miles);
    }

    public static String kmToRoundedMilesText(double km) {
        double miles = km * 0.6213712;
        // Rounds to a whole mile before formatting, so 10 km gives "6.00".
        miles = Math.round(miles);
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(miles);
    }

    public static String milesToKmRounded(double mi) {
        double km = mi / 0.6213712;
        // For example, 5 mi / 0.6213712 ≈ 8.05 km, which is returned as "8".
        return String.valueOf(Math.round(km));
    }
}
