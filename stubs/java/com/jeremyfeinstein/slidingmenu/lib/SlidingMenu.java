/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10/SlidingMenu), which no
 * registry serves. Only the members the app calls, as a small working side menu without animation:
 * a FrameLayout holding [content, left menu, right menu]. A closed menu is GONE; an open one is
 * VISIBLE above the content, with its shadow at its inner edge. A tap on the content while a menu
 * is open closes it. Modes: LEFT (left menu only), RIGHT (right menu only), LEFT_RIGHT (both).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mContent;
	private final LinearLayout mLeft;
	private final FrameLayout mBehind;
	private final View mShadow;
	private final LinearLayout mRight;
	private final FrameLayout mSecondary;
	private final View mSecondaryShadow;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private float mFadeDegree;
	/** Menu width in px, or -1: then the width is this view's width less mBehindOffset. */
	private int mBehindWidth = -1;
	private int mBehindOffset = 0;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mBehind = menuFrame(context);
		mShadow = new View(context);
		mLeft = new LinearLayout(context);
		mLeft.addView(mBehind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		mLeft.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

		mSecondary = menuFrame(context);
		mSecondaryShadow = new View(context);
		mRight = new LinearLayout(context);
		mRight.addView(mSecondaryShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		mRight.addView(mSecondary, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
	}

	/** A menu frame with the theme's window background, so the content does not show through. */
	private static FrameLayout menuFrame(Context context) {
		FrameLayout frame = new FrameLayout(context);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		frame.setBackground(a.getDrawable(0));
		a.recycle();
		frame.setClickable(true);
		return frame;
	}

	// ---- content and menus ----

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The left menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The right menu, inflated from a layout. */
	public void setSecondaryMenu(int res) {
		mSecondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondary, true);
	}

	// ---- opening and closing ----

	public void setMode(int mode) {
		mMode = mode;
		// a menu the new mode does not allow is closed
		if (!hasLeft()) {
			mLeft.setVisibility(View.GONE);
		}
		if (!hasRight()) {
			mRight.setVisibility(View.GONE);
		}
	}

	private boolean hasLeft() {
		return mMode == LEFT || mMode == LEFT_RIGHT;
	}

	private boolean hasRight() {
		return mMode == RIGHT || mMode == LEFT_RIGHT;
	}

	/** Opens the left menu, or closes it when it is open. */
	public void toggle() {
		if (mLeft.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Opens the left menu (where the mode has one). */
	public void showMenu() {
		if (hasLeft()) {
			mRight.setVisibility(View.GONE);
			mLeft.setVisibility(View.VISIBLE);
		}
	}

	/** Opens the right menu (where the mode has one). */
	public void showSecondaryMenu() {
		if (hasRight()) {
			mLeft.setVisibility(View.GONE);
			mRight.setVisibility(View.VISIBLE);
		}
	}

	/** Closes whichever menu is open. */
	public void showContent() {
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
	}

	private View openMenu() {
		if (mLeft.getVisibility() == View.VISIBLE) {
			return mLeft;
		}
		if (mRight.getVisibility() == View.VISIBLE) {
			return mRight;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a touch on the content beside an open menu closes the menu
		View menu = openMenu();
		if (menu != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			return x < menu.getLeft() || x >= menu.getRight();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (openMenu() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	// ---- sizes, shadows and the settings that are only kept ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int menuWidth = mBehindWidth >= 0 ? mBehindWidth : Math.max(0, width - mBehindOffset);
		mBehind.getLayoutParams().width = menuWidth;
		mSecondary.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setBehindWidthRes(int res) {
		setBehindWidth(getResources().getDimensionPixelSize(res));
	}

	/** The menu then leaves this much of the content uncovered (the last width setting wins). */
	private void setBehindOffset(int offset) {
		mBehindOffset = offset;
		mBehindWidth = -1;
		requestLayout();
	}

	public void setBehindOffsetRes(int res) {
		setBehindOffset(getResources().getDimensionPixelSize(res));
	}

	private void setShadowWidth(int width) {
		setWidth(mShadow, width);
		setWidth(mSecondaryShadow, width);
	}

	public void setShadowWidthRes(int res) {
		setShadowWidth(getResources().getDimensionPixelSize(res));
	}

	private static void setWidth(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	/** The left menu's shadow, drawn at its right edge over the content. */
	public void setShadowDrawable(int res) {
		mShadow.setBackgroundResource(res);
	}

	/** The right menu's shadow, drawn at its left edge over the content. */
	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadow.setBackgroundResource(res);
	}

	/** Kept only: menus open without a slide, so there is nothing to fade. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Kept only: menus open through the activity's calls, not by swiping. */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}
}
