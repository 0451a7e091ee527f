/*
 * Adds pull-to-refresh and load-more to a ListView using a zero-height TextView header and a
 * TextView footer. dispatchTouchEvent tracks vertical moves while the first row is visible and
 * grows the header by the damped distance. Releasing at or beyond mRefreshHeight sets mRefreshing
 * and calls onRefresh; otherwise the header collapses. Load-more starts when scrolling stops with
 * the last row visible or when the footer is tapped, and mLoading stays set until the caller calls
 * stopLoadMore. stopRefresh ends a refresh, and setEmpty turns the footer into an empty-data
 * notice that blocks loading.
 */
package com.jalletec.niuxiaozhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 列表在顶部时下拉超过一定距离再松手调用 onRefresh；滑到最后一项或点击底部文字调用 onLoadMore。
 * 两者都只在 setPullRefreshEnable / setPullLoadEnable 打开后才生效。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉/加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 108 px drag grows the header by 60 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private TextView mHeaderView, mFooterView;
    private int mRefreshHeight;   // 松手即刷新的下拉高度
    /**
     * -1 means no gesture is in progress. A move without a prior down event takes its first
     * reading here instead of jumping from a stale value.
     */
    private float mLastY = -1;
    private float mPulled;        // 本次下拉的距离（已按阻尼缩小）
    private boolean mEnablePullRefresh, mEnablePullLoad;
    private boolean mRefreshing, mLoading, mEmpty;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60 dp, for example 180 px at density 3.
        mRefreshHeight = (int) (60 * density);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Header and footer are added as non-selectable rows. The adapter counts them, and
        // getCount includes them.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        // Registers through super so this class receives the scroll state changes that trigger
        // load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses any header that is partly pulled or still showing.
        if (!enable)
            setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    /**
     * 列表是否为空：为空时底部显示“暂无数据”，也不再加载更多
     */
    public void setEmpty(boolean empty) {
        mEmpty = empty;
        updateFooter();
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    /**
     * 加载结束，恢复底部文字
     */
    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    /**
     * The empty state takes precedence, so an empty list shows the notice even when loading is
     * enabled.
     */
    private void updateFooter() {
        if (mEmpty) {
            mFooterView.setText("暂无数据");
            mFooterView.setVisibility(View.VISIBLE);
        } else if (mEnablePullLoad) {
            mFooterView.setText(mLoading ? "正在加载..." : "查看更多");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        // Ignores the call while loading is disabled, the list is empty, a load is running or a
        // refresh is running. Repeated scroll stops at the bottom therefore give one onLoadMore
        // until stopLoadMore.
        if (!mEnablePullLoad || mEmpty || mLoading || mRefreshing)
            return;
        mLoading = true;
        updateFooter();
        if (mListener != null)
            mListener.onLoadMore();
    }

    /**
     * Negative heights are clamped to zero. The label first follows mRefreshing, then whether the
     * height has reached the release threshold.
     */
    private void setHeaderHeight(int height) {
        if (height < 0)
            height = 0;
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
        if (mRefreshing)
            mHeaderView.setText("正在刷新...");
        else if (height >= mRefreshHeight)
            mHeaderView.setText("松开刷新");
        else
            mHeaderView.setText("下拉刷新");
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1)
                    mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull counts only when refresh is enabled and not running, the top row is
                // visible, and either a pull is already under way or the finger moves down. An
                // upward move during a pull shrinks mPulled, but not below zero.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mPulled > 0 || deltaY > 0)) {
                    mPulled = Math.max(0, mPulled + deltaY / PULL_RATIO);
                    setHeaderHeight((int) mPulled);
                    // Pins the list to its top so the content does not scroll while the header
                    // grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                mPulled = 0;
                if (mEnablePullRefresh && !mRefreshing) {
                    // Example: at density 2 the threshold is 120 px, so a release at 120 px starts
                    // a refresh and one at 119 px collapses the header.
                    if (getHeaderHeight() >= mRefreshHeight) {
                        mRefreshing = true;
                        // Snaps the header to exactly the threshold height while the refresh runs.
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null)
                            mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks work alongside the
        // pull tracking.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Because getCount includes the header and footer, this fires when the footer row, not
        // just the last data row, is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1)
            startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
