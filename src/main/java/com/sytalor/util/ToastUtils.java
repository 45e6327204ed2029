/*
 * Shows a short or long toast from a duration given either as a Toast constant or in milliseconds.
 */
package com.sytalor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a toast. The duration is Toast.LENGTH_SHORT/LENGTH_LONG, or milliseconds (3500 and
     * more shows long).
     */
    public static void show(Context context, String text, int duration) {
        // A null context shows nothing and raises no error.
        if (context == null) {
            return;
        }
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so 0 or 2000 gives a short toast, while 1 or
        // 3500 gives a long one.
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 3500;
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
