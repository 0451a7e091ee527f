/*
 * Stand-in for com.handmark.pulltorefresh.library.PtrRecyclerView (a PullToRefreshBase around a
 * RecyclerView, from the app's copy of Android-PullToRefresh), which no registry serves. Layouts
 * inflate it by this name; setLayoutManager and setAdapter hand on to the RecyclerView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PtrRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// not given attrs: the wrapper keeps the layout's id, size and padding
		return new RecyclerView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		getRefreshableView().setLayoutManager(layout);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
