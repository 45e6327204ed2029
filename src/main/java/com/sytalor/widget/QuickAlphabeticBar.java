/*
 * Draws the 27 index labels in equal rows and turns a touch position into a row index. The owner
 * must call init, setListView and setAlphaIndexer before touches can move the list. setHeight is
 * optional; when positive, it replaces the measured height in both the touch math and the drawing.
 * onTouchEvent stores the pressed row in choose, which onDraw uses to highlight that label, and
 * clears it when the finger lifts.
 */
package com.sytalor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.R;

import java.util.HashMap;

/**
 * Vertical "#", "A".."Z" bar beside a list: touching a letter that has a section moves the list to
 * its first row and shows the letter in the overlay view (R.id.fast_position in the activity).
 */
public class QuickAlphabeticBar extends View {

    /**
     * Touch positions map to indexes in this order, and onDraw paints the labels top to bottom in
     * the same order.
     */
    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    View overlayView;
    private ListView list;
    private HashMap<String, Integer> alphaIndexer;
    private int height;
    /**
     * Row index under the finger, or -1 when nothing is pressed; onDraw highlights only this row.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity) {
        overlayView = activity.findViewById(R.id.fast_position);
    }

    public void setListView(ListView list) {
        this.list = list;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    /**
     * A positive height from setHeight wins; otherwise the view's laid-out height is used.
     */
    private int barHeight() {
        return height > 0 ? height : getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Divides the touch y by one row's height, with the divisor kept at least 1 pixel. With a
        // 540 px bar each row is 20 px, so y = 45 gives index 2, which is "B".
        int index = (int) (event.getY() / Math.max(1f, barHeight() / (float) LETTERS.length));
        // Only a new row acts, and only while the finger is still down, so sliding within one
        // letter does not select it again.
        if (index >= 0 && index < LETTERS.length && index != choose && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL) {
            choose = index;
            String letter = LETTERS[index];
            // A letter with no entry in the indexer is still highlighted but leaves the list where
            // it is.
            if (alphaIndexer != null && alphaIndexer.containsKey(letter) && list != null) {
                // ListView positions count header views, so the header count is added to the
                // indexer's data position.
                list.setSelection(alphaIndexer.get(letter) + list.getHeaderViewsCount());
                if (overlayView instanceof TextView)
                    ((TextView) overlayView).setText(letter);
            }
            invalidate();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                post(new ShowIndicatorTask(this));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing choose makes the next draw paint every label grey again.
                choose = -1;
                invalidate();
                postDelayed(new HideIndicatorTask(this), 500);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = barHeight() / (float) LETTERS.length;
        // Text is 80% of a row but no larger than 14 sp; a 20 px row gives 16 px unless 14 sp is
        // smaller.
        paint.setTextSize(Math.min(rowHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF1E88E5 : 0xFF616161);
            paint.setFakeBoldText(i == choose);
            // Each label is centred across the width and sits on a baseline just above the bottom
            // of its row, raised by the font's descent.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - paint.descent(), paint);
        }
    }
}
