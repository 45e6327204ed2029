/*
 * Handles each transaction query started by TransactionsNewActivity. It stops the pull-to-refresh
 * indicator and, on success, updates the paging ids newer and older according to showBlock. It
 * parses the JSON records into beansArray and rebinds the adapter. If no record arrives, it shows
 * the end-of-list footer and disables pulling. Failures show the server message, a message
 * resolved from the result code, or a generic toast. Finally the list selection is moved based on
 * showBlock.
 */
package com.sytalor.coopay.ui;

import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.TransactionBean;
import com.sytalor.coopay.entity.response.QueryTransactionsResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.pulllist.PullToRefreshBase;

import java.util.List;

public class TransactionsResultCallback implements ResultCallback {
    final TransactionsNewActivity activity;

    public TransactionsResultCallback(TransactionsNewActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        // This runs first so the refresh indicator stops on every path, including a null result.
        activity.mPullRefreshListView.onRefreshComplete();

        if (result != null && result.getStatus() == 0) {
            String response = (String) result.getReturnObject("operationDeliver");
            QueryTransactionsResponse queryTransactionsResponse = new QueryTransactionsResponse(response);
            if (queryTransactionsResponse.getResult() == 0) {
                if (activity.transAdapter != null) {
                    activity.transAdapter.notifyDataSetChanged();
                }
                // showBlock 0 sets both cursors, 1 sets only lastIdOlder, and 2 sets only
                // lastIdNewer.
                if (activity.showBlock == 0) {
                    activity.lastIdNewer = queryTransactionsResponse.getPreSessionId();
                    activity.lastIdOlder = queryTransactionsResponse.getLastSessionId();
                } else if (activity.showBlock == 1) {
                    activity.lastIdOlder = queryTransactionsResponse.getLastSessionId();
                } else if (activity.showBlock == 2) {
                    activity.lastIdNewer = queryTransactionsResponse.getPreSessionId();
                }

                String jsonData = queryTransactionsResponse.getTransactionRecord();
                if (jsonData != null) {
                    try {
                        // Each parsed bean is appended to the shared beansArray and the adapter is
                        // set up again with the whole array. An empty list leaves the adapter as
                        // it was.
                        List<TransactionBean> beans = activity.parseTransactions(jsonData);
                        for (TransactionBean bean : beans) {
                            activity.beansArray.add(bean);
                            activity.setupAdapter(activity.beansArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A fixed message is shown when parsing the records throws.
                        ToastUtils.show(activity, "服务器版本过低，请联系服务器开发人员，更新服务器软件", Toast.LENGTH_LONG);
                    }
                } else {
                    // A null record is taken as the end of the history: the adapter is bound, the
                    // footer is added, and the pull mode is set to DISABLED.
                    activity.setupAdapter(activity.beansArray);
                    activity.list.addFooterView(activity.footerView);
                    activity.mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                // An empty error message counts the same as a null one. Result code 3 with no
                // message, for example, is looked up as "3".
                if (queryTransactionsResponse.getErrorMessage() != null && !queryTransactionsResponse.getErrorMessage().isEmpty()) {
                    ToastUtils.show(activity, queryTransactionsResponse.getErrorMessage(), Toast.LENGTH_LONG);
                } else {
                    String errMessage = activity.resolveErrorMessage(Integer.toString(queryTransactionsResponse.getResult()));
                    ToastUtils.show(activity, errMessage, Toast.LENGTH_LONG);
                }
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.result_hint_failed_record), Toast.LENGTH_LONG);
        }
        // Page 2 moves the list to its first row, and every other state moves it to its last.
        if (activity.showBlock == 2) {
            activity.list.setSelection(0);
        } else {
            // With 10 rows, getCount() - 1 selects row 9.
            activity.list.setSelection(activity.list.getCount() - 1);
        }
    }
}
