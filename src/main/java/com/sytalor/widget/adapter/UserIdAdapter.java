/*
 * Lists UserIDItem entries, each row showing a user name or a real name, a phone number and
 * optional extra info. Rows are recycled through UserIdViewHolder, so every field and visibility
 * is set again on each call. A non-empty realName replaces the user name, and long user names are
 * shortened to seven characters plus an ellipsis.
 */
package com.sytalor.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.format.StringUtils;

import java.util.ArrayList;

public class UserIdAdapter extends BaseAdapter {
    private ArrayList<UserIDItem> userIds;
    private Context context;

    public UserIdAdapter(Context context, ArrayList<UserIDItem> uids) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (uids == null) {
            this.userIds = new ArrayList<UserIDItem>();
        }
        else {
            this.userIds = uids;
        }
    }

    public int getCount() {
        return userIds.size();
    }

    public Object getItem(int position) {
        return userIds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Nothing in this class changes it, so getView removes trailing digits from every user name.
     */
    private boolean maskNames = true;

    public View getView(int position, View convertView, ViewGroup parent) {
        UserIdViewHolder holder;
        if (convertView == null) {            
            holder = new UserIdViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.user_info_item, null);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.phone = (TextView) convertView.findViewById(R.id.phoneNumber);
            holder.realName = (TextView) convertView.findViewById(R.id.realName);
            holder.externalInfo = (TextView) convertView.findViewById(R.id.externalInfo);
            convertView.setTag(holder);
        } else {
            holder = (UserIdViewHolder) convertView.getTag();
        }

        String username;
        
        if(this.maskNames)
        	username = StringUtils.removeTrailingDigits(userIds.get(position).userName);
        else
        	username = userIds.get(position).userName;
        
        // A name longer than 10 characters keeps 7 plus "...": "abcdefghijkl" (12 characters)
        // shows as "abcdefg...", while a 10-character name is shown whole. The length is checked
        // after masking.
        int cutindex = username.length() > 10 ? 7 : username.length();
        holder.userName.setText(username.substring(0, cutindex) + (username.length() > 10 ? "..." : ""));
        String phone = userIds.get(position).phoneNumber;
        holder.phone.setText(phone);
        // realName and userName share one slot, so one is shown and the other hidden; both are
        // reset on every call because the row may be recycled.
        if (userIds.get(position).realName != null && !userIds.get(position).realName.isEmpty()) {
            holder.realName.setVisibility(View.VISIBLE);
            holder.userName.setVisibility(View.GONE);
            holder.realName.setText(StringUtils.formatNumber(userIds.get(position).realName));
        } else {
            holder.realName.setVisibility(View.GONE);
            holder.userName.setVisibility(View.VISIBLE);
        }

        if (userIds.get(position).externalInfo != null && !userIds.get(position).externalInfo.isEmpty()) {
            holder.externalInfo.setVisibility(View.VISIBLE);
            holder.externalInfo.setText(userIds.get(position).externalInfo);
        }else{
            // INVISIBLE keeps the field's space in the layout, and the text is cleared so a
            // recycled row shows no old value.
            holder.externalInfo.setVisibility(View.INVISIBLE);
            holder.externalInfo.setText("");
        }

        return convertView;
    }
}
