/*
 * A WrapperListAdapter that passes every data, count and observer call to the inner adapter and
 * changes only getView. A new row gets the inner view, a fresh SwipeMenu filled by onMenuCreated,
 * and a SwipeMenuView tied back to this adapter. A recycled SwipeMenuLayout has its menu reset and
 * its inner view rebound, and it keeps the menu it already had. Each returned row's menu view is
 * given its current position.
 */
package com.sytalor.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that each row is a SwipeMenuLayout holding the inner row and a swipe
 * menu built once per new row by onMenuCreated.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final Context context;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    public abstract void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index);

    public abstract void onMenuCreated(SwipeMenu menu);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // Recycled rows keep the menu built when they were first created, so menu items cannot
        // vary by position.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // Resets any menu left open by the row's previous position before the row is reused.
            layout.resetMenu();
            // The inner adapter receives the old content view as its convertView, so its own
            // recycling still works.
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            View content = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(context);
            onMenuCreated(menu);
            layout = new SwipeMenuLayout(content, new SwipeMenuView(menu, this));
        }
        // Set on every call, for new and recycled rows alike, so the menu view always holds the
        // position of the row it now shows.
        layout.getMenuView().setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the inner adapter, so its change notices reach the list
        // unchanged.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
