/*
 * Screen showing an about text as its title, with a back control that closes it. On creation it
 * reports the app start to the Umeng push agent. Once views are bound, the title is filled from a
 * string resource.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends CommonBaseActivity {
	private Context context;
	@ViewById TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Click(R.id.rlBack)
	public void back() {
		finish();
	}
	
	@AfterViews
	public void initView() {
		if(context == null)
			context = this;
		tvTitle.setText(getResources().getString(R.string.aboutCompany));
	}

}
