/*
 * Collects dialog settings in package fields and writes them into an AlertDialog in apply. When a
 * list source is set, createListView builds a ListView whose row layout, adapter and choice mode
 * follow the multi- and single-choice flags. That list gets an AlertListClickListener, which reads
 * from and writes back into this same object.
 */
package com.sytalor.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Everything set on a CustomAlertBuilder; apply() writes it into a new dialog.
 */
class AlertParams {
    final Context context;
    int iconId;
    Drawable icon;
    CharSequence title;
    CharSequence message;
    CharSequence positiveButtonText;
    DialogInterface.OnClickListener positiveButtonListener;
    CharSequence negativeButtonText;
    DialogInterface.OnClickListener negativeButtonListener;
    CharSequence neutralButtonText;
    DialogInterface.OnClickListener neutralButtonListener;
    boolean cancelable = true;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnKeyListener keyListener;
    CharSequence[] items;
    ListAdapter adapter;
    DialogInterface.OnClickListener itemsListener;
    Cursor cursor;
    String labelColumn;
    /** not used: cursor lists start unchecked */
    String isCheckedColumn;
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    boolean[] checkedItems;
    boolean isMultiChoice;
    boolean isSingleChoice;
    /**
     * Position checked at the start in a single-choice list; -1 means none.
     */
    int checkedItem = -1;
    View customView;
    boolean viewSpecified;
    View customTitleView;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    /** not used: the platform dialog has no inverse background any more */
    boolean inverseBackground;

    AlertParams(Context context) {
        this.context = context;
    }

    void apply(AlertDialog dialog) {
        // A custom title replaces the title text and the icon entirely.
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            if (title != null)
                dialog.setTitle(title);
            if (icon != null)
                dialog.setIcon(icon);
            // The resource id is set after the drawable, so it wins when both are given.
            if (iconId != 0)
                dialog.setIcon(iconId);
        }
        if (message != null)
            dialog.setMessage(message);
        // A button is added only when it has text; its listener may be null.
        if (positiveButtonText != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
        if (negativeButtonText != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
        if (neutralButtonText != null)
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener);
        // Any list source takes the content area, and customView is used only when there is none.
        if (items != null || cursor != null || adapter != null)
            dialog.setView(createListView(dialog));
        else if (customView != null)
            dialog.setView(customView);
    }

    private ListView createListView(AlertDialog dialog) {
        ListView list = new ListView(context);
        // Multi-choice takes precedence over single-choice; with neither flag the rows are plain
        // text.
        int layout = isMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                : isSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
        // Sources are tried in order: the given adapter, then the cursor, then the items array.
        ListAdapter listAdapter = adapter;
        if (listAdapter == null && cursor != null)
            listAdapter = new SimpleCursorAdapter(context, layout, cursor, new String[] { labelColumn },
                    new int[] { android.R.id.text1 }, 0);
        if (listAdapter == null)
            listAdapter = new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
        list.setAdapter(listAdapter);
        if (isMultiChoice) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Initial checks are copied row by row, and nothing is checked when checkedItems is
            // null.
            for (int i = 0; checkedItems != null && i < checkedItems.length; i++)
                list.setItemChecked(i, checkedItems[i]);
        } else if (isSingleChoice) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (checkedItem > -1)
                list.setItemChecked(checkedItem, true);
        }
        // The click listener shares this object, so multi-choice clicks update checkedItems here.
        list.setOnItemClickListener(new AlertListClickListener(this, dialog));
        if (itemSelectedListener != null)
            list.setOnItemSelectedListener(itemSelectedListener);
        return list;
    }
}
