package com.tallelio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its OnLoadMore for the next page when a scroll comes to rest at the last
 * row. It asks once, then waits for onLoadComplete before it asks again. Without a listener
 * (setLoadMoreListen(null)) it asks nothing.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMore loadMoreListen;
	private OnScrollListener scrollListener;
	private boolean isLoading = false;

	public LoadMoreListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMoreListen) {
		this.loadMoreListen = loadMoreListen;
	}

	public OnLoadMore getLoadMoreListen() {
		return loadMoreListen;
	}

	/** The page asked for has been handled; the next rest at the bottom asks again. */
	public void onLoadComplete() {
		isLoading = false;
	}

	/** A screen's own scroll listener is called alongside, so paging keeps working. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListen != null && !isLoading
				&& getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			isLoading = true;
			loadMoreListen.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnLoadMore {
		void loadMore();
	}
}
