package com.sytalor.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Builder that overrides every AlertDialog.Builder setter so that each value lands in its own
 * AlertParams instead of the platform builder's state. create() then builds a CustomAlertDialog
 * from those params alone. Every override delegates to a named method that returns
 * CustomAlertBuilder, so chains started with those names keep the subtype.
 */
public class CustomAlertBuilder extends AlertDialog.Builder {
	
   /**
    * Single store for everything set on this builder. It is never reset, so each create() call
    * applies the same values to a fresh dialog.
    */
   private final AlertParams params;
   
	public CustomAlertBuilder(Context context) {
		super(context);
		// AlertParams keeps the context. The resource-id setters below resolve their text through
		// it at the moment they are called, not at create() time.
		params = new AlertParams(context);
	}
	
	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		return setTitleId(titleId);
	}

	@Override
	public AlertDialog.Builder setSingleChoiceItems(int itemsId,
			int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItemsRes(itemsId, checkedItem, listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButtonId(textId, listener);
	}

	@Override
	public AlertDialog.Builder setMultiChoiceItems(int itemsId,
			boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItemsRes(itemsId, checkedItems, listener);
	}

	@Override
	public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		return storeCancelListener(listener);
	}

	@Override
	public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
		return storeKeyListener(listener);
	}

	@Override
	public AlertDialog.Builder setSingleChoiceItems(Cursor cursor,
			int checkedItem, String labelColumn,
			DialogInterface.OnClickListener listener) {
		return setCursorSingleChoice(cursor, checkedItem, labelColumn, listener);
	}

	@Override
	public AlertDialog.Builder setCursor(final Cursor cursor,
			final DialogInterface.OnClickListener listener, final String labelColumn) {
		return setCursorItems(cursor, listener, labelColumn);
	}

	@Override
	public AlertDialog.Builder setMultiChoiceItems(Cursor cursor,
			String isCheckedColumn, String labelColumn,
			DialogInterface.OnMultiChoiceClickListener listener) {
		return setCursorMultiChoice(cursor, isCheckedColumn, labelColumn, listener);
	}

	@Override
	public AlertDialog.Builder setIcon(Drawable icon) {
		return setIconDrawable(icon);
	}

	@Override
	public AlertDialog.Builder setCustomTitle(View customTitleView) {
		return setCustomTitleView(customTitleView);
	}

	@Override
	public AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		return storeItemSelectedListener(listener);
	}

	@Override
	public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter,
			int checkedItem, DialogInterface.OnClickListener listener) {
		return setAdapterSingleChoice(adapter, checkedItem, listener);
	}

	@Override
	public AlertDialog.Builder setAdapter(final ListAdapter adapter,
			final DialogInterface.OnClickListener listener) {
		return setAdapterItems(adapter, listener);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return setTitleText(title);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setCancelable(boolean cancelable) {
		return setCancelableFlag(cancelable);
	}

	@Override
	public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItemsArray(items, checkedItem, listener);
	}

	@Override
	public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		return setItemsArray(items, listener);
	}

	@Override
	public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
		return setItemsId(itemsId, listener);
	}

	@Override
	public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items,
			boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItemsArray(items, checkedItems, listener);
	}

	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		return setMessageId(messageId);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButtonId(textId, listener);
	}

	@Override
	public AlertDialog.Builder setView(View view) {
		return setViewInternal(view);
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		return setMessageText(message);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNegativeButtonText(text, listener);
	}

	@Override
   public AlertDialog.Builder setInverseBackgroundForced(boolean forceInverseBackground) {
        return setInverseBackgroundFlag(forceInverseBackground);
    }

	@Override
	public AlertDialog.Builder setIcon(int iconId) {
		return setIconId(iconId);
	}

	@Override
	public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return setNeutralButtonId(textId, listener);
	}

	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNeutralButtonText(text, listener);
	}

	/**
     * Creates an {@link AlertDialog} with the arguments supplied to this
     * builder.
     * <p>
     * Calling this method does not display the dialog; {@link #show()}
     * creates and displays it.
     */
	@Override
    public AlertDialog create() {
        // A new dialog is built on every call, so calling create() or show() twice yields two
        // independent dialogs.
        final CustomAlertDialog dialog = new CustomAlertDialog(params.context);
        // The collected params are pushed into the new dialog's controller before the dialog-level
        // settings below.
        params.apply(dialog.controller);
        dialog.setCancelable(params.cancelable);
        // The cancel listener is always applied, even when it is null. That replaces any listener
        // the dialog set up for itself.
        dialog.setOnCancelListener(params.cancelListener);
        // The key listener is applied only when one was stored. With none stored, the dialog keeps
        // whatever key handling it already had.
        if (params.keyListener != null) {
            dialog.setOnKeyListener(params.keyListener);
        }
        return dialog;
    }
	
	/**
	 * The icon id and the icon drawable are separate fields. Setting one does not clear the other.
	 */
	public CustomAlertBuilder setIconId(int iconId){
		params.iconId = iconId;
		return this;
	}
	
	public  CustomAlertBuilder setIconDrawable(Drawable icon){
        params.icon = icon;
        return this;
	}
	
	public CustomAlertBuilder setPositiveButtonId(int textId, DialogInterface.OnClickListener listener){
		 // The text is looked up immediately, so an unknown id throws Resources.NotFoundException
		 // here rather than in create().
		 params.positiveButtonText = params.context.getText(textId);
         params.positiveButtonListener = listener;
		 return this;
	}
	
	public CustomAlertBuilder setNegativeButtonId(int textId, DialogInterface.OnClickListener listener){
		params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
		return this;
	}
	
	public CustomAlertBuilder setNeutralButtonId(int textId, DialogInterface.OnClickListener listener){
		params.neutralButtonText = params.context.getText(textId);
        params.neutralButtonListener = listener;
		return this;
	}

	public CustomAlertBuilder setTitleId(int titleId){
        // Shares the field with setTitleText, so whichever of the two is called last wins.
        params.title = params.context.getText(titleId);
        return this;
	}
	
	public CustomAlertBuilder setTitleText(CharSequence title){
        params.title = title;
        return this;
	}

	public CustomAlertBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener){
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
	}

	public CustomAlertBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener){
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
	}

	public CustomAlertBuilder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener){
        params.neutralButtonText = text;
        params.neutralButtonListener = listener;
        return this;
	}

	/**
     * Sets the message to display.
     * 
     * @param messageId The resource id of the message to display.
     * 
     */
	public CustomAlertBuilder setMessageId(int messageId){
        // Resolved immediately, and shares the field with setMessageText, so the last call wins.
        params.message = params.context.getText(messageId);
        return this;
	}

	/**
     * Sets the message to display.
     * 
     * @param message The {@link CharSequence} to display.
     * 
     */
	public CustomAlertBuilder setMessageText(CharSequence message) {
        params.message = message;
        return this;
	}

	/**
     * Sets the cancelable flag for this dialog.
     * 
     * @param cancelable
     */
	public CustomAlertBuilder setCancelableFlag(boolean cancelable){
        params.cancelable = cancelable;
        return this;
	}

	/**
     * Sets a listener to be invoked when the dialog is canceled.
     * 
     * @param onCancelListener The {@link DialogInterface.OnCancelListener} to use.
     */
	public CustomAlertBuilder storeCancelListener(DialogInterface.OnCancelListener onCancelListener){
        // A null listener is stored as given, and create() passes it through unchanged.
        params.cancelListener = onCancelListener;
        return this;
	}

	/**
     * Sets a listener to be invoked when a key is pressed in the dialog.
     */
	public CustomAlertBuilder storeKeyListener(DialogInterface.OnKeyListener onKeyListener){
        // A null listener is stored, but create() skips it, so passing null does not remove a
        // listener the dialog already has.
        params.keyListener = onKeyListener;
        return this;
	}
	
	/**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     * @param itemsId the resource id of an array i.e. R.array.foo
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setItemsId(int itemsId, DialogInterface.OnClickListener listener){
        // getTextArray resolves the array now and throws Resources.NotFoundException for an
        // unknown id. The items, cursor and adapter fields are separate, so this does not clear a
        // cursor or adapter set earlier.
        params.items = params.context.getResources().getTextArray(itemsId);
        params.itemsListener = listener;
        return this;
	}
	/**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     * @param items an array of the items to be displayed in the dialog.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setItemsArray(CharSequence[] items, DialogInterface.OnClickListener listener){
        // The array itself is stored. The items, cursor and adapter sources are not cleared when
        // another one is set.
        params.items = items;
        params.itemsListener = listener;
        return this;
	}

	/**
     * Set a list of items, which are supplied by the given {@link Cursor},
     * to be displayed in the dialog as the content, you will be notified of 
     * the selected item via the supplied listener.
     * 
     * @param cursor the {@link Cursor} to retrieve the items from.
     * @param listener notified when an item on the list is clicked.
     * @param labelColumn The column name on the cursor containing the string
     *          to display in the label.
     * 
     */
	public CustomAlertBuilder setCursorItems(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn){
        // itemsListener is shared with every single-choice and plain list setter, so the last such
        // call decides the click listener.
        params.cursor = cursor;
        params.labelColumn = labelColumn;
        params.itemsListener = listener;
        return this;
	}

	/**
     * Set a list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param adapter The {@link ListAdapter} to supply the list of items
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setAdapterItems(ListAdapter adapter, DialogInterface.OnClickListener listener){
        // Leaves any items array or cursor from earlier calls in place.
        params.adapter = adapter;
        params.itemsListener = listener;
        return this;
	}

	/**
     * Set a multi-choice list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param itemsId the resource id of an array i.e. R.array.foo
     * @param checkedItems specifies which items are checked.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setMultiChoiceItemsRes(int itemsId, boolean[] checkedItems, 
            DialogInterface.OnMultiChoiceClickListener listener){
        // Multi-choice clicks go to multiChoiceListener, a field separate from itemsListener.
        params.items = params.context.getResources().getTextArray(itemsId);
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        // This builder only ever sets this flag to true. A later single-choice call does not reset
        // it, and isSingleChoice is not reset here either.
        params.isMultiChoice = true;
        return this;
	}

	/**
     * Set a multi-choice list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param items the text of the items to be displayed in the list.
     * @param checkedItems specifies which items are checked.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setMultiChoiceItemsArray(CharSequence[] items, boolean[] checkedItems, 
            DialogInterface.OnMultiChoiceClickListener listener){
        params.items = items;
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        params.isMultiChoice = true;
        return this;
	}

	/**
     * Set a multi-choice list of items, supplied by the given {@link Cursor},
     * to be displayed in the dialog as the content.
     * 
     * @param cursor the cursor used to provide the items.
     * @param isCheckedColumn specifies the column name on the cursor to use to determine
     *        whether a checkbox is checked or not.
     * @param labelColumn The column name on the cursor containing the string to display
     *        in the label.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setCursorMultiChoice(Cursor cursor, String isCheckedColumn, String labelColumn, 
            DialogInterface.OnMultiChoiceClickListener listener){
        // Besides labelColumn, the cursor must contain the isCheckedColumn column, which supplies
        // each row's checked state.
        params.cursor = cursor;
        params.multiChoiceListener = listener;
        params.isCheckedColumn = isCheckedColumn;
        params.labelColumn = labelColumn;
        params.isMultiChoice = true;
        return this;
	}
	
	/**
     * Set the layout to display in the dialog.
     * 
     * @param view The view to display in the dialog.
     * 
     */
	public CustomAlertBuilder setViewInternal(View view) {
        params.customView = view;
        params.viewSpecified = false;
        return this;
    }

	/**
     * Set a single-choice list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param itemsId the resource id of an array i.e. R.array.foo
     * @param checkedItem specifies which item is checked.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setSingleChoiceItemsRes(
			int itemsId, int checkedItem, DialogInterface.OnClickListener listener){
		// Resolved immediately. checkedItem is stored as an index into this array, unchecked
		// against its length.
		params.items = params.context.getResources().getTextArray(itemsId);
        params.itemsListener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        return this;
	}
	
	/**
     * Set a single-choice list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param items the items to be displayed.
     * @param checkedItem specifies which item is checked.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setSingleChoiceItemsArray(
			CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener){
		params.items = items;
        params.itemsListener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        return this;
	}
	
	/**
     * Set a single-choice list of items, supplied by the given {@link Cursor},
     * to be displayed in the dialog as the content.
     * 
     * @param cursor the {@link Cursor} to retrieve the items from.
     * @param checkedItem specifies which item is checked.
     * @param labelColumn The column name on the cursor containing the string to display in the
     *          label.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setCursorSingleChoice(Cursor cursor, int checkedItem, String labelColumn, 
            DialogInterface.OnClickListener listener){
		// The cursor must contain labelColumn. checkedItem is stored as given and not checked
		// against the cursor's row count.
		params.cursor = cursor;
        params.itemsListener = listener;
        params.checkedItem = checkedItem;
        params.labelColumn = labelColumn;
        params.isSingleChoice = true;
        return this;
	}
	
	/**
     * Set a single-choice list of items to be displayed in the dialog as the content,
     * you will be notified of the selected item via the supplied listener.
     * 
     * @param adapter The {@link ListAdapter} to supply the list of items
     * @param checkedItem specifies which item is checked.
     * @param listener notified when an item on the list is clicked.
     * 
     */
	public CustomAlertBuilder setAdapterSingleChoice(ListAdapter adapter, int checkedItem, 
            DialogInterface.OnClickListener listener){
		// The adapter replaces any earlier adapter, but it does not clear an items array or cursor
		// set before.
		params.adapter = adapter;
        params.itemsListener = listener;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        return this;
	}

	/**
     * Sets the custom title to display.
     * 
     * @param customTitleView The custom title to display.
     * 
     */
	public CustomAlertBuilder setCustomTitleView(View customTitleView){
        // Stored next to title. Setting one does not clear the other.
        params.customTitleView = customTitleView;
        return this;
	}
	
	/**
     * Set the listener to be called when an item in the list is selected.
     * 
     * @param listener the OnItemSelectedListener to be called when an item is selected.
     * 
     */
	public CustomAlertBuilder storeItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        // Item-selection events are kept apart from the click listener in itemsListener.
        params.itemSelectedListener = listener;
        return this;
	}

	/**
     * Sets whether the dialog uses the inverse background.
     * 
     * @param useInverseBackground
     */
    public CustomAlertBuilder setInverseBackgroundFlag(boolean useInverseBackground){
        // Stored only. It takes effect when create() applies params to the dialog.
        params.inverseBackground = useInverseBackground;
        return this;
    }

    /**
     * Always goes through create(), so every show() builds and displays a new dialog.
     */
    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
	
}
