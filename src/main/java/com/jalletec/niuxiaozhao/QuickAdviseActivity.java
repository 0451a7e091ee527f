/*
 * Shows a paged list of preset feedback options and lets the user submit the ones they select, or
 * open a screen for writing their own feedback. initView builds the list and asks the server for
 * the first page. Each pull-up on the list asks for the next page until a short page marks the
 * end. quickPost collects the selected items' ids and sends them in one request. Both requests
 * read the user id and token from MyApplication.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.QuickFeekbackModel;
import com.jalletec.niuxiaozhao.adapter.QuickAdviseAdapter;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class QuickAdviseActivity extends CommonBaseActivity {
	
	private final String TAG = "QuickAdviseActivity";
	/**
	 * Page size sent to the server. A reply with fewer items than this ends paging.
	 */
	private final int mPerPage = 10;
	
	MainActivity baseActivity;
	
	@ViewById PtrRecyclerView listviewAdvise;
	@ViewById TextView tvTitle;
	
	/**
	 * Backs the adapter directly, so it is changed in place and the adapter is then notified.
	 */
	private ArrayList<QuickFeekbackModel> mQuickSelectors;
	private QuickAdviseAdapter mQuickAdapter;
	
	/**
	 * Once true, volley_get_quickFeedbacks only shows a message and sends no request. It is reset
	 * in initView.
	 */
	private boolean isGetAll;
	/**
	 * Page number sent as pageNum. It starts at 0 and rises by one after each full page.
	 */
	private int mPage;
	
	private String selectIndex;
	
	/**
	 * Set in initView. The click handlers and response callbacks rely on it being set by then.
	 */
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Click(R.id.take_advise)
	public void PostAdvise(){
		Intent intent = new Intent();
		intent.setClass(mContext,AdviseActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.back)
	public void back(){
		finish();
	}
	
	@Click(R.id.btn_post)
	public void quickPost(){
		// Builds a comma-terminated id list. For example, selected ids 3 and 7 give "3,7,". An
		// empty string means nothing was selected, so a hint is shown and no request is sent.
		T.showShort(mContext, "快速反馈提交");
		String quickIDs = "";
		for(QuickFeekbackModel fb : mQuickSelectors){
			if(fb.isSelected()){
				quickIDs += fb.getId()+",";
			}
		}
		if("".equals(quickIDs)){
			T.showShort(mContext, "您还没有选择哟，点击上方可以自定义建议哟");
		}else{
			volley_add_quickFeedbacks(quickIDs);
		}
	}
	
	@AfterViews
	public void initView(){
		
		if(mContext == null){
			mContext = this;
		}
		// List and adapter are created only once, so a second initView keeps the loaded items.
		if(mQuickSelectors == null){
			mQuickSelectors = new ArrayList<QuickFeekbackModel>();
			mQuickAdapter = new QuickAdviseAdapter(mQuickSelectors);
		}
		
		
		isGetAll = false;
		
		tvTitle.setText(getResources().getString(R.string.feedback_title));
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
		listviewAdvise.setLayoutManager(layoutManager);
		listviewAdvise.setAdapter(mQuickAdapter);
		// Only pull-up is enabled; it triggers loading the next page.
		listviewAdvise.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		volley_get_quickFeedbacks();
		
		listviewAdvise.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<RecyclerView> refreshView) {
				listviewAdvise.postDelayed(new Runnable() {            
		              @Override
		              public void run() {
		            	  refreshView.onRefreshComplete();
		              }
		          }, 500);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<RecyclerView> refreshView) {
				// After 500 ms the refresh indicator is closed and the next page is requested.
				listviewAdvise.postDelayed(new Runnable() {            
		            
		            @Override
		            public void run() {
		            	refreshView.onRefreshComplete();
		            	volley_get_quickFeedbacks();
		            }
		        }, 500);
			}
		});
	}
	
	private void volley_get_quickFeedbacks(){
		if(isGetAll){
			T.showShort(mContext, "已经全部加载完毕");
			return;
		}
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_quickFeedback_show);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if(bs != null){
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					if("1".equals(bs.getStatus())){
						ArrayList<QuickFeekbackModel> quickFeedbacks =  ParseUtil.getQuickFeedbacks(bs.getData());
						if(quickFeedbacks != null){
							// The first page is appended whole. Later pages keep only items whose
							// id is greater than the current last item's id, so items already
							// shown are not added again.
							if(mQuickSelectors == null || mQuickSelectors.size() == 0){
								for(QuickFeekbackModel feedback:quickFeedbacks){
									mQuickSelectors.add(feedback);
								}
							}else{
								for(QuickFeekbackModel feedback:quickFeedbacks){
									if(feedback.getId()>mQuickSelectors.get(mQuickSelectors.size()-1).getId()){
										mQuickSelectors.add(feedback);
									}
								}
							}
							// A 10-item reply moves mPage from 0 to 1. A 4-item reply sets
							// isGetAll instead, so later pulls stop requesting. mPage still
							// advances on a full page even if the id filter added nothing.
							if(quickFeedbacks.size()<mPerPage){
								isGetAll = true;
							}else{
								mPage++;
							}
							// The toast reports the count the server returned, not the count
							// actually added.
							mQuickAdapter.notifyDataSetChanged();
							T.showShort(mContext, "获取了"+quickFeedbacks.size()+"条新信息");
							Log.i(TAG, "获取反馈列表成功");
						}
					}
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		}){
			// Volley uses these as the POST form body.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId",  MyApplication.getUserInfo().getId()+"");
				map.put("feedbackVersion", "V0.0.1");
				map.put("perPage",mPerPage+"");
				map.put("pageNum", mPage+"");
				map.put("feedbackDevice", "1");
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
			}
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}
	
	private void volley_add_quickFeedbacks(final String quickIDs){
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_quickFeedback_add);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if(bs != null){
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					// Success is shown only when the status is "1" and the info text matches
					// exactly. Any other reply produces no message.
					if("1".equals(bs.getStatus()) && "成功".equals(bs.getInfo())){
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
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId",  MyApplication.getUserInfo().getId()+"");
				map.put("quickFeedbackId", quickIDs);
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
			}
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}
}
