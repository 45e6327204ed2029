/*
 * Builds one clickable button per SwipeMenuItem of the given SwipeMenu, laid out horizontally, and
 * sums their widths into menuWidth for SwipeMenuLayout. Each button's view id is its item index,
 * so onClick can report which item was tapped, along with this view and the menu.
 */
package com.sytalor.widget.swipemenu;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row of menu buttons behind a list row; a tap on button i calls the adapter's
 * onMenuItemClick(this, menu, i).
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private final SwipeMenu menu;
    private final SwipeMenuAdapter adapter;
    private int position;
    private int menuWidth;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuAdapter adapter) {
        super(menu.getContext());
        this.menu = menu;
        this.adapter = adapter;
        setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            LinearLayout button = new LinearLayout(getContext());
            // Ids run 0, 1, 2… in item order, and onClick passes the id on as the item index, so
            // the buttons must keep these ids.
            button.setId(index++);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setOnClickListener(this);
            // An item without an icon gets an empty button that shows only its background.
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            // Computed once here; items changed after construction are not reflected in the width.
            menuWidth += item.getWidth();
        }
    }

    /** Total width of the buttons. */
    public int getMenuWidth() {
        return menuWidth;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Lets the click receiver tell which row this menu belongs to; it stays 0 until a caller sets
     * it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onMenuItemClick(this, menu, v.getId());
    }
}
