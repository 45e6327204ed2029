/*
 * Hosts a two-tab charging screen: a tab strip is bound to a ViewPager, and the pager's adapter
 * serves pages from the activity's own fragments list, which onCreate fills with newPage(0) and
 * newPage(1). The tab titles come from tabTitleIds and the title bar text from titleId, so these
 * package-private methods decide what the screen shows. onPageSelected keeps currentPage up to
 * date, pausing the page being left. dispatchKeyEvent reads currentPage so the visible page can
 * consume the back key.
 */
package com.sytalor.coopay.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.coopay.ui.fragment.ChargingOtherFragment;
import com.sytalor.coopay.ui.fragment.ChargingSelfFragment;
import com.sytalor.util.NetworkUtils;
import com.sytalor.util.ToastUtils;
import com.sytalor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ChargingActivity extends FragmentActivity implements OnPageChangeListener {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private MyPagerAdapter pagerAdapter;
	
	/**
	 * Shows a short toast when no network is available and returns false; otherwise returns true.
	 * onPageSelected calls it only for the toast.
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
			// Only a BaseFragment page can hold back the key. When its isProgressCancelable
			// returns true, the key-down is consumed and the activity stays open: on page 1 with
			// that flag set, pressing back does nothing here. Every other case goes to the default
			// handling.
			if (pagerAdapter.getItem(currentPage) instanceof BaseFragment) {
				if (true == ((BaseFragment) pagerAdapter.getItem(currentPage)).isProgressCancelable()) {
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(kv);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fm_template);
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setShouldExpand(true);
		
		TextView titleBar = (TextView) findViewById(R.id.batText);
		titleBar.setText(titleId());
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		// Converts 4 dp to pixels for the screen's density, for example 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		tabStrip.setViewPager(pager);
		// Page changes reach the activity through the strip, and this is how onPageSelected keeps
		// currentPage in step.
		tabStrip.setOnPageChangeListener(this);
		
		// The adapter reads this list in getItem, so it needs one entry for each tab title, in the
		// same order as tabTitleIds.
		fragments.add(newPage(0));
		fragments.add(newPage(1));
	}

	/** The title bar's text. BuyBonusActivity, which hosts its own pages here, gives its own. */
	int titleId() {
		return R.string.charging;
	}

	/** The tab titles, in page order. */
	int[] tabTitleIds() {
		return new int[] { R.string.sub_item_chargingself, R.string.sub_item_chargingother };
	}

	/** The page shown at the position: 0 for oneself, 1 for another. */
	Fragment newPage(int position) {
		// Any position other than 0 gives the other-account page.
		return position == 0 ? new ChargingSelfFragment() : new ChargingOtherFragment();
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
	 * Index of the page last reported as selected; it starts at 0, the first tab.
	 */
	private int currentPage = 0;
	@Override
	public void onPageSelected(int position) {
		checkNetwork();
		// The old index is read before it is replaced, so the page being left is the one paused:
		// moving from 0 to 1 pauses page 0 and then stores 1.
		if (fragments.get(currentPage) instanceof BaseFragment) {
			((BaseFragment)fragments.get(currentPage)).onPause();
		}
		currentPage = position;
	}
	
	List<Fragment> fragments = new ArrayList<Fragment>();
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		final ChargingActivity activity;
		private final String[] titles;

		public MyPagerAdapter(ChargingActivity activity,
				FragmentManager fm) {
			super(fm);
			this.activity = activity;
			// Only the first two title ids are read, so there are always two tabs and getCount
			// returns 2.
			titles = new String[] {
					activity.getString(activity.tabTitleIds()[0]),
					activity.getString(activity.tabTitleIds()[1])
			};
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the activity's existing instance instead of creating a new one; an index
			// past the end of the list throws IndexOutOfBoundsException.
			return activity.fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
