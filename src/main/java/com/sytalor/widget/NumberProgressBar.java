/*
 * Draws a horizontal progress bar split into a reached part, a percentage label and an unreached
 * part. The constructor reads colours, sizes and the starting max and progress from style
 * attributes. setMax and setProgress keep progress within 0..max and trigger a redraw, and onDraw
 * derives every x position from progress/max and the current width.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytalor.coopay.StyleableAttributes;

/**
 * Horizontal progress bar with its percentage written at the end of the reached part:
 * reached bar, "NN%", unreached bar.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;
    private final boolean textVisible;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Passes a theme attribute as the default style, so a theme's numberProgressBarStyle
        // supplies the values the layout leaves out.
        this(context, attrs, StyleableAttributes.Themes[StyleableAttributes.Themes_numberProgressBarStyle]);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float dp = getResources().getDisplayMetrics().density;
        float sp = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttributes.NumberProgressBar,
                defStyle, 0);
        int reachedColor = a.getColor(StyleableAttributes.NumberProgressBar_progress_reached_color,
                Color.rgb(66, 145, 241));
        reachedPaint.setColor(reachedColor);
        unreachedPaint.setColor(a.getColor(StyleableAttributes.NumberProgressBar_progress_unreached_color,
                Color.rgb(204, 204, 204)));
        // The text takes the reached colour unless it has its own.
        textPaint.setColor(a.getColor(StyleableAttributes.NumberProgressBar_progress_text_color, reachedColor));
        textPaint.setTextSize(a.getDimension(StyleableAttributes.NumberProgressBar_progress_text_size, 10 * sp));
        reachedBarHeight = a.getDimension(StyleableAttributes.NumberProgressBar_progress_reached_bar_height, 1.5f * dp);
        unreachedBarHeight = a.getDimension(StyleableAttributes.NumberProgressBar_progress_unreached_bar_height,
                1.0f * dp);
        textOffset = a.getDimension(StyleableAttributes.NumberProgressBar_progress_text_offset, 3 * dp);
        // An attribute value of 0 means visible; any other value hides the label and drops its
        // offset.
        textVisible = a.getInt(StyleableAttributes.NumberProgressBar_progress_text_visibility, 0) == 0;
        // max is set before progress because setProgress checks against the current max: with max
        // 200 and progress 150, the reverse order would drop 150 against the default 100.
        setMax(a.getInt(StyleableAttributes.NumberProgressBar_max, 100));
        setProgress(a.getInt(StyleableAttributes.NumberProgressBar_progress, 0));
        a.recycle();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /** A max of 0 or less (an unknown length) is ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /** Values outside 0..max are ignored. */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the text or the thicker bar, whichever is greater; the width follows the
        // parent's spec.
        float content = Math.max(textPaint.descent() - textPaint.ascent(),
                Math.max(reachedBarHeight, unreachedBarHeight));
        int height = (int) content + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // The long product keeps progress * 100 from overflowing; integer division truncates, so 1
        // of 3 reads "33%".
        String text = (progress * 100L / max) + "%";
        float textWidth = textVisible ? textPaint.measureText(text) : 0;
        float offset = textVisible ? textOffset : 0;
        // With left 0, right 200 and progress 50 of 100, the reached part ends at 100.
        float reachedEnd = left + (right - left) * progress / max;
        // Keeps the label inside the bar: at 100% with right 200 and text 30 wide, the label
        // starts at 170, not 200.
        float textStart = Math.min(reachedEnd, right - textWidth);
        // The reached bar stops textOffset before the label and is skipped when that leaves it no
        // length.
        if (reachedEnd > left && textStart - offset > left)
            canvas.drawRect(left, cy - reachedBarHeight / 2, textStart - offset, cy + reachedBarHeight / 2,
                    reachedPaint);
        if (textVisible)
            canvas.drawText(text, textStart, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + offset;
        if (unreachedStart < right)
            canvas.drawRect(unreachedStart, cy - unreachedBarHeight / 2, right, cy + unreachedBarHeight / 2,
                    unreachedPaint);
    }
}
