/*
 * Formats money amounts as text with exactly two decimals; Locale.US keeps the dot as the
 * separator whatever the device locale.
 */
package com.sytalor.util;

import java.util.Locale;

public class StringFormatUtil {

    /** An amount as text with two decimals, e.g. 12.5 gives "12.50". */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String format(double amount) {
        return formatAmount(amount);
    }
}
