/*
 * Shows the user's transaction history in a pull-to-refresh list with a pinned header, and lets a
 * title-bar popup switch between basic, top-up and bonus records. queryTransactions replaces any
 * running TransactionHistoryTask with a new one carrying the query type, showBlock and a last id.
 * TransactionsResultCallback, TransactionsRefreshListener and TransactionItemClickListener receive
 * the results, pulls and taps. switchQueryType resets the shared paging state (beansArray,
 * lastIdNewer, lastIdOlder, showBlock) but starts no request, so callers run it before
 * queryTransactions.
 */
package com.sytalor.coopay.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.TransactionBean;
import com.sytalor.coopay.net.request.TransactionHistoryTask;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.util.JsonUtils;
import com.sytalor.widget.PHListView;
import com.sytalor.widget.adapter.TransactionAdapter;
import com.sytalor.widget.pulllist.PullToRefreshBase;
import com.sytalor.widget.pulllist.PullToRefreshPHListView;

import java.util.ArrayList;
import java.util.List;

public class TransactionsNewActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Built lazily by showPopupWindow and reused afterwards; onClick is only wired to its rows, so
	 * the popup exists whenever onClick dismisses it.
	 */
	PopupWindow popup = null;
	RelativeLayout titleBar = null;
	/**
	 * The one history request in flight; each new query cancels it before replacing the reference.
	 */
	TransactionHistoryTask task = null;
	TransactionAdapter transAdapter = null;
	PHListView list = null;
	PullToRefreshPHListView mPullRefreshListView = null;
	TextView batText = null;
	TextView footerView = null;
	/**
	 * Shared list of loaded transactions, cleared on each type switch and set to null in
	 * onDestroy.
	 */
	ArrayList<TransactionBean> beansArray = new ArrayList<TransactionBean>();
	/**
	 * Paging mode sent with each request: it is 0 after a type switch, and 2 selects lastIdNewer
	 * as the id argument.
	 */
	byte showBlock = 0;
	/**
	 * Paging ids kept as strings; both are reset to "0" whenever the record type changes.
	 */
	String lastIdNewer = "0";
	String lastIdOlder = "0";
	/**
	 * Current record type; its ordinal is sent as the request's type byte.
	 */
	QueryTypeForTransaction qType = QueryTypeForTransaction.Basic;

	/**
	 * Creates a TransactionAdapter over the given list, which also serves as the list's scroll
	 * listener. The header is inflated against list without being attached, then handed to
	 * setPinnedHeaderView.
	 */
	void setupAdapter(ArrayList<TransactionBean> beansArray) {

		LayoutInflater lif = LayoutInflater.from(TransactionsNewActivity.this);
		transAdapter = new TransactionAdapter(this, beansArray);
		list.setAdapter(transAdapter);
		list.setOnScrollListener(transAdapter);
		View header = lif.inflate(R.layout.listview_head, list, false);
		list.setPinnedHeaderView(header);
		list.setOnItemClickListener(new TransactionItemClickListener(this));
	}

	public List<TransactionBean> parseTransactions(String jsonString) {
		return JsonUtils.parseArray(jsonString, TransactionBean.class);
	}

	public void queryTransactions() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (task != null) {
			task.cancel(true);
		}
		// THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it on
		// the default serial executor. For example, TopUp with showBlock 0 passes the parameters
		// (1, 0, lastIdOlder).
		task = new TransactionHistoryTask(this, new TransactionsResultCallback(this));
		// block 2 continues from the newer id, all others from the older one
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, qType.toByte(),
				showBlock, (showBlock == 2 ? lastIdNewer
						: lastIdOlder));
	}

	/**
	 * Clears the loaded rows and the paging ids for the new type. It also removes the
	 * end-of-records footer and restores PULL_FROM_END, the mode onCreate starts with.
	 */
	public void switchQueryType(QueryTypeForTransaction type) {
		// 切换查询类型首先清空数据
		beansArray.clear();
		// transAdapter stays null until setupAdapter has run, so a switch before the first results
		// skips the notify.
		if (transAdapter != null)
			transAdapter.notifyDataSetChanged();
		// 正式切换
		qType = type;
		// id初始化
		lastIdNewer = "0";
		lastIdOlder = "0";
		showBlock = 0;
		list.removeFooterView(footerView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/**
	 * Stops an unfinished task and ends the pull-to-refresh animation before the base class
	 * handles the cancellation.
	 */
	@Override
	public void onProgressCancelled() {
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		mPullRefreshListView.onRefreshComplete();
		super.onProgressCancelled();
	}

	@Override
	public void onClick(View v) {
		// All three popup rows follow one rule. Choosing the type already shown only closes the
		// popup. Any other type relabels the title, resets paging and queries again, and
		// queryTransactions closes the popup itself.
		switch (v.getId()) {
		case R.id.ll_basic_records:
			// 判断当前选项是否已经被选中
			if (qType != QueryTypeForTransaction.Basic) {
				batText.setText(R.string.sub_item_record_basic);
				switchQueryType(QueryTypeForTransaction.Basic);
				if (transAdapter != null) {
					transAdapter.notifyDataSetChanged();
				}
				queryTransactions();
			} else {
				popup.dismiss();
			}

			break;
		case R.id.ll_topup_records:
			if (qType != QueryTypeForTransaction.TopUp) {
				batText.setText(R.string.sub_item_record_topup);
				switchQueryType(QueryTypeForTransaction.TopUp);
				if (transAdapter != null) {
					transAdapter.notifyDataSetChanged();
				}
				queryTransactions();
			} else {
				popup.dismiss();
			}
			break;
		case R.id.ll_bonus_records:
			if (qType != QueryTypeForTransaction.Bonus) {
				batText.setText(R.string.sub_item_record_bonus);
				switchQueryType(QueryTypeForTransaction.Bonus);
				if (transAdapter != null) {
					transAdapter.notifyDataSetChanged();
				}
				queryTransactions();
			} else {
				popup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * list is still null when the footer is inflated, so the footer gets no parent layout params.
	 * list is assigned from mPullRefreshListView before the first queryTransactions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transactions);

		batText = (TextView) this.findViewById(R.id.batText);
		batText.setText(R.string.sub_item_record_basic);
		titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);

		LayoutInflater inflaterFooter = LayoutInflater
				.from(TransactionsNewActivity.this);
		footerView = (TextView) inflaterFooter.inflate(R.layout.list_footer,
				list, false);
		footerView.setText(R.string.result_hint_end_record);
		TextView filter = (TextView) findViewById(R.id.titlebar_filter);
		filter.setVisibility(View.VISIBLE);
		filter.setOnClickListener(new PopupMenuClickListener(this));

		this.mPullRefreshListView = (PullToRefreshPHListView) this
				.findViewById(R.id.pull_refresh_list);
		list = (PHListView) mPullRefreshListView.getRefreshableView();

		// Inverts the widget's current scroll-while-refreshing setting rather than setting a fixed
		// value.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshListView
				.setOnRefreshListener(new TransactionsRefreshListener(this));

		// 直接开始查询数据
		queryTransactions();
	}

	/**
	 * Cancels any running request, then clears beansArray and sets it to null; code that reads
	 * beansArray after this sees null.
	 */
	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (beansArray != null) {
			beansArray.clear();
			beansArray = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		this.checkNetworkAvailable();
		super.onResume();
	}

	/**
	 * 弹出窗体和点击事件
	 * 
	 * @param v
	 */
	public void showPopupWindow(View v) {
		View contentView = null;
		// The popup and its click wiring are built once. Later calls reuse the stored content view
		// and look the three rows up again.
		if (popup == null) {
			popup = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.filter_popup_dialog, null);

			LinearLayout basicRecords = (LinearLayout) contentView
					.findViewById(R.id.ll_basic_records);
			basicRecords.setOnClickListener(this);

			LinearLayout topUpRecords = (LinearLayout) contentView
					.findViewById(R.id.ll_topup_records);
			topUpRecords.setOnClickListener(this);

			LinearLayout bonusRecords = (LinearLayout) contentView
					.findViewById(R.id.ll_bonus_records);
			bonusRecords.setOnClickListener(this);

			popup.setContentView(contentView);
			popup.setWidth(LayoutParams.WRAP_CONTENT);
			popup.setHeight(LayoutParams.WRAP_CONTENT);
			popup.setFocusable(true);

			popup.setOutsideTouchable(true);
			popup.update();

			// With focusable and outside-touchable set, a non-null background lets a touch outside
			// dismiss the popup, and the transparent ColorDrawable provides it.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popup.setBackgroundDrawable(dw);

			popup.setAnimationStyle(R.style.AnimationPreview);
		} else {
			contentView = popup.getContentView();
		}
		LinearLayout basicRecords = (LinearLayout) contentView
				.findViewById(R.id.ll_basic_records);
		LinearLayout topUpRecords = (LinearLayout) contentView
				.findViewById(R.id.ll_topup_records);
		LinearLayout bonusRecords = (LinearLayout) contentView
				.findViewById(R.id.ll_bonus_records);

		// The active type's row is coloured orange and the other two grey; after switching to
		// Bonus, for example, only ll_bonus_records is orange.
		if (qType == QueryTypeForTransaction.Basic) {
			basicRecords.setBackgroundColor(getResources().getColor(
					R.color.orange));
			topUpRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
			bonusRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
		} else if (qType == QueryTypeForTransaction.TopUp) {
			topUpRecords.setBackgroundColor(getResources().getColor(
					R.color.orange));
			basicRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
			bonusRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
		} else if (qType == QueryTypeForTransaction.Bonus) {
			bonusRecords.setBackgroundColor(getResources().getColor(
					R.color.orange));
			topUpRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
			basicRecords.setBackgroundColor(getResources().getColor(
					R.color.grey_e4));
		}

		// The same call toggles the popup: if it is already showing, it is dismissed, though the
		// row colours are refreshed first.
		if (!popup.isShowing()) {
			popup.showAsDropDown(v);
		} else {
			popup.dismiss();
		}
	}

	/**
	 * Each constant's ordinal is the value sent to TransactionHistoryTask (Basic 0, TopUp 1, Bonus
	 * 2), so reordering the constants changes the requests.
	 */
	public enum QueryTypeForTransaction {
		Basic, TopUp, Bonus;

		public byte toByte() {
			return (byte) this.ordinal();
		}

		public int toInt() {
			return this.ordinal();
		}
	}
}
