/*
 * Shows the available languages as a single-choice list and pre-checks the saved choice from the
 * "coobill_client" preferences. Clicks go to LanguageItemClickListener together with those
 * preferences.
 */
package com.sytalor.coopay.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseActivity;

public class LanguageSwitchActivity extends BaseActivity {
	ListView listView = null;
	int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_language_switch);

		TextView titleTxt = (TextView) this.findViewById(R.id.batText);
		titleTxt.setText(R.string.item_language_select);

		listView = (ListView) findViewById(R.id.languageList);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item_singlechoice, getResources()
						.getStringArray(R.array.select_language_item)));

		SharedPreferences preferences = getSharedPreferences(
				"coobill_client", MODE_PRIVATE);
		selectedIndex = preferences.getInt("id", -1);

		// The stored "id" is one less than the list position. The default -1 checks row 0, and a
		// stored 2 checks row 3.
		listView.setItemChecked(selectedIndex + 1, true);

		listView.setOnItemClickListener(new LanguageItemClickListener(this,
				preferences));
	}

	@Override
	protected void onResume() {
		// Network availability is checked each time the screen comes back to the foreground.
		checkNetworkAvailable();
		super.onResume();
	}
}
