/*
 * Stand-in for the pull-to-refresh list as this project had forked it (the served release has no
 * setOnMoreClickListener): pulling the wrapped view down from its top calls onRefresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * How far, in pixels, a pull from the top must go before it refreshes.
	 */
	private static final int PULL_DISTANCE = 100;

	protected T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mRefreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDownY = isReadyForPull() ? event.getY() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE && !mRefreshing) {
						setRefreshing(true);
						if (mOnRefreshListener != null) {
							mOnRefreshListener.onRefresh(PullToRefreshBase.this);
						}
					}
					mDownY = -1;
				}
				return false;
			}
		});
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True while the wrapped view shows its top, where a pull down may start.
	 */
	protected abstract boolean isReadyForPull();

	protected abstract void onRefreshingChanged(boolean refreshing);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		onRefreshingChanged(refreshing);
	}

	public void onRefreshComplete() {
		setRefreshing(false);
	}
}
