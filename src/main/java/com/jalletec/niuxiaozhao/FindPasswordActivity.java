/*
 * One screen for registering, resetting a password and recovering a forgotten one, chosen by the
 * "reason" int extra. initView maps the reason to the title and the OK button's text and hides the
 * tips area. The code button and the OK button only show a short toast, and back finishes the
 * screen. context is set in onCreate through init, before any click handler can use it.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 注册，重置密码，忘记密码
 *
 */
@EActivity(R.layout.activity_register_findpassword)
public class FindPasswordActivity extends CommonBaseActivity {
	
	/**
	 * These values are read from the "reason" extra in initView; each one picks a different title
	 * and button text.
	 */
	public static final int FORGET_PASSWORD = 1;
	public static final int CHANGE_PASSWORD = 2;
	public static final int REGISTER = 3;
	
	@Click(R.id.btnGetCode)
	public void getCode(){
		T.showShort(context, "getCode");
	}
	
	@Click(R.id.back)
	public void back(){
		finish();
	}
	
	@Click(R.id.btnOk)
	public void ok(){
		T.showShort(context, "重置密码");
	}
	
	Context context;
	
	@ViewById
	EditText etPhone;
	
	@ViewById
	EditText etPassword;
	
	@ViewById
	EditText etCode;
	
	@ViewById
	Button btnOk;
	
	@ViewById
	TextView tvTitle;
	
	@ViewById
	LinearLayout llTips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		context = this;
	}
	
	@AfterViews
	public void initView(){
		// Without a "reason" extra the screen behaves as CHANGE_PASSWORD; any value other than 1,
		// 2 or 3 leaves both texts empty.
		int reason = getIntent().getIntExtra("reason", CHANGE_PASSWORD);
		String title = "";
		String btnString = "";
		if(CHANGE_PASSWORD == reason){
			title = getResources().getString(R.string.resetPassword);
			btnString = title;
		}else if (FORGET_PASSWORD == reason) {
			// For example, reason 1 shows the "forget" title but keeps "resetPassword" on the
			// button, unlike the other two reasons, which reuse the title.
			title = getResources().getString(R.string.forget);
			btnString = getResources().getString(R.string.resetPassword);
		}else if (REGISTER == reason) {
			title = getResources().getString(R.string.register);
			btnString = title;
		}
		tvTitle.setText(title);
		btnOk.setText(btnString);
		// The tips area is hidden for every reason.
		llTips.setVisibility(View.GONE);
		initDrawable();
	}

	private void initDrawable(){
		
	}
}
