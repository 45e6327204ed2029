/*
 * Shows the channels returned by MainItemManager.loadOtherChannels in a grid under a "more" title.
 * Taps go to MoreGridItemClickListener, which receives the same adapter that backs the grid.
 */
package com.sytalor.coopay.ui;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.item.MainItemManager;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.adapter.GridAdapter;

public class MoreGridViewActivity extends BaseActivity {
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_more);
		TextView titleTxt = (TextView) this.findViewById(R.id.batText);
		titleTxt.setText(R.string.more);
		gridView = (GridView) findViewById(R.id.gridViewMore);
		GridAdapter adapter = new GridAdapter(this, MainItemManager
				.getInstance().loadOtherChannels());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MoreGridItemClickListener(this,
				adapter));
	}
}
