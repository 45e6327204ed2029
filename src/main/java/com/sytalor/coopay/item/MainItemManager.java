/*
 * Keeps two persisted lists of grid entries, user channels shown in the main area and other
 * channels, as JSON strings under two preference keys. Each save renumbers positions to list
 * order, sets the in-main-area flag, sorts by position and writes the JSON. Each load parses the
 * stored JSON or falls back to the static default lists. The defaults are shared static state: the
 * user list is filled by the static block, the other list starts empty, and saving the defaults
 * renumbers those same objects. Once any load has succeeded, channelsSaved changes what
 * loadOtherChannels returns.
 */
package com.sytalor.coopay.item;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.item.MainGridViewItem.FunctionTag;
import com.sytalor.util.JsonUtils;
import com.sytalor.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainItemManager {
	public static MainItemManager instance = null;

	/**
	 * Creates the instance on first call; the public static field can also be reassigned directly.
	 */
	public static MainItemManager getInstance() {
		if (instance == null) {
			instance = new MainItemManager();
		}
		return instance;
	}

	private void saveDefaultChannels() {
		// Both keys are cleared first, so any stored other-channel list is replaced by the
		// defaults too.
		clearChannelStorage();
		saveUserChannels(userChannelItems.getList());
		saveOtherChannels(otherChannelItems.getList());
	}

	public void addOtherChannelItem(MainGridViewItemStatus item) {
		// When nothing is stored yet, this may be the shared default list, which the add then
		// changes in place.
		List<MainGridViewItemStatus> list = loadOtherChannels();
		list.add(item);
		saveOtherChannels(list);
	}

	public static String userChannelKey = "userChannel";
	public static String otherChannelKey = "otherChannel";
	public static ListMainItemInfo userChannelItems = new ListMainItemInfo();
	public static ListMainItemInfo otherChannelItems = new ListMainItemInfo();
	// set once stored channel data has been loaded
	private boolean channelsSaved = false;

	static {
		// Default positions are 0, 1 and 4 to 11; the first save renumbers them to 0 through 9.
		userChannelItems
				.add(new MainGridViewItemStatus(
						new MainGridViewItem("coobill_transfer",
								"coobill_transfer", FunctionTag.CooBillTransfer),
						true, 0));
		userChannelItems
				.add(new MainGridViewItemStatus(
						new MainGridViewItem("banlance_query",
								"banlance_query", FunctionTag.BanlanceQuery),
						true, 1));
		userChannelItems
				.add(new MainGridViewItemStatus(new MainGridViewItem("demand",
						"demand", FunctionTag.Demand), true, 4));
		userChannelItems
				.add(new MainGridViewItemStatus(new MainGridViewItem("charging",
						"charging", FunctionTag.Charging), true, 5));
		userChannelItems
				.add(new MainGridViewItemStatus(new MainGridViewItem("qr_code",
						"qr_code", FunctionTag.QRCode), true, 6));
		userChannelItems
				.add(new MainGridViewItemStatus(new MainGridViewItem("setting",
						"setting", FunctionTag.Setting), true, 7));
		userChannelItems
		.add(new MainGridViewItemStatus(
				new MainGridViewItem("coobill_contacts",
						"coobill_contacts", FunctionTag.Contacts), true, 8));
		userChannelItems
		.add(new MainGridViewItemStatus(
				new MainGridViewItem("detailtransactions",
						"detailtransactions", FunctionTag.DetailTransactions),
				true, 9));
		userChannelItems
				.add(new MainGridViewItemStatus(
						new MainGridViewItem("buy_bonus", "buy_bonus",
								FunctionTag.BuyBonus), true, 10));
		userChannelItems
				.add(new MainGridViewItemStatus(new MainGridViewItem("more",
						"more", FunctionTag.More), true, 11));
	}

	public void saveUserChannels(List<MainGridViewItemStatus> items) {
		// Positions are set to list indices before sorting, so the sort keeps the caller's order;
		// the caller's list is changed in place.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setInMainUI(true);
			items.get(i).setPosition(i);
		}
		Collections.sort(items, new UserChannelComparator(this));
		ListMainItemInfo aListMainItemInfo = new ListMainItemInfo();
		aListMainItemInfo.setList(items);

		PrefsHelper prefs = PrefsHelper.getInstance(CooBillApplication
				.getInstance());
		String str = JsonUtils.toJson(aListMainItemInfo);
		prefs.putString(userChannelKey, "");
		prefs.putString(userChannelKey, str);

	}

	public List<MainGridViewItemStatus> loadUserChannels() {
		PrefsHelper prefs = PrefsHelper.getInstance(CooBillApplication
				.getInstance());
		String str = prefs.getString(userChannelKey);
		if (str != null && !str.isEmpty()) {
			ListMainItemInfo aListMainItemInfo = JsonUtils.fromJson(str,
					ListMainItemInfo.class);
			if (aListMainItemInfo != null) {
				channelsSaved = true;
				return aListMainItemInfo.getList();
			}
		}
		// Missing, empty or unparsable user data resets both stored lists to defaults and returns
		// the shared static list.
		saveDefaultChannels();
		return userChannelItems.getList();
	}

	public void saveOtherChannels(List<MainGridViewItemStatus> items) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setInMainUI(false);
			items.get(i).setPosition(i);
		}
		Collections.sort(items, new OtherChannelComparator(this));
		ListMainItemInfo aListMainItemInfo = new ListMainItemInfo();
		aListMainItemInfo.setList(items);

		PrefsHelper prefs = PrefsHelper.getInstance(CooBillApplication
				.getInstance());
		String str = JsonUtils.toJson(aListMainItemInfo);
		prefs.putString(otherChannelKey, "");
		prefs.putString(otherChannelKey, str);

	}

	public List<MainGridViewItemStatus> loadOtherChannels() {
		PrefsHelper prefs = PrefsHelper.getInstance(CooBillApplication
				.getInstance());
		String str = prefs.getString(otherChannelKey);
		if (str != null && !str.isEmpty()) {
			ListMainItemInfo aListMainItemInfo = JsonUtils.fromJson(str,
					ListMainItemInfo.class);
			if (aListMainItemInfo != null) {
				channelsSaved = true;
				return aListMainItemInfo.getList();
			}
		}
		// Returns the defaults only before any successful load. After one, it returns an empty list.
		return channelsSaved ? new ArrayList<MainGridViewItemStatus>() : otherChannelItems.getList();
	}

	/**
	 * Empty strings are what both load methods treat as nothing stored.
	 */
	public void clearChannelStorage() {
		PrefsHelper prefs = PrefsHelper.getInstance(CooBillApplication
				.getInstance());
		prefs.putString(userChannelKey, "");
		prefs.putString(otherChannelKey, "");
	}

}
