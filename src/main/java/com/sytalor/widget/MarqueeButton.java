/*
 * Keeps its marquee text scrolling without real focus by always reporting itself focused.
 */
package com.sytalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text scrolls (ellipsize="marquee") even when it has no focus.
 */
public class MarqueeButton extends Button {

    public MarqueeButton(Context context) {
        super(context);
    }

    public MarqueeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
