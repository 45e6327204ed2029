/*
 * Shows a caller-supplied view as a toast-style window through the application's WindowManager for
 * a set time. show posts ShowRunnable at once and, when duration is positive, HideRunnable after
 * it. Both run on the Handler's thread and call showView and hideView, which add and remove the
 * window. setView only stores the next view, which takes effect at the next showView.
 */
package com.sytalor.widget.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 浮层toast，通过WindowManager显示
 *
 */
public class FloatToast {

    /**
     * Bound to the Looper of the thread that constructs the toast, so that thread must have one;
     * showing and hiding run there.
     */
    private final Handler handler = new Handler();
    
    /**
     * Milliseconds until auto-hide; zero or less leaves the view up until hideView runs by another
     * path.
     */
    private int duration = 2000;

    private int gravity = Gravity.CENTER;

    private int xOffset;

    private int yOffset;

    private float horizontalMargin;

    private float verticalMargin;

    private View view;

    private View nextView;

    private WindowManager windowManager;

    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private final Runnable showRunnable = new ShowRunnable(this);

    private final Runnable hideRunnable = new HideRunnable(this);

    public FloatToast(Context context) {
        init(context);
    }

    private void init(Context context) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");

        // The WindowManager comes from the application context, and the passed context is not
        // stored.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    final void showView() {
        // Nothing happens while nextView is already showing, so repeated show calls with the same
        // view only restart the hide timer.
        if (view != nextView) {
            hideView();
            view = nextView;
            params.gravity = gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;
            // addView rejects a view that is already attached, so a view that still has a parent
            // is detached first.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, params);
        }
    }

    final void hideView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
    }

    public void show() {
        // The hide delay counts from this call, not from when the show runnable actually runs.
        // A hide still pending from an earlier show is dropped, so it cannot cut this one short.
        handler.removeCallbacks(hideRunnable);
        handler.post(showRunnable);
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setView(View next) {
        nextView = next;
    }
}
