/*
 * Item click listener that AlertParams attaches to the list it builds; it holds that same params
 * object and dialog.
 */
package com.sytalor.widget.alert;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Passes a click on the dialog's list to the builder's listener. A plain list closes the dialog;
 * a multi-choice list records the new checked state first.
 */
class AlertListClickListener implements AdapterView.OnItemClickListener {
    final AlertParams params;
    final AlertDialog dialog;

    AlertListClickListener(AlertParams params, AlertDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (params.isMultiChoice) {
            // ListView updates the check before calling this listener, so this reads the state
            // after the click.
            boolean checked = ((ListView) parent).isItemChecked(position);
            // The flag array is written only inside its bounds, so clicks on rows past its end are
            // not recorded.
            if (params.checkedItems != null && position < params.checkedItems.length)
                params.checkedItems[position] = checked;
            if (params.multiChoiceListener != null)
                params.multiChoiceListener.onClick(dialog, position, checked);
            return;
        }
        if (params.itemsListener != null)
            params.itemsListener.onClick(dialog, position);
        // A single-choice list stays open so the choice can be confirmed with a button.
        if (!params.isSingleChoice)
            dialog.dismiss();
    }
}
