/*
 * Shows two password-change pages, login password and pay password, in a ViewPager with a
 * PagerSlidingTabStrip title row. MyPagerAdapter takes its page count from its two title strings
 * and its pages from the activity's fragments list, so titles and pages line up by position. Page
 * events reach the activity through the tab strip, and each page selection triggers a network
 * check.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.util.NetworkUtils;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.fragment.LoginPasswordChgFragment;
import com.sytalor.coopay.ui.fragment.PayPasswordChgFragment;
import com.sytalor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PassworgMgrActivity extends FragmentActivity implements OnPageChangeListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Returns false and shows a short toast through the application context when no network is
     * available, and true otherwise.
     */
    public boolean checkNetwork(){
    	boolean res=true;
    	if (!NetworkUtils.isNetworkAvailable(CooBillApplication.getInstance())) {
              ToastUtils.show(CooBillApplication.getInstance().getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
              res=false;
        }
    	return res;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fm_template);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);

        TextView temp = (TextView) findViewById(R.id.batText);
        temp.setText(R.string.item_password_mgr);
        
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabStrip.setViewPager(viewPager);
        // Page events reach this activity through the tab strip; only onPageSelected acts on them.
        tabStrip.setOnPageChangeListener(this);
        
        // Index 0 must stay the login-password page and index 1 the pay-password page to match the
        // order of the titles.
        fragments.add(new LoginPasswordChgFragment());
        fragments.add(new PayPasswordChgFragment());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    	// 网络检测
    	checkNetwork();
    }

    /**
     * title bar back key event handler
     * @param v
     */
    public void onTitleBarBack(View v) {
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;
        final PassworgMgrActivity activity;

        public MyPagerAdapter(PassworgMgrActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            // Two titles, so getCount is 2; reordering them without reordering the fragments list
            // would put the wrong titles on the pages.
            titles = new String[]{activity.getString(R.string.sub_item_logpwd_change), activity.getString(R.string.sub_item_paypwd_change)};
        }

        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public Fragment getItem(int position) {
            // Reads the activity's list at call time, so position 0 or 1 returns the fragment
            // added there in onCreate.
            return activity.fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
