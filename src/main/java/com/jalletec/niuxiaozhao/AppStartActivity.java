/*
 * Splash screen that waits two seconds and then routes the user. On a first start it opens
 * GuideActivity. Otherwise it opens FirstStartActivity_ when no token is stored. With a stored
 * token it rebuilds UserInfo from preferences, publishes it through MyApplication and opens
 * MainActivity. Each branch finishes the splash so Back cannot return to it, and onDestroy drops
 * the pending runnable.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;
import com.umeng.message.PushAgent;

public class AppStartActivity extends CommonBaseActivity {

	
	private Handler mHandler = new Handler();
	private Context mContext;
	private String TAG = "AppStartActivity";
	private SharePreferenceUtil mPreferenceUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);

		mContext = this;
		PushAgent.getInstance(this).onAppStart();
		// The preference file name comes from R.string.spName, so other screens must open the same
		// name to see the same token and flags.
		mPreferenceUtil = new SharePreferenceUtil(this, getResources().getString(R.string.spName));
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The first-start check wins over the token check, so the guide is shown even when
				// a token exists.
				if (mPreferenceUtil.isFirstStart()) {
					Intent intent = new Intent();
					intent.setClass(AppStartActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else{
					if (TextUtils.isEmpty(mPreferenceUtil.getToken())) {
						Intent intent = new Intent(AppStartActivity.this, FirstStartActivity_.class);
						startActivity(intent);
					}else{
						UserInfo userInfo = new UserInfo(mPreferenceUtil.getUserId(), mPreferenceUtil.getToken(), mPreferenceUtil.getUserName());
						System.out.println("userInfo:" + userInfo.toString());
						// This must happen before MainActivity starts, because later screens such
						// as AdviseActivity read the user id through MyApplication.getUserInfo().
						MyApplication.setUserInfo(userInfo);
						Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left by Back during the delay: the next screen is not opened.
		mHandler.removeCallbacksAndMessages(null);
	}

}
