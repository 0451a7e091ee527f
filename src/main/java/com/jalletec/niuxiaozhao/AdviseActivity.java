/*
 * Collects a feedback message typed by the user and posts it to the server. The send button reads
 * the edit box: empty text only shows a prompt, and anything else goes to
 * volley_add_customFeedbacks. That method builds a POST with the current user's id and the text,
 * then adds it to the shared Volley queue. The reply is parsed by ParseUtil, and only a status of
 * "1" shows a success toast; network errors are just printed. mContext is assigned in initView,
 * and the click handlers and the response listener use it.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_advise)
public class AdviseActivity extends CommonBaseActivity {
	Context mContext;
	@ViewById
	EditText etAdvise;
	@ViewById
	TextView tvTitle;
	private final String TAG = "AdviseActivity";
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Click(R.id.send)
	public void handOn(){
		String strAdvise = etAdvise.getText().toString();
		// TextUtils.isEmpty is true only for null or "", so text made only of spaces is still
		// sent.
		if (TextUtils.isEmpty(strAdvise)) {
			T.showShort(mContext, "请先输入建议，谢谢");
		}else {
			volley_add_customFeedbacks(strAdvise);
		}
	}

	@Click(R.id.enter)
	public void back() {
		finish();
	}
	
	@AfterViews
	public void initView(){
		// Views are bound after onCreate, so mContext is set here, before any click can reach
		// handOn.
		if (null == mContext) {
			mContext = this;
		}
		tvTitle.setText(getResources().getString(R.string.title_advise));
	}
	
	/**
	 * 上传反馈意见
	 * @param advise
	 */
	private void volley_add_customFeedbacks(final String advise){
		String root = getResources().getString(R.string.url_root);
		String api = getResources().getString(R.string.url_customFeedback_add);
		String url = root + api;
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if (null != bs) {
					Log.i(TAG, bs.toString());
					
					System.out.println(bs.toString());
					// Other statuses, and replies that ParseUtil cannot turn into a BaseResult,
					// give the user no feedback at all.
					if ("1".equals(bs.getStatus())) {
						T.showShort(mContext, "提交反馈意见成功");
						Log.i(TAG, "获取反馈列表成功");
						
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Reads the user set by AppStartActivity from stored preferences; the id is turned
				// into a string, so an id of 7 is sent as "7".
				params.put("userId", MyApplication.getUserInfo().getId() + "");
				params.put("customFeedbackContent", advise);
				return params;
			}
		};
		// The tag lets every request from this screen be cancelled together through the queue's
		// cancelAll(TAG).
		sr.setTag(TAG);
		MyApplication.getHttpQueues().add(sr);
	}

}
