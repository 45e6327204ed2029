/*
 * Wraps a grid item with a flag for whether it sits in the main area and its position.
 * MainItemManager rewrites both on every save, and the channel comparators order lists by
 * position.
 */
package com.sytalor.coopay.item;

import java.io.Serializable;

public class MainGridViewItemStatus implements Serializable  
{  
    private static final long serialVersionUID = -537123562449234657L;  
  
    MainGridViewItem item;  
    boolean isInMainUI;  
    /**
     * Sort key for both comparators; saves reset it to the item's list index, starting at 0.
     */
    int position;  
      
    private MainGridViewItemStatus() {
    }

    public MainGridViewItemStatus(MainGridViewItem item,boolean isInMainUI,int position)  
    {  
        this.item = item;  
        this.isInMainUI = isInMainUI;  
        this.position = position;  
    }  
      
    public MainGridViewItem getItem()  
    {  
        return item;  
    }  
      
    public int getPosition()  
    {  
        return position;  
    }  
  
    public boolean isInMainUI()  
    {  
        return isInMainUI;  
    }  
    public void setInMainUI(boolean isInMainUI)  
    {  
        this.isInMainUI = isInMainUI;  
    }  
    public void setItem(MainGridViewItem item)  
    {  
        this.item = item;  
    }  
    public void setPosition(int position)  
    {  
        this.position = position;  
    }  
  
}
