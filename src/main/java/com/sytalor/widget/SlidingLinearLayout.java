/*
 * Linear layout with only the XML-inflation constructor; its intercept hook defers entirely to the
 * default, so children's touch handling is unchanged.
 */
package com.sytalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout{
	private float touchStartX = -1;
	
	public SlidingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e){
		return super.onInterceptTouchEvent(e);
	}
}
