/*
 * Stand-in for the forked pull-to-refresh ListView: row 0 is its header, the footer is the
 * project's FooterLayout with its "more" button.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.FooterLayout;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView mHeader;
	private FooterLayout mFooter;
	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setText(R.string.pull_to_refresh_pull_label);
		// Unlike the library, whose header is a loading layout outside the list, this stub's
		// header is a plain text row of the list.
		mRefreshableView.addHeaderView(mHeader, null, false);
		mFooter = new FooterLayout(context);
		mRefreshableView.addFooterView(mFooter, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are ignored here, whereas the library passes them to its ListView.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected void onRefreshingChanged(boolean refreshing) {
		if (mHeader != null) {
			mHeader.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_pull_label);
		}
		if (!refreshing && mFooter != null) {
			mFooter.setLoadingFinish();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnMoreClickListener(View.OnClickListener listener) {
		mFooter.setOnMoreClick(listener);
	}

	/**
	 * Shown in place of the list while its adapter is empty; a later call replaces the earlier
	 * view.
	 */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mRefreshableView.setEmptyView(emptyView);
	}
}
