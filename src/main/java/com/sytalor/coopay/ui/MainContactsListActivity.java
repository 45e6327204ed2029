/*
 * Lists contacts with a swipe menu, a pinned section header and an alphabetic fast-scroll bar.
 * Each onResume calls reloadContacts. That method starts a ContactsLoadTask only when
 * ContactsLoadLock grants it; otherwise it posts a retry through reloadHandler. prepareContacts
 * sorts the contacts field by section, and bindContacts attaches a fresh adapter for a given
 * sorted list. showEmptyState switches between the list and the no-contacts view and ends the
 * progress display. Cancelling progress cancels both the load task and the query handler's token-0
 * operation.
 */
package com.sytalor.coopay.ui;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.ContactListAdapter;
import com.sytalor.widget.PHListViewWithSwipe;
import com.sytalor.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MainContactsListActivity extends BaseActivity {
	/**
	 * The message 'what' value used to post and remove the delayed retry.
	 */
	final int reloadMessage = 1;
	ArrayList<ContactBean> contacts = null;
	ContactListAdapter adapter = null;
	private PHListViewWithSwipe contactListView;
	QuickAlphabeticBar alphabeticBar = null;
	private AsyncQueryHandler queryHandler;

	private RelativeLayout noContactsView;
	ContactsDatabase dataStore = null;
	Map<Integer, ContactBean> contactsById = null;
	ContactsLoadLock loadLock;
	/**
	 * Defaults to "view"; the "view" intent extra replaces it when present.
	 */
	String viewMode = "view";
	private ContactsLoadTask loadTask;

	private Handler reloadHandler = new MainContactsHandler(this);

	/**
	 * Converts dp to pixels using the display density. For example, 10 dp at density 2.0 gives 20
	 * px, with fractions truncated.
	 */
	int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Only one contact load runs at a time. If loadLock grants the load, a new task starts;
	 * otherwise a retry is scheduled after 500 ms.
	 */
	final void reloadContacts() {
		boolean acquired;
		acquired = loadLock.tryAcquireLoad();
		if (acquired) {
			showProgress();
			// Any earlier task is cancelled with interruption before the new one replaces it.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new ContactsLoadTask(this);
			// Runs on the shared thread pool rather than the default serial executor, so this load
			// is not queued behind other AsyncTasks.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// a load is still running, retry shortly
			if (reloadHandler.hasMessages(reloadMessage)) {
				// Removing the pending retry first keeps at most one queued, so repeated calls
				// only push the retry out another 500 ms.
				reloadHandler.removeMessages(reloadMessage);
			}
			reloadHandler.sendEmptyMessageDelayed(reloadMessage, 500);
		}
	}

	void bindContacts(ArrayList<ContactBean> sortedContacts) {
		// Each bind replaces the adapter. The click listener below gets the same list, so its
		// positions line up with the adapter's rows.
		adapter = new ContactListAdapter(this, sortedContacts, alphabeticBar);
		contactListView.setAdapter(adapter);
		contactListView.setOnScrollListener(adapter);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.listview_head, contactListView, false);
		contactListView.setPinnedHeaderView(headerView);
		alphabeticBar.init(this);

		alphabeticBar.setListView(contactListView);
		alphabeticBar.setHeight(alphabeticBar.getHeight());
		alphabeticBar.setVisibility(View.VISIBLE);

		contactListView
				.setOnItemClickListener(new ContactItemClickListener(this,
						sortedContacts));
	}

	/**
	 * Orders the loaded contacts as ContactListAdapter indexes them: the "#" section first, then
	 * A to Z, keeping the query's sort_key order inside each section.
	 */
	void prepareContacts() {
		// Collections.sort is stable, so contacts with equal section keys keep their existing
		// order; only the section key is compared.
		Collections.sort(contacts, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean a, ContactBean b) {
				return ContactListAdapter.toSectionKey(a.getSortKey())
						.compareTo(ContactListAdapter.toSectionKey(b.getSortKey()));
			}
		});
	}

	/**
	 * true hides the list and the bar and shows the no-contacts view; false reverses this. In both
	 * cases the progress display ends.
	 */
	public void showEmptyState(boolean show) {
		if (show) {
			contactListView.setVisibility(View.INVISIBLE);
			noContactsView.setVisibility(View.VISIBLE);
			alphabeticBar.setVisibility(View.INVISIBLE);
		} else {
			contactListView.setVisibility(View.VISIBLE);
			noContactsView.setVisibility(View.INVISIBLE);
			alphabeticBar.setVisibility(View.VISIBLE);
		}
		hideProgress();
	}

	@Override
	public void onProgressCancelled() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (queryHandler != null) {
			// cancelOperation matches by token, so only a query started with token 0 is cancelled.
			queryHandler.cancelOperation(0);
		}
		super.onProgressCancelled();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_page);
		TextView titleTxt = (TextView) this.findViewById(R.id.batText);
		titleTxt.setText(getString(R.string.coobill_contacts));
		Intent data = getIntent();
		if (data != null) {
			String s = data.getStringExtra("view");
			if (s != null) {
				viewMode = s;
			}
		}
		noContactsView = (RelativeLayout) findViewById(R.id.noContactsUI);
		contactListView = (PHListViewWithSwipe) findViewById(R.id.acbuwa_list);
		contactListView.setOnTouchListener(new ContactsTouchListener(this));
		alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		// Created once here and reused for later queries.
		queryHandler = new ContactsQueryHandler(this, getContentResolver());
		dataStore = ContactsDatabase.getInstance();
		// loadLock must exist before onResume, which calls reloadContacts.
		loadLock = new ContactsLoadLock(this);

		ContactsSwipeMenuCreator mCreator = new ContactsSwipeMenuCreator(this);
		contactListView.setMenuCreator(mCreator);
		contactListView
				.setOnMenuItemClickListener(new ContactsSwipeItemListener(this));
	}

	@Override
	protected void onDestroy() {
		// Dropping all pending messages keeps a queued retry from reloading after the screen is
		// destroyed.
		if (reloadHandler != null)
			reloadHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// An existing adapter is refreshed at once with its current data before the reload below
		// runs.
		if (adapter != null)
			adapter.notifyAndRefresh(alphabeticBar);
		reloadContacts();
		super.onResume();
	}

}
