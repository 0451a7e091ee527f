/*
 * Hosts a screen whose sliding menu shows PersonFragment_ behind the content, with an optional
 * night-mode tint. The theme is picked from the stored night flag before super.onCreate, and in
 * night mode initNightView adds a full-window overlay view. mIsAddedView guards against adding
 * that overlay twice and tells onDestroy to remove it. ChangeToDay and ChangeToNight update the
 * stored flag and the overlay color, and recreateOnResume rebuilds the activity a second later.
 */
package com.jalletec.niuxiaozhao;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalletec.niuxiaozhao.fragment.PersonFragment_;
import com.umeng.message.PushAgent;

/**
 * Not login main view
 */
public class MainNotLoginActivity extends SlidingFragmentActivity {
	
	/**
	 * Title resource; stays 0 when the no-argument constructor is used.
	 */
	private int mTitleRes;
	protected Fragment mFrag;
	
	private WindowManager mWindowManager = null;
	private View mNightView = null;
	private WindowManager.LayoutParams mNightViewParam;
	/**
	 * True once mNightView is attached to the window; reset on each onCreate.
	 */
	private boolean mIsAddedView;

	public MainNotLoginActivity() {
	}

	@SuppressLint("Instantiatable")
	public MainNotLoginActivity(int titleRes) {
		mTitleRes = titleRes;	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so views are inflated with it.
		if(MyApplication.isNightOpen()){
			 this.setTheme(R.style.AppTheme_night);
		} else {
			 this.setTheme(R.style.AppTheme_day);	 
		}
		super.onCreate(savedInstanceState);
		mIsAddedView = false;
		if(MyApplication.isNightOpen()){
			initNightView();
			mNightView.setBackgroundResource(R.color.night_mask);
		}
		setTitle(mTitleRes);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.fragment_person);
		// On restore the fragment manager has already re-added PersonFragment_, so it is only
		// looked up rather than added again.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new PersonFragment_();
			t.replace(R.id.personView, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager().findFragmentById(R.id.personView);
		}

		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindWidthRes(R.dimen.person_width);
		sm.setFadeDegree(0.35f);
		// Replaces the margin touch mode set earlier, so a swipe anywhere on the content opens the
		// menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void home() {
		toggle();
	}
	
	@Override
	protected void onDestroy() {
		if(mIsAddedView){
			mWindowManager.removeViewImmediate(mNightView);
			mWindowManager = null;
			mNightView = null;
		}
		super.onDestroy();
	}

	public void ChangeToDay() {
		MyApplication.setNightOpen(false);
		// The overlay stays attached but becomes transparent; it is only removed in onDestroy.
		mNightView.setBackgroundResource(android.R.color.transparent);
	}

	public void ChangeToNight() {
		MyApplication.setNightOpen(true);
		// initNightView returns early if the overlay is already attached, so the existing view is
		// reused.
		initNightView();
		mNightView.setBackgroundResource(R.color.gray);
	}

	public void recreateOnResume() {
		// After 1000 ms the activity is recreated, and onCreate then applies the theme matching
		// the stored night flag.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MainNotLoginActivity.this.recreate();
			}
		}, 1000);
	}
	
	// Adds a non-touchable overlay view used as the night mode mask
	private void initNightView(){
		if(!mIsAddedView){
			// Not focusable or touchable, so input passes through to the activity; a transparent
			// format lets the tint color show over the content.
			mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);
			mWindowManager = ((WindowManager)getSystemService(WINDOW_SERVICE));
			mNightView = new View(this);
			mWindowManager.addView(mNightView, mNightViewParam);
			mIsAddedView = true;
		}
	}
}
