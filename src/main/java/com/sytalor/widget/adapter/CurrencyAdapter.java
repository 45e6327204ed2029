/*
 * Shows a list of currency maps, each row giving the currency_unit and currency_unit_symbols
 * values, and lets the list be narrowed through a CurrencyFilter. The filter reads items and
 * allItems directly and replaces items when it publishes, so getCount, getItem and getView work on
 * whatever list was last published.
 */
package com.sytalor.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sytalor.coopay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrencyAdapter extends BaseAdapter  implements Filterable{
    List<Map<String, String>> items=null;
    Context context;
    private CurrencyFilter filter;
    /**
     * Stays null until the first filter pass, which fills it with a copy of items; every later
     * pass filters this copy rather than items.
     */
    ArrayList<Map<String, String>> allItems;

    public CurrencyAdapter(Context context, List<Map<String, String>> items){
        this.context = context;
        this.items = items;
    }
    
    public int getCount() {
        return items.size();
    }
    
    @Override
	public Filter getFilter() {
    	// Created on first use and then reused, so every filter call goes through the same
    	// CurrencyFilter.
    	if (filter == null) {
			filter = new CurrencyFilter(this);
		}
		return filter;
	}
    
    public Object getItem(int position) {
        return items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        CurrencyViewHolder holder;
        // A new row is inflated only when none is offered for reuse; its holder is kept in the tag
        // so recycled rows skip the lookups.
        if(convertView == null){
            holder = new CurrencyViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.currencycode_listitem, null);
            holder.name = (TextView) convertView.findViewById(R.id.currencyName);
            holder.code = (TextView) convertView.findViewById(R.id.currencyCode);
            convertView.setTag(holder);
        }else{
            holder = (CurrencyViewHolder) convertView.getTag();    
        }
        // Each item map must hold both keys, since toString is called on the looked-up values.
        holder.name.setText(this.items.get(position).get("currency_unit").toString());
        holder.code.setText(this.items.get(position).get("currency_unit_symbols").toString());
        return convertView;
    }
   
  
   
}
