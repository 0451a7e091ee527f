/*
 * Settings screen with two switches: one toggles night mode, the other the alarm flag kept in
 * MyApplication. Switch positions are taken from MyApplication when the views are bound, and the
 * night switch rebuilds the activity so the new mode applies.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.SlideSwitch;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_setting)
public class SettingActivity extends CommonBaseActivity{
	@ViewById
	TextView tvTitle;	   //标题
	@ViewById
	SlideSwitch ssIsPush,ssIsNight;
	
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart(); 
	}
	
	
	@Click(R.id.ibBack)
	public void back(){
		finish();
	}
	
	@AfterViews
	public void initView(){
		// Set here rather than in onCreate; the switch listeners below use it for their toasts.
		if(context==null)context = this;
		tvTitle.setText(getResources().getString(R.string.titleSetting));
		ssIsNight.setState(MyApplication.isNightOpen());
		ssIsPush.setState(MyApplication.isAlarmOpen());
		ssIsNight.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				T.showShort(context, "关灯");
				// Both directions call the same method, which reads the stored night state instead
				// of the switch position.
				changeViewMode();
			}
			
			@Override
			public void close() {
				T.showShort(context, "开灯");
				changeViewMode();
			}
		});
		ssIsPush.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				T.showShort(context, "开启闹钟");
				MyApplication.setAlarmOpen(true);
			}
			
			@Override
			public void close() {
				MyApplication.setAlarmOpen(false);
				T.showShort(context, "关闭闹钟");
			}
		});
	}
	/**
	 * 应用日夜模式
	 */
	void changeViewMode(){
		// Picks the opposite of the current mode: night on leads to ChangeToDay, otherwise
		// ChangeToNight; recreate then rebuilds this activity, and initView sets both switches
		// again from MyApplication.
		if(MyApplication.isNightOpen()){
			ChangeToDay();
		}else {
			ChangeToNight();
		}
		recreate();
	}
}
