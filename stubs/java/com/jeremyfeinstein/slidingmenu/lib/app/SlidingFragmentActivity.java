/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (jfeinstein10/SlidingMenu),
 * which no registry serves. onCreate makes the window's view a SlidingMenu, so the menus' containers are
 * in place from then on, whether or not setContentView is called; setContentView fills the content part,
 * setBehindContentView the left menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view);
	}

	/** The left menu. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Opens the left menu, or closes it when it is open. */
	public void toggle() {
		mSlidingMenu.toggle();
	}

	/** Opens the right menu. */
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
