/*
 * Builds the cells of a three-column grid from MainGridViewItemStatus items, each cell showing a
 * string and a drawable looked up by resource name. getView sizes every cell from the parent's
 * current width and makes each cell at least as tall as it is wide. removeItem edits the caller's
 * list in place and then refreshes the grid.
 */
package com.sytalor.widget.adapter;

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
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.util.ResourceUtil;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<MainGridViewItemStatus> items;
    /**
     * These hold the views of the most recently built cell only; each getView call overwrites
     * them.
     */
    private TextView text;
    private ImageView icon;

    public GridAdapter(Context context, List<MainGridViewItemStatus> objects) {
        this.context = context;
        this.items = objects;
    }

    public List<MainGridViewItemStatus> getItems() {
        return items;
    }

    /**
     * Removes from the caller's list in place; index must be in range or List.remove throws.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Subtracts 2 pixels and splits the rest into three columns: a 722-pixel parent gives
        // cells 240 pixels wide.
        int actualWidth = (parent.getWidth() - 2) / 3;
        int defaultHeight = CooBillApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.griditem_height);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX returns it unchanged.
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, defaultHeight, CooBillApplication.getInstance().getResources().getDisplayMetrics());

        // A cell is never shorter than it is wide: with a 200-pixel height and a 240-pixel width
        // it becomes 240 by 240.
        if (itemHeight < actualWidth) {
            itemHeight = actualWidth;
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(actualWidth, itemHeight);

        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, and a fresh cell is inflated on each call.
        convertView = inflater.inflate(R.layout.grid_item, null);

        text = (TextView) convertView.findViewById(R.id.text);
        icon = (ImageView) convertView.findViewById(R.id.icon);

        MainGridViewItemStatus item = (MainGridViewItemStatus) getItem(position);

        // Set the item text and image
        text.setText(ResourceUtil.getResourceId(context, "string", item.getItem().itemTxt));
        // itemTxt and imageStr are resource names, resolved by ResourceUtil.getResourceId as
        // string and drawable resources.
        icon.setImageResource(ResourceUtil.getResourceId(context, "drawable", item.getItem().imageStr));

        // Size the cell
        convertView.setLayoutParams(params);
        return convertView;
    }
}
