/*
 * Opens DetailTransactionActivity for the tapped row and passes the matching TransactionBean as
 * the bean extra.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.domain.TransactionBean;

class TransactionItemClickListener implements AdapterView.OnItemClickListener {
    final TransactionsNewActivity activity;

    TransactionItemClickListener(TransactionsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= activity.transAdapter.getCount()) {
            Intent intent = new Intent(activity,
                    DetailTransactionActivity.class);
            // The adapter is read at position minus one, so tapped row 1 maps to adapter item 0.
            intent.putExtra("bean",
                    (TransactionBean) activity.transAdapter.getItem(position - 1));
            activity.startActivity(intent);
        }
    }
}
