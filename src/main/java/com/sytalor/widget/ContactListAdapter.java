/*
 * Backs a contact list with an alphabetical index. Each sort key is reduced to one section letter,
 * and the first list position of every letter is recorded. Those positions drive the inline
 * headers in getView, the pinned header through bindHeader and getHeaderType, and the
 * SectionIndexer lookups; the same map is also handed to the QuickAlphabeticBar. The index is
 * built in the constructor and rebuilt by refreshIndex, and lookups assume contacts are already
 * ordered by section key.
 */
package com.sytalor.widget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.ContactBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, SectionIndexer, SectionHeaderRenderer {

	private Context context;
	private LayoutInflater inflater;
	public ArrayList<ContactBean> contacts;
	/**
	 * Filled only on the first sighting of each letter, so every value is the index of that
	 * section's first contact.
	 */
	private HashMap<String, Integer> alphaIndexer;// 用来存在字母表中的位置
	private String[] sections;// 存放存在于ListView中的字母
	/**
	 * First positions of the sections, in the same order as sections. getSectionForPosition
	 * binary-searches this list, so it must be ascending.
	 */
	private List<Integer> sectionPositions;
	private int lastSectionPosition = -1;

	public ContactListAdapter(Context context,
			ArrayList<ContactBean> contacts, QuickAlphabeticBar alphabar) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[contacts.size()];
		for (int i = 0; i < contacts.size(); i++) {
			// 当前汉语拼音首字母
			// 取得字母，如果为小写。就转为大写
			String sortKey = toSectionKey(contacts.get(i).getSortKey());
			// 存在HashMap中
			if (!alphaIndexer.containsKey(sortKey)) {
				// 要注意会覆盖，不能用
				// 这个是第一个出现这个字母的位置
				alphaIndexer.put(sortKey, i);
			}
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		// 将set集合转变成ArrayList类型的
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// '#' sorts before every letter, so the non-letter section comes first.
		Collections.sort(sectionList);// 排序
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		alphabar.setAlphaIndexer(alphaIndexer);

		this.sectionPositions = new ArrayList<Integer>();
		for (int i = 0; i < sectionList.size(); i++) {
			sectionPositions.add(alphaIndexer.get(sectionList.get(i)));
		}
	}

	/**
	 * Returns the first non-blank character upper-cased when it is an ASCII letter, otherwise '#'.
	 * For example "  wang" gives "W", while a key starting with a digit or a Chinese character, or
	 * a null or blank key, gives "#".
	 */
	public static String toSectionKey(String sortKey) {
		if (sortKey == null)
			return "#";
		if (sortKey.trim().length() == 0)
			return "#";

		char sortChar = sortKey.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(sortChar + "").matches()) {
			return (sortChar + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Changes the list only; the sections and positions stay stale until refreshIndex or
	 * notifyAndRefresh runs.
	 */
	public void removeAt(int position) {
		contacts.remove(position);
	}

	@Override
	public void bindHeader(View view, int position, int alpha) {

		// -1 when position is out of range, in which case the header text is left unchanged.
		int section = getSectionForPosition(position);
		if (section >= 0) {
			String strPinyin = (String) getSections()[section];
			((TextView) view.findViewById(R.id.friends_list_header_text))
					.setText(strPinyin);
		}
	}

	public void refreshIndex(QuickAlphabeticBar alphabar) {
		alphaIndexer.clear();
		sections = new String[contacts.size()];
		for (int i = 0; i < contacts.size(); i++) {
			// 当前汉语拼音首字母
			String sortKey = toSectionKey(contacts.get(i).getSortKey());
			// 存在HashMap中
			if (!alphaIndexer.containsKey(sortKey)) {
				// 要注意会覆盖，不能用
				// 这个是第一个出现这个字母的位置
				alphaIndexer.put(sortKey, i);
			}
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		// 将set集合转变成ArrayList类型的
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);// 排序
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		alphabar.setAlphaIndexer(alphaIndexer);

		this.sectionPositions.clear();
		for (int i = 0; i < sectionList.size(); i++) {
			sectionPositions.add(alphaIndexer.get(sectionList.get(i)));
		}
	}

	// 0：无标题，1：普通标题，2：分组的最后一项
	@Override
	public int getHeaderType(int position) {
		// Returns 2 when position is the last row before the next section starts, otherwise 1.
		// With section starts 0, 4 and 9, position 3 is in section 0 and the next section starts
		// at 4, so it gets 2. Position 10 is in the last section, where getPositionForSection
		// returns -1, so it gets 1.
		int value = 0;
		if (position < 0
				|| ((lastSectionPosition != -1) && (lastSectionPosition == position))) {
			return value;
		}
		lastSectionPosition = -1;
		int section = getSectionForPosition(position);
		int sectionPosition = getPositionForSection(section + 1);
		if (sectionPosition != -1 && position == sectionPosition - 1) {
			value = 2;
		} else {
			value = 1;
		}
		return value;
	}
	
	/**
	 * Tells observers first, then rebuilds the index from the current contacts.
	 */
	public void notifyAndRefresh(QuickAlphabeticBar alphabar) {
		super.notifyDataSetChanged();
		refreshIndex(alphabar);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 3;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns -1 for an index outside sections, including the -1 produced for an out-of-range
		// position.
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return -1;
		}
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A miss returns minus the insertion point minus one, and subtracting two more gives the
		// section before that point. With starts 0, 4 and 9, position 6 yields -3 and so section
		// 1, while position 4 is found directly at index 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_home_list_item,
					null);
			viewHolder = new ContactViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.qcb);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// 当前位置所对应的section的位置
		int section = getSectionForPosition(position);

		LinearLayout headerParent = (LinearLayout) convertView
				.findViewById(R.id.friends_item_header_parent);
		TextView headerText = (TextView) convertView
				.findViewById(R.id.friends_item_header_text);

		// Shows the inline header only on the first row of a section; a recycled row must be set
		// back to GONE otherwise.
		if (getPositionForSection(section) == position) {
			if (headerParent != null) {
				headerParent.setVisibility(View.VISIBLE);
				headerText.setText(sections[section]);
			}
		} else {
			headerParent.setVisibility(View.GONE);
		}

		ContactBean bean = contacts.get(position);

		String displayName = bean.getDisplayName();
		String phoneNum = bean.getPhoneNum();
		viewHolder.name.setText(StringUtils.removeTrailingDigits(displayName));// 设置名
		if (phoneNum != null) {
			viewHolder.number.setVisibility(View.VISIBLE);
			viewHolder.number.setText(phoneNum);// 设置号码,可能为空
		} else {
			viewHolder.number.setVisibility(View.GONE);
		}

		// 设置头像
		if (0 != bean.getPhotoId()) {
			// Reached only for a nonzero photo id; the default avatar is used otherwise, without
			// querying the contacts provider.
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI,
					bean.getContactId());
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context
							.getContentResolver(), uri);
			Bitmap photo = BitmapFactory.decodeStream(input);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			viewHolder.avatar.setImageBitmap(photo);
		} else {
			viewHolder.avatar.setImageResource(R.drawable.widgets_avatar);
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PHListViewWithSwipe has its pinned header moved to the first visible row.
		if (view instanceof PHListViewWithSwipe) {
			((PHListViewWithSwipe)view).updateHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
