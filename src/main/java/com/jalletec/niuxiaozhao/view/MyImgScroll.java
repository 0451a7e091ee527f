/*
 * Runs an auto-advancing ViewPager over a caller-supplied list of page views and keeps a row of
 * indicator dots in step with the selected page. start() stores the settings, inflates one dot per
 * page, installs the adapter and a page listener that repaints the dots, then posts mNextPage on
 * the view's own message queue. mNextPage moves one page forward with wrap-around and reposts
 * itself while mRunning is set. stopTimer() and detaching from the window clear the flag and
 * remove the pending post.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 广告轮播：每隔 scrollTime 毫秒翻到下一页（最后一页后回到第一页），
 * 并在 ovalLayout 里为每页放一个圆点，当前页的圆点用 focusedId，其余用 normalId。
 */
public class MyImgScroll extends ViewPager {

    private List<View> mListViews;
    private int mScrollTime;
    private LinearLayout mOvalLayout;
    private int mOvalLayoutItemId, mFocusedId, mNormalId;
    private boolean mRunning;

    /**
     * Self-rescheduling tick: with 3 pages and current item 2, (2+1)%3 = 0, so the pager animates
     * back to the first page. The mRunning and list checks make a tick that runs after stopTimer,
     * or with no pages, do nothing and not repost.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mListViews == null || mListViews.size() == 0)
                return;
            setCurrentItem((getCurrentItem() + 1) % mListViews.size(), true);
            postDelayed(this, mScrollTime);
        }
    };

    public MyImgScroll(Context context) {
        super(context);
    }

    public MyImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始轮播
     *
     * @param activity         所在的 Activity
     * @param imgList          每页的图片
     * @param scrollTime       每页停留的毫秒数
     * @param ovalLayout       放圆点的布局
     * @param ovalLayoutId     一个圆点的布局
     * @param ovalLayoutItemId 圆点布局里设背景的那个 View 的 id
     * @param focusedId        当前页圆点的图片
     * @param normalId         其他页圆点的图片
     */
    public void start(Activity activity, List<View> imgList, int scrollTime,
            LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId,
            int focusedId, int normalId) {
        // Cancels any earlier schedule, so calling start again leaves only one tick posted.
        stopTimer();
        mListViews = imgList;
        mScrollTime = scrollTime;
        mOvalLayout = ovalLayout;
        mOvalLayoutItemId = ovalLayoutItemId;
        mFocusedId = focusedId;
        mNormalId = normalId;

        // The dots are rebuilt from scratch so their count matches imgList. A null ovalLayout
        // skips the dots entirely, and showDot then returns at once.
        if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < mListViews.size(); i++)
                mOvalLayout.addView(inflater.inflate(ovalLayoutId, mOvalLayout, false));
        }

        setAdapter(new ImgPagerAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        showDot(0);

        // Auto-scroll runs only with more than one page and a positive interval. Otherwise
        // mRunning stays false from stopTimer and the pager stays still.
        if (mListViews.size() > 1 && mScrollTime > 0) {
            mRunning = true;
            postDelayed(mNextPage, mScrollTime);
        }
    }

    /**
     * 当前页的序号
     */
    public int getCurIndex() {
        return getCurrentItem();
    }

    /**
     * 停止轮播
     */
    public void stopTimer() {
        mRunning = false;
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Gives the dot at position the focused background and every other dot the normal one. Dot
     * layouts without a view of id mOvalLayoutItemId are skipped.
     */
    private void showDot(int position) {
        if (mOvalLayout == null)
            return;
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            View dot = mOvalLayout.getChildAt(i).findViewById(mOvalLayoutItemId);
            if (dot != null)
                dot.setBackgroundResource(i == position ? mFocusedId : mNormalId);
        }
    }

    /**
     * Serves the caller's views directly: each page object is the View itself, which is why
     * isViewFromObject compares by identity. A view is removed from the container on destroy, so
     * it can be added again when the pager returns to that page.
     */
    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mListViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
