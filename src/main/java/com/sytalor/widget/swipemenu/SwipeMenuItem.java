/*
 * Plain holder of one menu button's look, filled through setters and read by SwipeMenuView when it
 * builds the buttons; the Context is kept only to resolve icon resources.
 */
package com.sytalor.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width and icon.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable icon;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Loads the drawable at once through the context's resources and theme; getIcon returns that
     * object, and null until this is called.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId, context.getTheme());
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width in pixels, used as the button's LayoutParams width; SwipeMenuView sums these into the
     * menu width, so a width of 0 gives an invisible button that adds nothing to the swipe
     * distance.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
