/*
 * Hosts the main screen inside a sliding menu. onCreate starts push and update checks and enables
 * both menus when the stored user has a non-empty token, otherwise only the right one. It then
 * loads MainFragment_ into the main container and SelectFragment_ into the right menu.
 * changeContentView swaps the main fragment and hands its mode to changeMode, which reconfigures
 * the menu sides and shadows. The back key needs two presses within 2000 ms to save and exit.
 */
package com.jalletec.niuxiaozhao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jalletec.niuxiaozhao.fragment.MainFragment_;
import com.jalletec.niuxiaozhao.fragment.SelectFragment_;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
	/**
	 * Last mode applied by changeMode.
	 */
	private int mMode;
	private Fragment mContentFragment;
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show it.
	 */
	private long exitTime = 0;

	public MainActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		// The left menu is only offered to a logged-in user, meaning user info exists and its
		// token is non-empty.
		if(MyApplication.getUserInfo()!=null&&!TextUtils.isEmpty(MyApplication.getUserInfo().getToken())){
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		}
		else{
			getSlidingMenu().setMode(SlidingMenu.RIGHT);
		}	
		// default update
		UmengUpdateAgent.update(this);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		AnalyticsConfig.enableEncrypt(true);
		setContentView(R.layout.fragment_main);
		// changeContentView later replaces this same container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMain, new MainFragment_()).commit();

		// set the Behind View
		getSlidingMenu().setSecondaryMenu(R.layout.fragment_rightmenu);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		// Follows setSecondaryMenu so the fragmentSelect container from that layout is in place.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentSelect, new SelectFragment_()).commit();
	}

	/**
	 * mode is passed straight to changeMode, so it picks the menu mode that goes with the new
	 * content.
	 */
	public void changeContentView(Fragment f, int mode) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMain, f).commit();
		changeMode(mode);
	}

	public void exit() {
		finish();
	}

	public void hindPersonView() {
	}

	@SuppressWarnings("deprecation")
	public void changeMode(int mode) {
		mMode = mode;
		final SlidingMenu sm = getSlidingMenu();
		// Any other mode value leaves the menu untouched but is still stored in mMode.
		switch (mode) {
		case SlidingMenu.LEFT:
			sm.setMode(SlidingMenu.LEFT);
			sm.setShadowDrawable(R.drawable.shadow);
			break;
		case SlidingMenu.RIGHT:
			sm.setMode(SlidingMenu.RIGHT);
			sm.setShadowDrawable(R.drawable.shadowright);
			break;
		case SlidingMenu.LEFT_RIGHT:
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			sm.setSecondaryMenu(R.layout.fragment_rightmenu);
			// Re-inflating the right menu with a fresh SelectFragment_ restores the right panel
			// when switching back from a one-sided mode.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentSelect, new SelectFragment_()).commit();
			sm.setSecondaryShadowDrawable(R.drawable.shadowright);
			sm.setShadowDrawable(R.drawable.shadow);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: exitTime 0, press at 10000 gives a toast and exitTime 10000; a press at
				// 11500 (gap 1500) saves and exits; a press at 12500 would toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} 
				else {
					MyApplication.save();
					finish();
					System.exit(0);
				}
				// A back ACTION_DOWN is always consumed; other back actions fall through to the
				// superclass.
				return true;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
