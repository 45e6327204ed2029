/*
 * Callback that receives the page view now shown and its adapter position.
 */
package com.sytalor.widget;

import android.view.View;

/**
 * Told by a ViewFlow each time it has switched to another page.
 */
public interface ViewFlowListener {
    void onSwitched(View view, int position);
}
