/*
 * Landing screen shown when no login token is stored. Register and login open their screens on top
 * and leave this one in the back stack, so Back returns here. Go-forward opens MainActivity with a
 * "reason" extra of 2 and finishes this screen. Each button first shows a short toast naming the
 * action.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 用户第一次启动应用时的启动页
 *
 */
@EActivity(R.layout.activity_start)
public class FirstStartActivity extends CommonBaseActivity{
	private Context context;
	
	@Click(R.id.btnRegister)
	public void register(){
		T.showShort(context, "注册");
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.btnLogin)
	public void login(){
		T.showShort(context, "登陆");
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.btnGoForward)
	public void goToSee(){
		T.showShort(context, "去看看");
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// MainActivity receives the integer 2 under the "reason" key.
		intent.putExtra("reason", 2);
		startActivity(intent);
		// Finishing here means Back from MainActivity leaves the app instead of returning to this
		// screen.
		finish();
	}
	
	@AfterViews
	public void initView(){
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the views exist, so the click handlers always have a context for their toasts
		// and intents.
		context = this;
		PushAgent.getInstance(this).onAppStart();
	}
	
	public void finish() {
		super.finish();
    }
}
