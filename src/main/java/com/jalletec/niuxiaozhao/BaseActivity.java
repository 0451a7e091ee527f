/*
 * Base for screens that have a sliding side menu holding PersonFragment_ and a night-mode dimming
 * overlay. onCreate picks the theme from MyApplication.isNightOpen() and adds the overlay when
 * night mode is on. It then installs the menu fragment and styles the SlidingMenu. ChangeToNight
 * and ChangeToDay flip the global flag and recolor the overlay. mIsAddedView keeps the overlay
 * window added at most once and tells onDestroy whether it must be removed. recreateOnResume
 * rebuilds the activity after a one-second delay.
 */
package com.jalletec.niuxiaozhao;

import android.annotation.SuppressLint;
import android.content.Context;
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

/**
 * BaseActivity
 * 基类
 * */
public class BaseActivity extends SlidingFragmentActivity{
	private int mTitleRes;
    protected Fragment mFrag;
    /**
     * True once mNightView is attached to the WindowManager; it guards both adding and removing
     * the overlay.
     */
    private boolean mIsAddedView;
    private WindowManager mWindowManager = null;
    private View mNightView = null;
    private WindowManager.LayoutParams mNightViewParam;
    public BaseActivity(){}
    
	@SuppressLint("Instantiatable")
	public BaseActivity(int titleRes){
		mTitleRes = titleRes;
	}
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme has to be set before super.onCreate creates any views, or the views would keep
    	// the previous theme.
    	if (MyApplication.isNightOpen()) {
            setTheme(R.style.AppTheme_night);
		}else{
			setTheme(R.style.AppTheme_day);
		}
        super.onCreate(savedInstanceState);
        mIsAddedView = false;
        if(MyApplication.isNightOpen())
        {
        	//夜间模式下添加覆盖的view
            initNightView();
            // A night-mode start uses night_mask, while a later ChangeToNight uses gray, so the
            // dimming can differ between these two paths.
            mNightView.setBackgroundResource(R.color.night_mask);
        }
        
        setTitle(mTitleRes);
        setBehindContentView(R.layout.fragment_person);
        // 如果保存的实例状态中有fragment,那么就不用创建fragment了
        if (savedInstanceState == null) {
        	FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new PersonFragment_();
            t.replace(R.id.personView, mFrag);
            t.commit();
        } else {
        	mFrag = this.getSupportFragmentManager().findFragmentById(R.id.personView);
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setBehindWidthRes(R.dimen.person_width);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    public void home(){
    	toggle();
    }
    
    @Override 
    protected void onDestroy() { 
    	// The overlay belongs to the WindowManager, not the activity's view tree, so it is removed
    	// here synchronously before the window goes away.
    	if(mIsAddedView)
        {
    		mWindowManager.removeViewImmediate(mNightView); 
            mWindowManager = null;
            mNightView = null;
        }
        
    	super.onDestroy(); 
    }
    //切换为日间模式，掩盖层设为透明
    public void ChangeToDay(){
    	MyApplication.setNightOpen(false);
    	// The overlay stays attached and only turns transparent; this needs mNightView to have
    	// been created by a night-mode onCreate or by ChangeToNight.
    	mNightView.setBackgroundResource(android.R.color.transparent);
    }
    
    //改变亮度
    public void ChangeToNight(){
    	MyApplication.setNightOpen(true);
    	// Adds the overlay only if it is not already present, so calling this again only changes
    	// its color.
    	initNightView();
    	mNightView.setBackgroundResource(R.color.gray);
    }

    /**
     * 开启掩盖层，达到改变亮度的效果
     */
	private void initNightView() {
		if (!mIsAddedView) {
			// NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key focus pass to the activity
			// below; the TRANSPARENT format lets the overlay color's alpha show through.
			mNightViewParam = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT
					);
			mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);//得到windowManager服务
			mNightView = new View(this);
			mWindowManager.addView(mNightView, mNightViewParam);
			mIsAddedView = true;
		}
	}

	/**
	 * 延迟重建activity
	 */
	public void recreateOnResume() {
		// The Handler binds to the calling thread's looper, so this must be called on the main
		// thread; recreate() runs 1000 ms later.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				recreate();
			}
		}, 1000);
	}
}
