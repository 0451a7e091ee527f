/*
 * No-op SwipeListener: every callback has an empty body, so a subclass overrides only the
 * callbacks it needs and the rest do nothing.
 */
package com.jalletec.niuxiaozhao.swipe;

/**
 * SwipeListener 的空实现，只需覆盖关心的回调
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
