/*
 * Renders menu rows from IndexedString items, each row showing a drawable chosen by the item's
 * index and the item's text. View holders cache each row's icon, text and arrow views so recycled
 * rows skip the view lookups.
 */
package com.sytalor.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.item.IndexedString;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IndexedString> items;

    public MenuAdapter(Context context, List<IndexedString> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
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
        MenuViewHolder holder = null;

        // New rows are inflated against parent without being attached to it; recycled rows take
        // the holder back from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_menulist_item, parent, false);
            holder = new MenuViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.text = (TextView) convertView.findViewById(R.id.itemText);
            // The arrow view is cached, but getView never sets it.
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        IndexedString data = items.get(position);
        if (holder != null) {
            // index is used directly as a drawable resource ID.
            holder.icon.setImageResource(data.index);
            holder.text.setText(data.text);
        }

        return convertView;
    }

}
