/*
 * Lets a logged-in user change the password in two rounds on one text field. The first tap on the
 * OK button posts the MD5 of the typed text as the current password. A status of "1" sets isCheck,
 * clears the field and relabels the button, so the next tap posts the MD5 of the new password
 * instead. On status "1" that second request opens MainActivity and closes this screen. Both
 * requests carry the user id and token from MyApplication and share one tag, so leaving the screen
 * cancels whichever is pending.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.util.MD5;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_reset)
public class ResetPasswordActivity extends CommonBaseActivity{
	/**
	 * Tag for log output and for every queued request, so onStop and onDestroy can cancel them all
	 * in one call.
	 */
	private final String TAG = "ResetPasswordActivity";
	@ViewById
	TextView tvTitle;	   //标题 
	@ViewById
	Button btnOk;
	@ViewById
	EditText etPassword;
	
	private Context mContext;
	/**
	 * False until the server accepts the current password; it picks which request the OK button
	 * sends, and onCreate sets it back to false.
	 */
	private boolean isCheck;	//判断当前交互状态
	
	/**
	 * oldPassword is captured before the verify request is queued; newPassword is read from the
	 * field only when the reset body is built.
	 */
	private String oldPassword,newPassword;
	@Click(R.id.ibBack)
	public void back(){
		finish();
	}
	
	  @AfterViews
	    public void initView() {
	    	tvTitle.setText(getResources().getString(R.string.resetPassword));
	    }
	  @Click(R.id.btnOk)
	  public void getOk(){
		  // Both rounds pass the same length check, so the current password and the new one must
		  // each be at least six characters before anything is sent.
		  if(checkInput()){
			  if(isCheck)volley_post_reset();
			  else volley_post_verifyPassword();
		  }
	  }
	
	/**
	 * Returns true only for non-empty input of six or more characters and shows a toast otherwise;
	 * for example "abc12" has length 5 and is rejected, while "abc123" passes. No upper length is
	 * enforced here.
	 */
	private boolean checkInput() {
		boolean flag = false;
		String password = etPassword.getText().toString();
		// 密码不能为空，长度不能低于6位
		if (TextUtils.isEmpty(password))
			T.showShort(mContext, "密码不能为空,请重新输入");
		else if (password.length() < 6){
			T.showShort(mContext, "为了您的账号安全，密码长度不能低于6位哟");
		}
		else
			flag = true;
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the toasts in checkInput and the response listeners, so it must be set before
		// any click can arrive.
		mContext = this;
		isCheck = false;
		PushAgent.getInstance(this).onAppStart(); 
	}
	
	/**
	 * Posts userId, the MD5 of the new password and the token; only a parsed result with status
	 * "1" counts as success, and a null parse result shows nothing at all.
	 */
	private void volley_post_reset() {
		String url_root = getResources().getString(R.string.url_root);
		String url_reset = getResources().getString(R.string.url_reset);
		final String requestURL = url_root+url_reset;
		
		StringRequest sr = new StringRequest(Method.POST, requestURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {		
						System.out.println(result);
						BaseResult bs = ParseUtil.getResult(result);
						if(bs != null){
							Log.i(TAG, bs.toString());
							System.out.println(bs.toString());
							// On success the user goes to MainActivity and this screen is
							// finished, so Back does not return to the reset form.
							if("1".equals(bs.getStatus())){
								T.showShort(mContext, "更改密码成功");
								Intent intent = new Intent();
								intent.setClass(mContext, MainActivity.class);
								startActivity(intent);
								finish();
							}
							else{
								T.showShort(mContext, "更改密码失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						T.showShort(mContext, "更改密码失败");
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
				    	map.put("userId", MyApplication.getUserInfo().getId()+"");  
				    	// The field is read here, when Volley builds the request body, rather than
				    	// at the moment the request was queued.
				    	newPassword = etPassword.getText().toString();
				    	map.put("password", MD5.getMD5(newPassword));
				    	map.put("token", MyApplication.getUserInfo().getToken());  
						return map;
					}
				};

		sr.setTag(TAG);
		MyApplication.getHttpQueues().add(sr);
	}
	private void volley_post_verifyPassword() {
			// Copied before queuing so the value hashed in getParams is the one that passed
			// checkInput.
			oldPassword = etPassword.getText().toString();
			String url_root = getResources().getString(R.string.url_root);
			String url_verifyPassword = getResources().getString(R.string.url_verifyPassword);
			final String requestURL = url_root+url_verifyPassword;
				
				StringRequest sr = new StringRequest(Method.POST, requestURL,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {		
								System.out.println(result);
								BaseResult bs = ParseUtil.getResult(result);
								if(bs != null){
									Log.i(TAG, bs.toString());
									System.out.println(bs.toString());
									if("1".equals(bs.getStatus())){
										// Switches to the reset round; the field is emptied so the
										// verified password is not sent again as the new one.
										isCheck = true;
										//更换交互界面
										etPassword.setText("");
										etPassword.setHint("请输入6到16新密码");
										btnOk.setText("重置密码");
									}
									else{
										T.showShort(mContext, "密码错误，请重新输入");
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors are only printed; isCheck stays false, so the
								// next tap verifies the current password again.
								System.out.println(error.toString());
							}
						}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
						    	map.put("username", MyApplication.getUserInfo().getUsername()); 
						    	map.put("password", MD5.getMD5(oldPassword)); 
						    	map.put("token", MyApplication.getUserInfo().getToken());  
						    	map.put("userId", MyApplication.getUserInfo().getId()+"");
								return map;
							}
						};

				sr.setTag(TAG);
				MyApplication.getHttpQueues().add(sr);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Drops any request still queued under TAG so its listener does not run against a finished
		// activity.
		MyApplication.getHttpQueues().cancelAll(TAG);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling on stop as well means a request in flight when the screen is hidden never
		// updates the form; the user must tap again on return.
		MyApplication.getHttpQueues().cancelAll(TAG);
	}
}
