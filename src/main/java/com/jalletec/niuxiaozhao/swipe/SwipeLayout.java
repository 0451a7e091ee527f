/*
 * Swipeable row built on FrameLayout. Child 0 is a menu laid out against the right edge, and child
 * 1 is the surface, moved only by translationX between 0 (closed) and minus the menu width (open).
 * A touch records its down point and becomes a drag only once it moves horizontally past the touch
 * slop and more than it moves vertically. During a drag the surface follows the finger, and on
 * release it snaps open if pulled past half the menu width. A tap that is not a drag closes an
 * open row or, on a closed row, counts toward a double tap. open, close, onLayout and tap all read
 * the shared flag mOpen.
 */
package com.jalletec.niuxiaozhao.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左滑的列表项。第一个子 View 是底层菜单（靠右放，宽度即可滑开的距离），第二个是表层内容。
 * 横向拖动表层向左露出菜单（open），向右收回（close）；300 毫秒内点击两次回调 DoubleClickListener。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Each registered listener is called in the order it was added.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * surface is true when the second tap's x falls within the surface's current on-screen span.
     */
    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    /**
     * Milliseconds allowed between two taps for them to count as a double tap.
     */
    private static final int DOUBLE_CLICK_TIME = 300;

    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private DoubleClickListener mDoubleClickListener;
    private int mTouchSlop;
    private float mDownX, mDownY, mStartTranslation;
    /**
     * mLastClickTime starts at -300 so the first tap cannot complete a double tap: its event time
     * is at least 0, so the gap is at least 300.
     */
    private long mDownTime, mLastClickTime = -DOUBLE_CLICK_TIME;
    /**
     * mDragging is true from the start of a horizontal drag until up or cancel; mOpen is the
     * settled state and changes only in open and close.
     */
    private boolean mDragging, mOpen;

    public SwipeLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
        mDoubleClickListener = doubleClickListener;
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private View getSurface() {
        return getChildAt(1);
    }

    /**
     * 可滑开的距离：底层菜单的宽度
     */
    private int getDragDistance() {
        // With no menu child the distance is 0, so the surface cannot move.
        return getBottomView() == null ? 0 : getBottomView().getWidth();
    }

    /**
     * 滑开露出菜单
     */
    public void open() {
        if (getSurface() == null)
            return;
        // The translation is applied even when the row is already open, so a changed menu width is
        // corrected; listeners get onOpen only when the state actually changes.
        getSurface().setTranslationX(-getDragDistance());
        if (!mOpen) {
            mOpen = true;
            for (SwipeListener l : mSwipeListeners)
                l.onOpen(this);
        }
    }

    /**
     * 收回表层
     */
    public void close() {
        if (getSurface() == null)
            return;
        getSurface().setTranslationX(0);
        if (mOpen) {
            mOpen = false;
            for (SwipeListener l : mSwipeListeners)
                l.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 底层菜单靠右
        View b = getBottomView();
        if (b != null && getSurface() != null) {
            int r = right - left - getPaddingRight();
            // FrameLayout places children at the left, so this moves the menu until its right edge
            // meets the inner right edge, keeping its measured width and vertical bounds. Example:
            // width 400, no padding and a menu 120 wide give a menu spanning 280 to 400.
            b.layout(r - b.getMeasuredWidth(), b.getTop(), r, b.getBottom());
            // Layout can change the menu width, so an open row is shifted again by the new width.
            if (mOpen)
                getSurface().setTranslationX(-getDragDistance());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is never intercepted, so children still get taps; a move is taken only once
        // it becomes a horizontal drag, and other actions are taken only during a drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a surface there is nothing to move, so the default FrameLayout handling applies.
        if (getSurface() == null)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                // Returning true claims the gesture, so the later move and up events reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Small or mostly vertical moves are consumed but ignored until
                // startDragIfHorizontal accepts one.
                if (!mDragging && !startDragIfHorizontal(ev))
                    return true;
                // The offset is measured from where the surface was at touch-down and clamped to
                // between minus the distance and 0. Example with a 120 menu: starting at -120 and
                // moving +50 gives -70; starting at 0 and moving +20 stays at 0.
                float t = mStartTranslation + ev.getX() - mDownX;
                t = Math.max(-getDragDistance(), Math.min(0, t));
                getSurface().setTranslationX(t);
                for (SwipeListener l : mSwipeListeners)
                    l.onUpdate(this, (int) t, 0);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // dt is at least 1 ms, so the division never divides by zero. xvel is in
                    // pixels per second and negative when moving left: -150 px over 100 ms gives
                    // -1500.
                    long dt = Math.max(1, ev.getEventTime() - mDownTime);
                    float xvel = (ev.getX() - mDownX) * 1000f / dt;
                    for (SwipeListener l : mSwipeListeners)
                        l.onHandRelease(this, xvel, 0);
                    // Snapping depends on position, not velocity. With a 120 menu the threshold is
                    // -60, so -70 opens and -50 closes.
                    if (getSurface().getTranslationX() < -getDragDistance() / 2f)
                        open();
                    else
                        close();
                } else {
                    tap(ev);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // mOpen did not change during the drag, so a cancelled drag goes back to the state
                // it had before it began.
                if (mDragging) {
                    mDragging = false;
                    if (mOpen)
                        open();
                    else
                        close();
                }
                return true;
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTime = ev.getEventTime();
        mDragging = false;
        // The starting translation is kept so a drag on an open row continues from the open
        // position instead of jumping to 0.
        mStartTranslation = getSurface() == null ? 0 : getSurface().getTranslationX();
    }

    /**
     * 横向移动超过 touchSlop 且大于纵向移动时开始拖动
     */
    private boolean startDragIfHorizontal(MotionEvent ev) {
        if (mDragging)
            return true;
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        // Both conditions must hold. Example: with a slop of 8, a move of 10 right and 30 down
        // does not start a drag, so the parent can still scroll.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            // Once the row owns a drag, the parent may no longer intercept the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            for (SwipeListener l : mSwipeListeners) {
                // The direction at the start of the drag picks the callback: leftward reports
                // opening and rightward reports closing, whatever the current state.
                if (dx < 0)
                    l.onStartOpen(this);
                else
                    l.onStartClose(this);
            }
        }
        return mDragging;
    }

    private void tap(MotionEvent ev) {
        // A tap on an open row only closes it and does not count toward a double tap.
        if (mOpen) {
            close();
            return;
        }
        long now = ev.getEventTime();
        if (now - mLastClickTime < DOUBLE_CLICK_TIME) {
            // The timer is reset so a third quick tap starts a new pair instead of firing again.
            mLastClickTime = -DOUBLE_CLICK_TIME;
            if (mDoubleClickListener != null) {
                View s = getSurface();
                // Compares the tap's x with the surface's left and right edges shifted by its
                // translation.
                boolean surface = ev.getX() >= s.getLeft() + s.getTranslationX()
                        && ev.getX() < s.getRight() + s.getTranslationX();
                mDoubleClickListener.onDoubleClick(this, surface);
            }
        } else {
            mLastClickTime = now;
        }
    }
}
