/*
 * Serializable wrapper around a list of grid item statuses, which MainItemManager converts to and
 * from JSON for storage.
 */
package com.sytalor.coopay.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListMainItemInfo implements Serializable {
	private static final long serialVersionUID = 1625502729575399008L;

	private List<MainGridViewItemStatus> list = new ArrayList<MainGridViewItemStatus>();

	public void add(MainGridViewItemStatus item) {
		// After setList(null), add silently drops the item.
		if (list != null)
			list.add(item);
	}

	public List<MainGridViewItemStatus> getList() {
		return list;
	}

	public void setList(List<MainGridViewItemStatus> list) {
		this.list = list;
	}
}
