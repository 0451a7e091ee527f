/*
 * Searches recruitment talks by name and shows them page by page in a pull-up list. A keyword from
 * the launching intent or from the search button starts at page 0. Each pull-up asks for the next
 * page of the same keyword, or restarts the search when the field has changed. The first item of
 * every response is compared with the tail of the list to detect that the server has no further
 * pages, which sets isGetAll and stops further requests. mPage, recruits and isGetAll are shared
 * by the button, the pull listener and the response callback.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.adapter.TeachInAdapter;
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

@EActivity(R.layout.activity_search)
public class SearchActivity extends CommonBaseActivity {
	@ViewById
	TextView tvTitle;	   //标题
	@ViewById
	EditText etSearch;
	@ViewById
	PtrRecyclerView pullView;
		
	/**
	 * Backing list shared by reference with the adapter, so it is only cleared or appended in
	 * place and then notified.
	 */
	private ArrayList<Recruit> recruits;
	private TeachInAdapter mTeachInAdapter;
	
	
	private String keyWord;
	private final String TAG = "SearchActivity";
	private boolean isLoadingMore = false; // 是否正在加载更多
	private Context mContext; //上下文
	
	private int mPageNo; // 当前页数
	private final int mPerPage = 6; // 每页显示6条
	/**
	 * mPage is the page number sent in the next request and only advances after a page of new
	 * items is appended.
	 */
	private int mPageCount, mPage;// 总页数，下一页的页数
	/**
	 * Set once the server repeats items already shown; while true every search call returns before
	 * sending anything, until a new keyword resets it.
	 */
	private boolean isGetAll;
	
	@Click(R.id.ibBack)
	public void back(){
		finish();
	}
	@Click(R.id.btnSearch)
	public void search(){//搜索按钮监听
		String newkeyWord = etSearch.getText().toString();
		// Repeating the last keyword does nothing but the toast; an empty field is rejected only
		// when it differs from the stored keyword.
		if(!newkeyWord.equals(keyWord)){
			if("".equals(newkeyWord)) {
				T.showShort(mContext, "请输入宣讲会名称");
			}
			else{
				keyWord = newkeyWord;
				// Clearing the list and resetting isGetAll before the request keeps results of an
				// earlier keyword from mixing with the new ones.
				recruits.clear();
				// 新的关键字从第一页重新加载
				mPage = 0;
				isGetAll = false;
				mTeachInAdapter.notifyDataSetChanged();
				volley_search_recruits(newkeyWord);
			}
		}
		T.showShort(mContext, keyWord);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mContext == null){
			mContext = this;
		}
		mPageNo = 0;
		mPageCount = 5;
		isGetAll = false;
		PushAgent.getInstance(this).onAppStart(); 
	}
	@AfterViews
	public void init(){
		if(mContext == null){
			mContext = this;
		}
		
		// Created before initPullView, since the adapter is built around this list.
		if(recruits == null)
			recruits = new ArrayList<Recruit>();
		initPullView();
		tvTitle.setText(getResources().getString(R.string.searchTitle));
		// May be null when the activity starts without the extra; then nothing is requested until
		// the user searches.
		keyWord = getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(keyWord)){
			etSearch.setText(keyWord);
			volley_search_recruits(keyWord);
		}
	}
	private void initPullView() {
		mTeachInAdapter = new TeachInAdapter(mContext, recruits);
		LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		pullView.setLayoutManager(manager);
		pullView.setAdapter(mTeachInAdapter);
		// Only pull-up is enabled, so the pull-down handler just ends the refresh indicator.
		pullView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
	        @Override
	        public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
	            pullView.postDelayed(new Runnable() {

	                @Override
	                public void run() {
	                    refreshView.onRefreshComplete();
	                }
	            }, 500);
	        }

	        //上拉加载更多
	        @Override
	        public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
	            // The 500 ms delay lets the refresh animation show; the indicator closes before
	            // the next page is requested, not after it arrives.
	            pullView.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    refreshView.onRefreshComplete();
	                    
	                    T.showShort(mContext, "加载更多");
	                    String keyword = etSearch.getText().toString();
	                    if("".equals(keyword)){
	                    	T.showShort(mContext, "请先输入公司名称");
	                    }else if(!keyword.equals(keyWord)){
	                    	// 关键字改过，按新关键字从第一页搜索
	                    	search();
	                    }else{
	                    	volley_search_recruits(keyword);
	                    }
	                }
	            }, 500);
	        }
	    });
	}
	private void volley_search_recruits(String keyword) {
		if (isGetAll) {
			T.showShort(mContext, "已经加载完毕");
			return;
		} else {
			String url_root = getResources().getString(R.string.url_root);
			String url_searchByName = getResources().getString(R.string.url_searchByName);
			// The keyword is URL-encoded so spaces and Chinese characters survive in the query;
			// pageNum is mPage and perPage is 6.
			final String requestURL =  url_root+url_searchByName+"?recruitName="+Uri.encode(keyword)
					+"&pageNum="+mPage+"&perPage="+mPerPage;
			
			StringRequest sr = new StringRequest(Method.GET, requestURL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {		
							
							BaseResult bs = ParseUtil.getResult(result);
							if(bs != null){
								Log.i(TAG, bs.toString());
								System.out.println(bs.toString());
								if("1".equals(bs.getStatus())){
									ArrayList<Recruit> pageRecruits = ParseUtil.getRecruits(bs.getData());
									if(pageRecruits != null&&pageRecruits.size()>0){
										// 新一页的第一条已在列表末尾出现过，说明已全部加载
										for(int j = 1;j<mPerPage;j++){
											if(recruits ==null||recruits.size()<j)break;
											if(pageRecruits.get(0).getId()== recruits.get(recruits.size()-j).getId()){
												isGetAll = true;
												T.showShort(mContext, "所有的都加载完毕了");
												return;
											}
										}
										// The page counter moves on only after the overlap check
										// passes, so a repeated page never advances it.
										mPage++;
										for (int i = 0; i < pageRecruits.size(); i++) {
											recruits.add(pageRecruits.get(i));
										}
										mTeachInAdapter.notifyDataSetChanged();
										System.out.println(recruits.size());
										T.showShort(mContext, "新添加了"+pageRecruits.size()+"条信息");
									}else{
										// An empty page shows this toast but leaves isGetAll
										// false, so a later pull-up asks for the same page again.
										T.showShort(mContext, "没有找到相关的信息哟");
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only printed; mPage is unchanged, so the next pull-up
							// retries the same page.
							System.out.println(error.toString());
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("recruitDate", "2016-01-05");
							map.put("provinceId", "0");
							return map;
						}
					};

			// 设置Tag标签
			sr.setTag(TAG);
			// 将StringRequest对象添加到RequestQueue消息队列中
			MyApplication.getHttpQueues().add(sr);
		}
	}

}
