/*
 * Base activity for screens without a side menu that applies the day or night theme and, in night
 * mode, lays a full-window mask view over the content. onCreate picks the theme from
 * MyApplication.isNightOpen before super.onCreate, then attaches the mask through initNightView.
 * ChangeToDay and ChangeToNight flip the shared flag and recolour the mask, and onDestroy removes
 * it. mIsAddedView keeps the mask to a single attachment per activity and lets it be removed only
 * if it was added.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * CommonBaseActivity
 * 没有侧滑菜单的界面基类：与 BaseActivity 一样按夜间模式设置主题并加上夜间掩盖层
 */
public class CommonBaseActivity extends FragmentActivity {
	/**
	 * True while mNightView is attached to the window manager; it guards against adding the view
	 * twice and against removing one that was never added.
	 */
	private boolean mIsAddedView;
	private WindowManager mWindowManager = null;
	private View mNightView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 主题要在 super.onCreate 之前设置
		if (MyApplication.isNightOpen()) {
			setTheme(R.style.AppTheme_night);
		} else {
			setTheme(R.style.AppTheme_day);
		}
		super.onCreate(savedInstanceState);
		mIsAddedView = false;
		if (MyApplication.isNightOpen()) {
			//夜间模式下添加覆盖的view
			initNightView();
			mNightView.setBackgroundResource(R.color.night_mask);
		}
	}

	@Override
	protected void onDestroy() {
		if (mIsAddedView) {
			mWindowManager.removeViewImmediate(mNightView);
			mWindowManager = null;
			mNightView = null;
			mIsAddedView = false;
		}
		super.onDestroy();
	}

	//切换为日间模式，掩盖层设为透明
	public void ChangeToDay() {
		MyApplication.setNightOpen(false);
		if (mNightView != null) {
			// The mask stays attached but becomes transparent, so switching back to night only has
			// to recolour it.
			mNightView.setBackgroundResource(android.R.color.transparent);
		}
	}

	//切换为夜间模式
	public void ChangeToNight() {
		MyApplication.setNightOpen(true);
		// Attaches a mask if the activity was created in day mode; otherwise the one already
		// attached is reused.
		initNightView();
		mNightView.setBackgroundResource(R.color.night_mask);
	}

	/**
	 * 开启掩盖层，达到改变亮度的效果
	 */
	private void initNightView() {
		if (!mIsAddedView) {
			// The not-touchable and not-focusable flags let touches and focus pass through to the
			// activity below the mask.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mNightView = new View(this);
			mWindowManager.addView(mNightView, params);
			mIsAddedView = true;
		}
	}
}
