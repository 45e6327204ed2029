/*
 * Hands the tapped country back to whoever started SelectCountryCodeActivity. The adapter's cursor
 * is positioned on the tapped row, and the country_code and english_name columns are read from it.
 * They go into a result Intent under countryCode and countryEngName, the result is set to
 * RESULT_OK, and the activity closes.
 */
package com.sytalor.coopay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCountryCodeActivity activity;

    CountryItemClickListener(SelectCountryCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor is moved to the tapped row first; it is left on the last row drawn.
        activity.countryAdapter.getCursor().moveToPosition(position);
        // Both reads depend on the moveToPosition call above, because each getString reads
        // whichever row the shared cursor is on at that moment.
        String countryCode = activity.countryAdapter.getCursor().
                getString(activity.countryAdapter.getCursor().getColumnIndex("country_code"));
        String countryEngName = activity.countryAdapter.getCursor().
                getString(activity.countryAdapter.getCursor().getColumnIndex("english_name"));
        Intent data = new Intent();
        data.putExtra("countryCode", countryCode);
        data.putExtra("countryEngName", countryEngName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
