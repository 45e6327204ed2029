/*
 * Handles both pull directions on the transaction list. Each direction stamps the current time as
 * the last-updated label, sets showBlock on TransactionsNewActivity, and calls queryTransactions.
 * The reply is read by TransactionsResultCallback.
 */
package com.sytalor.coopay.ui;

import android.text.format.DateFormat;
import android.widget.ListView;

import com.sytalor.widget.pulllist.PullToRefreshBase;

/**
 * Pull down sets showBlock to 1, pull up sets 2, and both then query again.
 */
class TransactionsRefreshListener implements com.sytalor.widget.pulllist.OnRefreshListener2<ListView> {
    final TransactionsNewActivity activity;

    TransactionsRefreshListener(TransactionsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        long time = System.currentTimeMillis();
        if (time != 0) {
            // The time is written as year-month-day and hour:minute. It is set on the loading
            // layout before the query starts, so the label shows while the request runs.
            String label = DateFormat.format("yyyy-MM-dd kk:mm", time).toString();
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        activity.showBlock = 1;
        activity.queryTransactions();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        long time = System.currentTimeMillis();
        if (time != 0) {
            String label = DateFormat.format("yyyy-MM-dd kk:mm", time).toString();
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        activity.showBlock = 2;
        activity.queryTransactions();
    }
}
