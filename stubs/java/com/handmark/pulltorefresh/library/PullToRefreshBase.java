/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (chrisbanes/Android-PullToRefresh),
 * which no registry serves. Only what the app calls: a vertical wrapper around a refreshable view.
 * A touch that goes down at y0 and up at least PULL_DISTANCE_DP (dp) lower, while the view cannot scroll
 * further up (isReadyForPullStart), calls onPullDownToRefresh; one that ends that far higher while it
 * cannot scroll further down (isReadyForPullEnd) calls onPullUpToRefresh; each only as the Mode allows.
 * A "正在刷新..." line shows at that end until onRefreshComplete(); pulls meanwhile are ignored.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** How far (dp) a touch has to travel between ACTION_DOWN and ACTION_UP to count as a pull. */
	public static final int PULL_DISTANCE_DP = 60;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** The old name of PULL_FROM_END. */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean showsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final float mPullDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	/** Set once the touch is taken over as a pull: 1 from the start, -1 from the end. */
	private int mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
		mHeader = indicator(context);
		mFooter = indicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView indicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setText("正在刷新...");
		tv.setVisibility(View.GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view cannot scroll further up, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view cannot scroll further down, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	// ---- touch ----

	/** 1 when the touch, dy from where it went down, is a pull from the start, -1 from the end, else 0. */
	private int pullDirection(float dy) {
		if (mRefreshing || mOnRefreshListener == null) {
			return 0;
		}
		if (dy > mTouchSlop && mMode.showsStart() && isReadyForPullStart()) {
			return 1;
		}
		if (dy < -mTouchSlop && mMode.showsEnd() && isReadyForPullEnd()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			mPulling = pullDirection(ev.getY() - mDownY);
			return mPulling != 0;
		case MotionEvent.ACTION_UP:
			mPulling = pullDirection(ev.getY() - mDownY);
			if (mPulling != 0) {
				finishPull(ev.getY() - mDownY);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached when no child takes the touch
			mDownY = ev.getY();
			mPulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) {
				mPulling = pullDirection(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling == 0) {
				mPulling = pullDirection(ev.getY() - mDownY);
			}
			finishPull(ev.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPulling = 0;
			return true;
		default:
			return true;
		}
	}

	private void finishPull(float dy) {
		int pulling = mPulling;
		mPulling = 0;
		if (pulling == 1 && dy >= mPullDistance) {
			mRefreshing = true;
			mHeader.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullDownToRefresh(this);
		} else if (pulling == -1 && -dy >= mPullDistance) {
			mRefreshing = true;
			mFooter.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}
}
