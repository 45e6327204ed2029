/*
 * Hosts a three-tab transfer screen: a tab strip is bound to a ViewPager, and the pager's adapter
 * hands out fragments from the activity's fragments list. onCreate fills that list with the
 * account, DaiFu and bonus transfer pages, in tab order. onPageSelected, called through the
 * strip's listener, updates currentPage and pauses the page being left on each switch.
 * dispatchKeyEvent reads currentPage so the visible page can swallow the back key. The adapter's
 * fixed array of three titles sets the page count.
 */
package com.sytalor.coopay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.coopay.ui.fragment.TransferBonusFragment;
import com.sytalor.coopay.ui.fragment.TransferCooBillAccountFragment;
import com.sytalor.coopay.ui.fragment.TransferDaiFuFragment;
import com.sytalor.util.NetworkUtils;
import com.sytalor.util.ToastUtils;
import com.sytalor.widget.PagerSlidingTabStrip;
import com.sytalor.widget.SelectCountryCodeView;

import java.util.ArrayList;
import java.util.List;

public class CooBillTransferActivity extends FragmentActivity implements OnPageChangeListener {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private MyPagerAdapter pagerAdapter;
	
	/**
	 * Shows a short toast and returns false when no network is available, otherwise returns true.
	 * onPageSelected uses it only for the toast.
	 */
	public boolean checkNetwork() {
        boolean bLinkFlag = true;
        if (!NetworkUtils.isNetworkAvailable(CooBillApplication.getInstance())) {
            ToastUtils.showToast(CooBillApplication.getInstance().getApplicationContext(),
                    getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            bLinkFlag = false;
        }

        return bLinkFlag;
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent kv) {
		// Consume the back key when the current page handles it itself
		if (kv.getAction() == KeyEvent.ACTION_DOWN && kv.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only a BaseFragment page can stop the back key. If its isProgressCancelable returns
			// true, the key-down is consumed and the activity is not finished. Non-BaseFragment
			// pages, other keys and key-up events all fall through to the default handling.
			if (pagerAdapter.getItem(currentPage) instanceof BaseFragment) {
				if (true == ((BaseFragment) pagerAdapter.getItem(currentPage)).isProgressCancelable()) {
					
					return true;
				}
			}
		}
		
		return super.dispatchKeyEvent(kv);
	}
	
	@Override
	public void onConfigurationChanged(Configuration cou) {
	    // LocaleUtils.getLanguageId runs before the default configuration handling; its return
	    // value is not kept.
	    LocaleUtils.getLanguageId();
		super.onConfigurationChanged(cou);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fm_template);
		
		
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setShouldExpand(true);
		
		TextView titleBar = (TextView) findViewById(R.id.batText);
		titleBar.setText(R.string.coobill_transfer);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		// Converts 4 dp to pixels for the current density, for example 12 px at density 3.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		tabStrip.setViewPager(pager);
		// Registering the activity here is what makes onPageSelected run, so currentPage follows
		// the strip's selection.
		tabStrip.setOnPageChangeListener(this);
		
		// The order must match the titles array in MyPagerAdapter, because getItem returns the
		// entry at the same index as the tab; three titles need three entries.
		fragments.add(new TransferCooBillAccountFragment());
		fragments.add(new TransferDaiFuFragment());
		fragments.add(new TransferBonusFragment());
	}

	public void onTitleBarBack(View v) {
        finish();
    }
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	/**
	 * Starts at 0, matching the first tab that the pager shows.
	 */
	private int currentPage = 0;
	@Override
	public void onPageSelected(int position) {
		checkNetwork();
		// The page under the old index is paused before the index changes: switching from 2 to 0
		// pauses the bonus page and then stores 0.
		if (fragments.get(currentPage) instanceof BaseFragment) {
			((BaseFragment)fragments.get(currentPage)).onPause();
		}
		currentPage = position;
	}
	
	List<Fragment> fragments = new ArrayList<Fragment>();
	SelectCountryCodeView countryCodeView = null;
	EditText editText = null;
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		final CooBillTransferActivity activity;
		private final String[] titles;

		public MyPagerAdapter(CooBillTransferActivity activity,
				FragmentManager fm) {
			super(fm);
			this.activity = activity;
			// Three fixed strings, so getCount always returns 3 and getPageTitle accepts only
			// positions 0 to 2.
			titles = new String[] {
					activity.getString(R.string.sub_item_transfer_coobill),
					activity.getString(R.string.sub_item_transfer_daifu),
					activity.getString(R.string.sub_item_transfer_bonus)
			};
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance held by the activity without creating one, so each page keeps
			// one object across calls.
			return activity.fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
