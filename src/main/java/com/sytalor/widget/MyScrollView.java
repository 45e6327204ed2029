/*
 * A ScrollView that leaves a gesture to its children when the gesture is more horizontal than
 * vertical. Movement is summed as absolute steps from ACTION_DOWN onward. For example, a drag of
 * 30 px right and 10 px down is not intercepted, while a drag of 10 px right and 30 px down is
 * decided by ScrollView's own logic.
 */
package com.sytalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private float totalDx;
	private float totalDy;
	private float lastX;
	private float lastY;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				totalDx = totalDy = 0;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE :
				float curX = ev.getX();
				float curY = ev.getY();
				totalDx += Math.abs(curX - lastX);
				totalDy += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;
				// Let horizontal drags pass through to the children
				if (totalDx > totalDy) {
					return false;
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
