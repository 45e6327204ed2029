package com.sytalor.widget.drag.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.util.ResourceUtil;

import java.util.List;

public class DragAdapter extends BaseAdapter {

	/** whether the dropped item keeps its text after an exchange */
	private boolean isItemShow = false;
	/** set after an exchange so the dropped item is drawn empty once */
	private boolean isChanged = false;
	/** when false, the last item is drawn empty */
	boolean isVisible = true;

	/** position whose delete button is shown, -1 for none */
	public int selectedPosition = -1;// delete button show
	/** ListView data source */
	public List<MainGridViewItemStatus> items;

	private Context context;

	/** Item text */
	private TextView item_text;
	/** Item image */
	private ImageView item_image;
	
	/** position the last exchanged item was dropped at */
	private int last;

	public DragAdapter(Context context, List<MainGridViewItemStatus> itemList) {
		this.context = context;
		items = itemList;
	}
	
	public MainGridViewItemStatus getItemStatus(int position)
	{
		// Returns null only for a null or empty list; an out-of-range position still throws.
		if(items != null && items.size() != 0)
			return items.get(position);
		else return null;
	}
	
	public List<MainGridViewItemStatus> getItems(){
		return this.items;
	}

	/** Moves the item at dragPosition to dropPosition */
	public void exchange(int dragPosition, int dropPosition) {
		this.last = dropPosition;
		MainGridViewItemStatus exchangeItem = getItemStatus(dragPosition);
		Log.d("DragAdapter", "startPostion=" + dragPosition + ";endPosition=" + dropPosition);
		// Moving down: the insert lands after dragPosition, so dragPosition does not shift and can
		// be removed directly. For example, [a,b,c,d] with drag 1 and drop 3 becomes [a,c,d,b].
		if (dragPosition < dropPosition) {
			items.add(dropPosition + 1, exchangeItem);
			items.remove(dragPosition);
		} else {
			// Moving up or staying in place: the insert shifts the original one slot right, hence
			// remove(dragPosition + 1). For example, [a,b,c,d] with drag 3 and drop 1 becomes
			// [a,d,b,c]. Equal positions leave the list unchanged.
			items.add(dropPosition, exchangeItem);
			items.remove(dragPosition + 1);
		}
		isChanged = true;
		selectedPosition = -1;
		notifyDataSetChanged();// refresh list
	}

	/** Sets whether the dropped item keeps its text after an exchange */
	public void setShowDropItem(boolean show) {
		this.isItemShow = show;
	}
	
	public void addItem(MainGridViewItemStatus itemStatus)
	{
		// Keeps the current last item at the end and inserts the new one just before it. An empty
		// list throws here. With 5 items, the new item gets position 4 and the old last item gets
		// 5.
		MainGridViewItemStatus endItem = items.get(items.size()-1);
		itemStatus.setPosition(items.size()-1);
		endItem.setPosition(items.size());
		items.remove(items.size()-1);
		items.add(itemStatus);
		items.add(endItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null == items ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return getItemStatus(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		//Item column width
		int w = parent.getWidth();
		int colsNum = 3;
		// Three columns from the parent width less 2 px. For example, 1082 px gives 360 px per
		// cell.
		int itemWidth = (w-2)/colsNum;
		//Item column height 
		int h = Math.max(itemWidth, (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, 
				CooBillApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.griditem_height), 
				CooBillApplication.getInstance().getResources().getDisplayMetrics()));
		// Height is the larger of the column width and griditem_height. COMPLEX_UNIT_PX returns
		// the pixel value unchanged, so cells are at least square.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, h);
		
		// convertView is ignored and a new view is inflated on every call, so each remove
		// listener's position always matches the current list.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.grid_item, parent, false);
		item_text = (TextView) convertView.findViewById(R.id.text);
		item_image = (ImageView) convertView.findViewById(R.id.icon);
		MainGridViewItemStatus itemStatus = getItemStatus(position);
		item_text.setText(ResourceUtil.getResourceId(context, "string", itemStatus.getItem().itemTxt));
		item_image.setImageResource(ResourceUtil.getResourceId(context, "drawable", itemStatus.getItem().imageStr));
		if (position == 0 || position == 1 || position == items.size()-1) {	// the first two items and the last one cannot be removed
			item_text.setTextColor(context.getResources().getColor(R.color.red1));
			item_text.setEnabled(false);
		} else {
			final ImageView remove_image = (ImageView)convertView.findViewById(R.id.btnDel);
			LinearLayout deleteBar = (LinearLayout)convertView.findViewById(R.id.ll_btn);
			if (selectedPosition == position ) {// save position
				deleteBar.setVisibility(View.VISIBLE);
				Drawable drawable = deleteBar.getBackground(); 
				// Alpha 100 of 255 makes the delete bar's background translucent.
				drawable.setAlpha(100);
			} else {
				deleteBar.setVisibility(View.GONE);
			}
			
			remove_image.setOnClickListener(new ItemRemoveListener(this, position));
		}
		if (isChanged && (position == last) && (!isItemShow)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			// Cleared on the first draw of the dropped position, so it is blanked only once.
			isChanged = false;
		}
		if (!isVisible && (position == items.size()-1)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}

		convertView.setLayoutParams(params);

		return convertView;
	}
}
