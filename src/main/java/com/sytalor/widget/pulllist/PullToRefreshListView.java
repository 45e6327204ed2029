package com.sytalor.widget.pulllist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sytalor.coopay.StyleableAttributes;
import com.sytalor.widget.pulllist.internal.EmptyViewAccessor;
import com.sytalor.widget.pulllist.internal.LoadingLayout;

/**
 * List variant that can also show loading layouts inside the list as header and footer rows,
 * swapping them with the base layouts while refreshing.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private LoadingLayout headerLoadingLayout, footerLoadingLayout;

	FrameLayout footerContainer;

	private boolean showLoadingLayout;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}

	@Override
	protected void handleStyledAttributes(TypedArray attrs) {
		super.handleStyledAttributes(attrs);

		// ptrListViewExtrasEnabled toggles the loading layouts inside the list
		showLoadingLayout = attrs.getBoolean(StyleableAttributes.PullToRefresh_ptrListViewExtrasEnabled, true);

		if (showLoadingLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);

			// The header is added now as a non-selectable row; the footer is only kept in
			// footerContainer and added later by InternalListView.setAdapter.
			FrameLayout headerContainer = new FrameLayout(getContext());
			headerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, attrs);
			headerLoadingLayout.setVisibility(View.GONE);
			headerContainer.addView(headerLoadingLayout, lp);
			refreshableView.addHeaderView(headerContainer, null, false);

			footerContainer = new FrameLayout(getContext());
			footerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, attrs);
			footerLoadingLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLoadingLayout, lp);

			// Scrolling while refreshing defaults to on only when its attribute is not set.
			if (!attrs.hasValue(StyleableAttributes.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}

		}
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		final ListAdapter adapter = refreshableView.getAdapter();

		// Falls back to the base behaviour when in-list layouts are off or hidden while
		// refreshing, or when there is no row to select.
		if (!showLoadingLayout || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}

		// false stops the base class from scrolling; this method does its own scroll below.
		super.onRefreshing(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeListViewLoadingLayout;
		final int selection, scrollBy;

		switch (getCurrentMode()) {
			// Manual refresh uses the footer side, the same as pulling from the end.
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				originalLoadingLayout = getFooterLayout();
				listViewLoadingLayout = footerLoadingLayout;
				oppositeListViewLoadingLayout = headerLoadingLayout;
				// ListView.getCount includes header and footer rows, so this selects the footer
				// row.
				selection = refreshableView.getCount() - 1;
				scrollBy = getScrollY() - getFooterSize();
				break;
			case PULL_FROM_START:
			default:
				originalLoadingLayout = getHeaderLayout();
				listViewLoadingLayout = headerLoadingLayout;
				oppositeListViewLoadingLayout = footerLoadingLayout;
				selection = 0;
				// For example, a scrollY of -50 with a 120 px header gives 70.
				scrollBy = getScrollY() + getHeaderSize();
				break;
		}

		// Hide our original Loading View
		originalLoadingLayout.hideAllViews();
		originalLoadingLayout.reset();

		// Show the ListView Loading View and set it to refresh.
		oppositeListViewLoadingLayout.setVisibility(View.GONE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		if (doScroll) {
			disableLoadingLayoutVisibilityChanges();

			// We scroll slightly so that the ListView's header/footer is at the
			// same Y position as our normal header/footer
			setHeaderScroll(scrollBy);

			// Make sure the ListView is scrolled to show the loading
			// header/footer
			refreshableView.setSelection(selection);

			// Smooth scroll as normal
			smoothScrollTo(0);
		}
	}

	protected ListView createInternalListView(Context context, AttributeSet attrs) {
		final ListView lv;
		// GINGERBREAD is API 9; older devices get the plain InternalListView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new InternalListViewSdk9(this, context, attrs);
		} else {
			lv = new InternalListView(this, context, attrs);
		}
		return lv;
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean headerShowing, boolean footerShowing) {
		final LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(headerShowing, footerShowing);
		if (showLoadingLayout) {
			final Mode mode = getMode();

			// The in-list layouts join the proxy only for the sides the current mode shows, so
			// updates through the proxy reach them as well.
			if (headerShowing && mode.showHeaderLoadingLayout()) {
				proxy.addLayout(headerLoadingLayout);
			}

			if (footerShowing && mode.showFooterLoadingLayout()) {
				proxy.addLayout(footerLoadingLayout);
			}
		}

		return proxy;
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		final ListView lv = createInternalListView(context, attrs);
		// The standard list id lets lookups of android.R.id.list find this view.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void onReset() {

		if (!showLoadingLayout) {
			super.onReset();
			return;
		}

		final LoadingLayout originalLoadingLayout;
		final LoadingLayout listViewLoadingLayout;

		final int scrollToHeight;
		final int selection;
		final boolean scrollLvToEdge;

		switch (getCurrentMode()) {
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				originalLoadingLayout = getFooterLayout();
				listViewLoadingLayout = footerLoadingLayout;
				selection = refreshableView.getCount() - 1;
				scrollToHeight = getFooterSize();
				// Counts as at the edge when within one row of the last position. With 20 rows, a
				// last visible position of 18 qualifies.
				scrollLvToEdge = Math.abs(refreshableView.getLastVisiblePosition() - selection) <= 1;
				break;
			case PULL_FROM_START:
			default:
				originalLoadingLayout = getHeaderLayout();
				listViewLoadingLayout = headerLoadingLayout;
				scrollToHeight = -getHeaderSize();
				selection = 0;
				scrollLvToEdge = Math.abs(refreshableView.getFirstVisiblePosition() - 0) <= 1;
				break;
		}

		// If the ListView header loading layout is showing, then we need to
		// flip so that the original one is showing instead
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

			// Set our Original View to Visible
			originalLoadingLayout.showInvisibleViews();

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			// Scroll so our View is at the same Y as the ListView
			// header/footer, but only when the list is near that edge
			// and not manually refreshing
			if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
				refreshableView.setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}
		}

		// Finally, call up to super
		super.onReset();
	}

	public static class InternalListView extends ListView implements EmptyViewAccessor {

		public InternalListView(PullToRefreshListView parent, Context context, AttributeSet attrs) {
			super(context, attrs);
			this.parent = parent;
		}
		
		final PullToRefreshListView parent;

		/**
		 * Stops the footer from being added twice when setAdapter is called more than once.
		 */
		private boolean footerAdded = false;

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// IndexOutOfBoundsException thrown while drawing is swallowed
			try {
				super.dispatchDraw(canvas);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// IndexOutOfBoundsException thrown while dispatching is swallowed
			try {
				return super.dispatchTouchEvent(ev);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				// false reports the event as not consumed.
				return false;
			}
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// Add the Footer View at the last possible moment
			if (null != parent.footerContainer && !footerAdded) {
				// Footer rows go in before super.setAdapter, since older ListView versions reject
				// footers added after an adapter is set.
				addFooterView(parent.footerContainer, null, false);
				footerAdded = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routed to the parent; setEmptyViewInternal is the path to ListView's own empty view.
			parent.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

	/**
	 * Final, so subclasses always scroll vertically.
	 */
	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
}
