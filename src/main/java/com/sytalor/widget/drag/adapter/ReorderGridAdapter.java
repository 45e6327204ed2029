/*
 * Backs a three-column grid of MainGridViewItemStatus entries. getView inflates or reuses a cell
 * through a ViewHolder, sizes it and fills its icon and title. It shows the delete button only at
 * selectedPosition. Each button gets a HideButtonListener that flags its item and refreshes.
 * moveItem swaps two entries and clears the selection.
 */
package com.sytalor.widget.drag.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.item.MainGridViewItem;
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.util.ResourceUtil;

import java.util.ArrayList;

/**
 * For saving data source
 * adapter中的展示item的实体类是MainGridViewItemStatus，其中存储了MainGridViewItem的数据，MainGridViewItemStatus记录item的状态变化
 *
 */

public class ReorderGridAdapter extends BaseAdapter{
	
	/**
	 * Package-visible so HideButtonListener can reach entries. The caller's list is stored by
	 * reference, so swaps show through it.
	 */
	ArrayList<MainGridViewItemStatus> items;
	private Context context;
	/**
	 * Only the cell at this position shows its delete button. -1, set by moveItem and
	 * HideButtonListener, shows none.
	 */
	public int selectedPosition;// delete button show or hide
	private LayoutInflater inflater;
	
	public ReorderGridAdapter(Context context, ArrayList<MainGridViewItemStatus> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps the two entries: fromObject comes from toPosition, and each add-then-remove pair
	 * overwrites one slot. Example: with [A,B,C] and moveItem(0,2), adding C at 0 and dropping A
	 * at 1 gives [C,B,C]. Adding A at 2 and dropping C at 3 gives [C,B,A].
	 */
	public void moveItem(int fromPosition, int toPosition) {
		MainGridViewItemStatus fromObject = (MainGridViewItemStatus) getItem(toPosition);
		MainGridViewItemStatus toObject = (MainGridViewItemStatus) getItem(fromPosition);

		this.items.add(fromPosition, fromObject);
		this.items.remove(fromPosition  + 1);

		this.items.add(toPosition, toObject);
		this.items.remove(toPosition + 1);
		selectedPosition = -1;

		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// There is no null check, so items must be set before the grid asks for a count.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//Item column width
		int itemWidth = parent.getWidth()/3;
		//Item column height 
		int h= (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, 
				CooBillApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.griditem_height), 
				CooBillApplication.getInstance().getResources().getDisplayMetrics());
		// A cell is a third of the parent's width, for example 240 for 720 px. Its height is the
		// griditem_height pixel size unchanged, since applyDimension with COMPLEX_UNIT_PX returns
		// its input.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, h);
		ViewHolder holder;
		// Views are recycled, so the holder is created only on first inflation; the delete
		// listener is set on every bind, for the position the view now shows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new ViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.btnDel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.deleteButton.setOnClickListener(new HideButtonListener(this, position));
		
		if(items.get(position).getItem().getFunctionTag() == MainGridViewItem.FunctionTag.More){	// the "More" item never shows a delete button
			holder.showDelete = false;
		}
		

        if (selectedPosition == position ) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        
        MainGridViewItem item = items.get(position).getItem();
        
        holder.icon.setImageResource(ResourceUtil.getResourceId(context, "drawable", item.imageStr));
        holder.title.setText(ResourceUtil.getResourceId(context, "string", item.itemTxt));
        convertView.setLayoutParams(params);
        
        return convertView;
	}
	
	

}
