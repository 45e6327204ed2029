/*
 * Draws one dot per ViewFlow page and moves a highlighted dot with the flow's horizontal scroll.
 * The flow reports through setViewFlow, onScrolled and onSwitched, which store the scroll and flow
 * width that onDraw turns into a fractional page. When fadeOutTime is positive, each event makes
 * the view visible and starts or resets a FadeOutTask; the end of a fade animation sets it GONE
 * until the next event.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.sytalor.coopay.StyleableAttributes;

/**
 * Row of dots under a ViewFlow, one per page; the dot of the shown page is drawn in the active
 * style and follows the scroll. With fadeOut > 0 (ms) the row hides itself that long after the
 * last move.
 */
public class CircleFlowIndicator extends View implements ViewFlowController, Animation.AnimationListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private float radius;
    private float activeRadius;
    private float circleSeparation;
    private boolean centered;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int currentScroll;
    private int flowWidth;
    private FadeOutTask timer;
    int fadeOutTime;
    Animation fadeAnimation;
    final Animation.AnimationListener animationListener = this;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.CircleFlowIndicator);
        float density = getResources().getDisplayMetrics().density;
        activePaint.setColor(a.getColor(StyleableAttributes.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
        inactivePaint.setColor(a.getColor(StyleableAttributes.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
        // Any value other than STYLE_STROKE fills the active dot, so it is filled by default.
        activePaint.setStyle(a.getInt(StyleableAttributes.CircleFlowIndicator_activeType, STYLE_FILL) == STYLE_STROKE
                ? Paint.Style.STROKE : Paint.Style.FILL);
        // Any value other than STYLE_FILL outlines the inactive dots, so they are outlined by
        // default.
        inactivePaint.setStyle(a.getInt(StyleableAttributes.CircleFlowIndicator_inactiveType, STYLE_STROKE) == STYLE_FILL
                ? Paint.Style.FILL : Paint.Style.STROKE);
        radius = a.getDimension(StyleableAttributes.CircleFlowIndicator_radius, 4 * density);
        activeRadius = a.getDimension(StyleableAttributes.CircleFlowIndicator_activeRadius, radius);
        // Distance between dot centres: with the 4dp default radius this is 10dp, leaving a 2dp
        // gap between dots 8dp wide.
        circleSeparation = a.getDimension(StyleableAttributes.CircleFlowIndicator_circleSeparation,
                2 * radius + 2 * density);
        centered = a.getBoolean(StyleableAttributes.CircleFlowIndicator_centered, false);
        fadeOutTime = a.getInt(StyleableAttributes.CircleFlowIndicator_fadeOut, 0);
        a.recycle();
    }

    private int getCount() {
        // With no flow attached three dots are drawn, and an empty flow still shows one.
        return viewFlow != null ? Math.max(1, viewFlow.getViewsCount()) : 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float left = getPaddingLeft() + radius;
        if (centered)
            left = (getWidth() - (count - 1) * circleSeparation) / 2f;
        float cy = getPaddingTop() + Math.max(radius, activeRadius);
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + i * circleSeparation, cy, radius, inactivePaint);
        // Scroll 540 over width 360 gives page 1.5, so the active dot sits halfway between the
        // second and third dots; a width of 0 before layout keeps it on the first dot.
        float page = flowWidth > 0 ? (float) currentScroll / flowWidth : 0;
        canvas.drawCircle(left + (page % count) * circleSeparation, cy, activeRadius, activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Padding, plus the gaps between centres, plus one diameter of the larger circle; the
        // trailing 1 makes up for the int truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + (count - 1) * circleSeparation
                + 2 * Math.max(radius, activeRadius)) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * Math.max(radius, activeRadius)) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        // The flow may not be laid out yet and give 0 here; onScrolled and onSwitched read the
        // width again.
        flowWidth = view.getWidth();
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        showAndFade();
        currentScroll = h;
        flowWidth = viewFlow != null ? viewFlow.getWidth() : 0;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        showAndFade();
        // Snaps to the exact start of the switched page, but only once the flow has a width, so an
        // early switch keeps the old scroll.
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            flowWidth = viewFlow.getWidth();
            currentScroll = position * flowWidth;
        }
        invalidate();
    }

    private void showAndFade() {
        // A fade time of 0 or less turns fading off and leaves the view's visibility untouched.
        if (fadeOutTime <= 0)
            return;
        setVisibility(View.VISIBLE);
        // A running timer is reset rather than replaced, so only one task counts down at a time.
        if (timer == null || !timer.running) {
            timer = new FadeOutTask(this);
            timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            timer.reset();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
