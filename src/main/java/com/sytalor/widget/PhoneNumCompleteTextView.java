/*
 * Tracks the current right compound drawable and sends taps on it, through
 * RightDrawableTouchListener, to clickRightDrawable, which runs a set command or clears the text.
 */
package com.sytalor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Phone-number field with account suggestions. A tap on its right drawable runs the command set by
 * setRightDrawableOnClicked (the contact picker), or clears the text when none is set.
 */
public class PhoneNumCompleteTextView extends AutoCompleteTextView {

    Drawable rightDrawable;
    private Command rightDrawableCommand;

    public PhoneNumCompleteTextView(Context context) {
        super(context);
        init();
    }

    public PhoneNumCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the touch listener is installed however the view is
     * created.
     */
    private void init() {
        // Index 2 is the right drawable, as set from the layout; later changes are caught by the
        // setCompoundDrawables override.
        rightDrawable = getCompoundDrawables()[2];
        setOnTouchListener(new RightDrawableTouchListener(this));
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Keeps rightDrawable in step with any drawable set after construction, including null
        // when the drawable is removed.
        rightDrawable = right;
    }

    public void setRightDrawableOnClicked(Command command) {
        this.rightDrawableCommand = command;
    }

    void clickRightDrawable() {
        if (rightDrawableCommand != null)
            rightDrawableCommand.execute();
        else
            setText("");
    }
}
