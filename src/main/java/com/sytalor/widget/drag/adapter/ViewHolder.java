package com.sytalor.widget.drag.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for grid view item
 * 
 */
public class ViewHolder {
	final ReorderGridAdapter adapter;
	
	/** Whether the delete button may be shown for this item
	 */
	boolean showDelete;
	boolean selected;
	ImageView icon;
	TextView title;
	ImageView deleteButton;

	/**
	 * Items start with the delete button allowed and not selected; the adapter clears showDelete
	 * for the More item.
	 */
	public ViewHolder(final ReorderGridAdapter adapter){
		this.adapter = adapter;
		this.showDelete = true;
		this.selected = false;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public boolean getShowDelete()
	{
		return this.showDelete;
	}
}
