/*
 * Checks each edit of an amount field by building the text the edit would produce and matching it
 * against a pattern.
 */
package com.sytalor.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field hold only digits with at most one decimal point and two decimals.
 */
public class AmountInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text before the replaced range, then the inserted span, then the text after the
        // range.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit and "" drops it. "12.3" and "12." pass, "12.345" and "1.2.3" fail,
        // and an empty field passes.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
