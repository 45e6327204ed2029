package com.sytalor.coopay.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytalor.coopay.R;

public class PassworgMgrActivity$MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * internal data
     */
    private final String[] titles;
    final PassworgMgrActivity activity;

    /**
     * functions
     */
    public PassworgMgrActivity$MyPagerAdapter(PassworgMgrActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        titles = new String[]{activity.getString(R.string.sub_item_logpwd_change), activity.getString(R.string.sub_item_paypwd_change)};
    }

    /**
     * overrides
     */
    @Override
    public int getCount() {
        return titles.length;
    }
    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
