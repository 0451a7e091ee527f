/*
 * Shown when a scheduled talk alarm fires. It reads the talk details and the user's id and token
 * from the launching intent's extras. It then asks the server to cancel the alarm for recruitId,
 * shows an AlarmDialog and loops an alarm sound. The dialog reports the user's choice through
 * handler, which stops the sound, cancels the local alarm, opens the talk's detail screen only for
 * OPEN, and finishes. onDestroy releases the player in every case.
 */
package com.jalletec.niuxiaozhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.util.AlarmUtil;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.AlarmDialog;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class AlarmActivity extends Activity {
	private AlarmDialog mAlarmDialog;
	private Context mContext;
	private MediaPlayer amMusic;
	private int uid;
	private int recruitId;
	private String token;
	private final String TAG = "AlarmActivity";
	
	private String mSchool;
	private String mTime;
	private String mAddress;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// 推送统计
		PushAgent.getInstance(this).onAppStart();

		// 获取前一个activity传来的参数
		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras; missing int keys read as 0
		// and missing string keys as null.
		Bundle bundle = intent.getExtras();
		uid = bundle.getInt("uid");
		recruitId = bundle.getInt("recruitId");
		token = bundle.getString("token");
		mSchool = bundle.getString("school");
		mTime = bundle.getString("time");
		mAddress = bundle.getString("address");
		mTitle = bundle.getString("title");
		// The server-side cancel is sent as soon as the screen opens, whatever the user later
		// picks in the dialog.
		volley_delete_Alarm(recruitId);
		
		// The dialog gets handler so its buttons can post AlarmDialog.OPEN or another code back to
		// this activity.
		mAlarmDialog = new AlarmDialog(mContext, handler, mSchool, mTime, mAddress, mTitle);
		mAlarmDialog.show();
		// 响闹钟并循环播放
		amMusic = MediaPlayer.create(AlarmActivity.this, R.raw.alarm);
		// With looping on, the sound only stops when handler calls stop() or the screen is destroyed.
		amMusic.setLooping(true);
		amMusic.start();
	}

	/**
	 * Any message stops the sound and cancels the local alarm for recruitId before finishing. Only
	 * OPEN also opens the detail screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler field is built before onCreate runs, but messages only arrive after the
			// dialog is shown, and by then amMusic exists.
			amMusic.stop();
			AlarmUtil.cancelAlarm(mContext, recruitId);
			switch (msg.what) {
			case AlarmDialog.OPEN:// 关闭闹钟并跳转TeachInDetailActivity
				Intent intent = new Intent();
				// The detail screen receives the id as a String extra, so recruitId 42 is passed
				// as "42".
				intent.putExtra("recruitId", recruitId + "");
				System.out.println("recruitId:" + recruitId);
				intent.setClass(mContext, TeachInDetailActivity_.class);
				startActivity(intent);
				break;

			default:// 关闭闹钟并退出activity
				break;
			}
			// Runs after either branch, so OPEN starts the detail screen first and then closes
			// this one.
			AlarmActivity.this.finish();
		}
	};
	
	
	/**
	 * 取消闹钟
	 */
	private void volley_delete_Alarm(final int recruitId){
		String root = getResources().getString(R.string.url_root);
		String api = getResources().getString(R.string.url_alarm_cancel);
		String url = root + api;
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if (null != bs) {
					Log.i(TAG, bs.toString());
					
					System.out.println(bs.toString());
					if ("1".equals(bs.getStatus())) {
						Log.i(TAG, "取消闹钟成功");
						T.showShort(mContext, "取消闹钟成功");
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
				params.put("userId", uid + "");
				params.put("recruitId", recruitId + "");
				// Uses the token passed in the intent, not the one held in MyApplication.
				params.put("token", token);
				return params;
			}
		};
		sr.setTag(TAG);
		MyApplication.getHttpQueues().add(sr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also left by Back, with no message from the dialog.
		amMusic.release();
	}


}
