/*
 * Shows a campus map image for the school named in the starting intent. Once views are bound, it
 * titles the screen and sends a GET for that school's maps through the app-wide Volley queue,
 * covering the wait with the shared loading dialog. On success it draws a map bitmap already
 * stored under the school name, or else starts a background download of the first map's URL. That
 * download thread reports back through the handler, which then draws the stored file. Requests
 * carry the class tag, so stopping the screen cancels them.
 */
package com.jalletec.niuxiaozhao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.SchoolMap;
import com.jalletec.niuxiaozhao.thread.DownPicThread;
import com.jalletec.niuxiaozhao.util.FileUtils;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.util.VolleyBitmapLruCache;
import com.jalletec.niuxiaozhao.view.DragImageView;
import com.jalletec.niuxiaozhao.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @ClassName: SchoolMapActivity 
 * @Description: 校内地图
 */
@SuppressLint("HandlerLeak")
@EActivity(R.layout.activity_map_school)
public class SchoolMapActivity extends CommonBaseActivity {
	private final String TAG = "SCHOOLMAP";
	@ViewById TextView tvTitle;
	private int mSchoolID;
	@ViewById DragImageView mDragImageView;
	private String mSchoolName;
	private ArrayList<SchoolMap> mSchoolMaps;
	private static ImageLoader imageLoader;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取学校ID和名称
		Intent intent = getIntent();
		// Without a schoolID extra, the map of school 1 is requested.
		mSchoolID = intent.getIntExtra("schoolID", 1);
		mSchoolName = intent.getStringExtra("schoolName");
		// The app's one queue: a queue of its own per opening would leave its threads running.
		RequestQueue queue = MyApplication.getHttpQueues();
		imageLoader = new ImageLoader(queue, new VolleyBitmapLruCache(this));
	}

	@Click(R.id.rlBack)
	public void exit() {
		finish();
	}

	@AfterViews
	public void initView() {
		// A missing or empty name falls back to a fixed title; the name is also the file key for
		// the stored map.
		if(TextUtils.isEmpty(mSchoolName))
			tvTitle.setText("校内地图");
		else
			tvTitle.setText(mSchoolName);
		volley_get_schoolMap();
	}
	
	/**
	 * 根据学校ID获取校内地图(volley)
	 */
	private void volley_get_schoolMap() {
		String url = getResources().getString(R.string.url_root) + getResources().getString(R.string.url_schoolMap);
		// 显示加载对话框
		if(MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
			MyApplication.loadingDialog = new LoadingDialog(this);
			MyApplication.loadingDialog.show();
		}
		url += "?schoolId=" + mSchoolID;
		System.out.println("SCHOOLMAPurl:" + url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				System.out.println("bannar: 原始数据" + result);
				BaseResult bs = ParseUtil.getResult(result);
				// Both the success and error paths close and clear the shared dialog, so the next
				// request can create a fresh one.
				if(MyApplication.loadingDialog != null){
                	MyApplication.loadingDialog.cancel();
                	MyApplication.loadingDialog = null;
                }
				if(bs != null) {
					Log.e(TAG, bs.toString());
					System.out.println(bs.toString());
					// Only status "1" counts as success; any other status leaves the map blank
					// without a message.
					if("1".equals(bs.getStatus())) {
						mSchoolMaps = ParseUtil.getSchoolMaps(bs.getData());
						// A bitmap already saved under the school name is used instead of
						// downloading, even if the server's first map URL differs.
						if(FileUtils.getBitmap(mSchoolName, FileUtils.SDPATH_MAP) != null)
							initMap();
						else if(mSchoolMaps != null && mSchoolMaps.size() > 0)
							new DownPicThread(mSchoolMaps.get(0).getMap().getUrl(), mDragImageView, handler, mSchoolName, FileUtils.SDPATH_MAP).start();
					} 
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				if(MyApplication.loadingDialog != null){
                	MyApplication.loadingDialog.cancel();
                	MyApplication.loadingDialog = null;
                }
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			};
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with a null obj are ignored; what 2 shows a failure toast, and any other
			// what redraws from the saved file.
			if(msg.obj != null) {
				Log.e("file", "展示图片");
				if(msg.what == 2)
					T.showShort(getApplicationContext(), "加载地图失败");
				else
					initMap();
			}
		}
	};
	
	/**
	 * Reads the stored file once to check that it exists and again to set it on the view.
	 */
	private void initMap() {
    	if(FileUtils.getBitmap(mSchoolName, FileUtils.SDPATH_MAP) != null)
    		mDragImageView.setImage(FileUtils.getBitmap(mSchoolName, FileUtils.SDPATH_MAP));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag drops pending map requests, so their listeners do not run on a stopped
		// screen.
		MyApplication.getHttpQueues().cancelAll(TAG);
	}
}
