/*
 * Opens the activity's drag layout on any click, whichever view fires it.
 */
package com.sytalor.coopay;

import android.view.View;

class MainViewClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dragLayout.open();
    }

}
