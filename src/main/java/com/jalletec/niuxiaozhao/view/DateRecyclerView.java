/*
 * Horizontal date strip built on RecyclerView that keeps the selected index in currPos.
 * setCurrentItem updates currPos, scrolls there and redraws through the adapter given to
 * setmAdapter. getFirstPos and getLastPos report the visible range, using the layout manager
 * passed in or, if none was set, the view's own. The nested RecyclerOnScrollListener sends
 * MainFragment.LEFT or RIGHT to a handler when a scroll reaches either end of the strip.
 */
package com.jalletec.niuxiaozhao.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalletec.niuxiaozhao.adapter.DateAdapter;
import com.jalletec.niuxiaozhao.fragment.MainFragment;

/**
 * 横向日期条。记住当前选中的日期位置 currPos，DateAdapter 据此给选中的一天上色；
 * 滑到首尾时通过 RecyclerOnScrollListener 通知 MainFragment 再加载十天。
 */
public class DateRecyclerView extends RecyclerView {

    /**
     * A plain stored index; setCurrPos changes it without scrolling or redrawing, unlike
     * setCurrentItem.
     */
    private int currPos;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Used only to call notifyDataSetChanged; if setmAdapter was never called, selection changes
     * are not redrawn.
     */
    private DateAdapter mAdapter;
    private RecyclerOnScrollListener mRecyclerOnScrollListener;

    public DateRecyclerView(Context context) {
        super(context);
    }

    public DateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrPos() {
        return currPos;
    }

    public void setCurrPos(int currPos) {
        this.currPos = currPos;
    }

    /**
     * 选中 pos 处的日期，滚动过去并刷新日期条的颜色
     */
    public void setCurrentItem(int pos, boolean smooth) {
        currPos = pos;
        if (smooth)
            smoothScrollToPosition(pos);
        else
            scrollToTab(pos);
        // The whole data set is redrawn, so both the old and the new selection update.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * 直接滚到 pos 处的日期（超出范围时取首尾）
     */
    public void scrollToTab(int pos) {
        Adapter adapter = getAdapter();
        // There is nothing to scroll to with no adapter or no items.
        if (adapter == null || adapter.getItemCount() == 0)
            return;
        // Example with 10 items: -3 becomes 0 and 15 becomes 9.
        pos = Math.max(0, Math.min(pos, adapter.getItemCount() - 1));
        scrollToPosition(pos);
    }

    /**
     * 第一个可见日期的位置
     */
    public int getFirstPos() {
        // Returns RecyclerView.NO_POSITION when no item is visible.
        return linearLayoutManager().findFirstVisibleItemPosition();
    }

    /**
     * 最后一个可见日期的位置
     */
    public int getLastPos() {
        return linearLayoutManager().findLastVisibleItemPosition();
    }

    private LinearLayoutManager linearLayoutManager() {
        // The fallback casts the attached layout manager, so that manager must be a
        // LinearLayoutManager.
        return mLinearLayoutManager != null ? mLinearLayoutManager : (LinearLayoutManager) getLayoutManager();
    }

    public void setmLinearLayoutManager(LinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    public void setmAdapter(DateAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setmRecyclerOnScrollListener(RecyclerOnScrollListener mRecyclerOnScrollListener) {
        this.mRecyclerOnScrollListener = mRecyclerOnScrollListener;
    }

    /**
     * Builds a listener; it takes effect only after being added to the view as a scroll listener.
     */
    public RecyclerOnScrollListener getRecyclerOnScrollListener(DateRecyclerView recyclerView,
            LinearLayoutManager linearLayoutManager, Handler handler) {
        return new RecyclerOnScrollListener(recyclerView, linearLayoutManager, handler);
    }

    /**
     * 向左滑到第一天时发 MainFragment.LEFT，向右滑到最后一天时发 MainFragment.RIGHT。
     * 每到一端只发一次，离开那一端后才会再发。
     */
    public static class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager mLayoutManager;
        private Handler mHandler;
        /**
         * Latches that stop repeat messages while the strip stays at an end.
         */
        private boolean sentLeft, sentRight;

        public RecyclerOnScrollListener(DateRecyclerView recyclerView,
                LinearLayoutManager layoutManager, Handler handler) {
            this.mLayoutManager = layoutManager;
            this.mHandler = handler;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int first = mLayoutManager.findFirstVisibleItemPosition();
            int last = mLayoutManager.findLastVisibleItemPosition();
            int count = mLayoutManager.getItemCount();
            // Does nothing while no item is laid out.
            if (first == RecyclerView.NO_POSITION || count == 0)
                return;
            // Each end is re-armed once its edge item is no longer visible.
            if (first > 0)
                sentLeft = false;
            if (last < count - 1)
                sentRight = false;
            // The scroll must move toward that end: dx < 0 heads to the start. Example with 20
            // items: a scroll with dx 12 and last visible 19 sends RIGHT once, and later rightward
            // scrolls send nothing until item 19 leaves view.
            if (dx < 0 && first == 0 && !sentLeft) {
                sentLeft = true;
                mHandler.sendEmptyMessage(MainFragment.LEFT);
            } else if (dx > 0 && last == count - 1 && !sentRight) {
                sentRight = true;
                mHandler.sendEmptyMessage(MainFragment.RIGHT);
            }
        }
    }
}
