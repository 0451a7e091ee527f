/*
 * Shows the user's saved Recruit entries in a pull-to-refresh list, fetched page by page from the
 * server, and lets the user delete entries, set or cancel alarms on them, and enter a
 * share-selection mode. The activity and LikeAdapter share one list, mCollectModels. The adapter
 * sends messages to handler, and handler turns each one into a Volley POST. A reply with status
 * "1" changes that list, and notifyDataSetChanged then redraws it. checkNum swaps between the
 * empty placeholder and the list after fetches and deletes, and every request carries TAG so that
 * onStop can cancel those still pending.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.CollectModel;
import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.adapter.LikeAdapter;
import com.jalletec.niuxiaozhao.util.AlarmUtil;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.XListView;
import com.jalletec.niuxiaozhao.view.XListView.IXListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_like)
public class LikeActivity extends CommonBaseActivity {
	@ViewById
	RelativeLayout rlNone;
	@ViewById
	ImageView imgShare, imgSelectAll;
	@ViewById
	XListView rvCollects;
	@ViewById
	LinearLayout llShareBg;
	@ViewById
	RelativeLayout rlShare;

	private Context mContext;
	private LikeAdapter likeAdapter;
	/**
	 * The one list handed to LikeAdapter in init; it is created in onCreate, which runs before
	 * init, so the adapter never receives null.
	 */
	private ArrayList<CollectModel> mCollectModels;

	/**
	 * mPage starts at 0 and is sent as pageNum. mPerPage is both the page size sent as perPage
	 * and the threshold for detecting the last page.
	 */
	private int mPage = 0, mPerPage = 10;
	/**
	 * isSharing is flipped by selectShare and cleared by cancel and sendShare. isSharedAll is
	 * flipped only by selectAll. isGetAll is set once a short page arrives and then blocks every
	 * further fetch.
	 */
	private boolean isSharing, isSharedAll, isGetAll;
	/**
	 * Used both as the log tag and as the request tag that onStop cancels by.
	 */
	private final String TAG = "LikeActivity";

	@Click(R.id.btn_activity_back)
	public void back() {
		finish();
	}

	@Click(R.id.img_setting)
	public void toSetting() {
		Intent intent = new Intent();
		intent.setClass(LikeActivity.this, SettingActivity_.class);
		startActivity(intent);
		// Finishing after the start means pressing back in settings does not return to this
		// screen.
		finish();
	}

	@Click(R.id.btn_share_all)
	public void selectAll() {
		// Toggles select-all. Items get SELECTED while it is on and SELECTING when it is off, and
		// the adapter redraws them.
		isSharedAll = !isSharedAll;
		if (isSharedAll) {
			for (CollectModel cModel : mCollectModels) {
				cModel.setSelectState(CollectModel.SELECTED);
			}
			imgSelectAll.setImageResource(R.drawable.advise_selected);
		} else {
			for (CollectModel cModel : mCollectModels) {
				cModel.setSelectState(CollectModel.SELECTING);
			}
			imgSelectAll.setImageBitmap(null);
		}
		likeAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btn_share_cancel)
	public void cancel() {
		// Leaving share mode puts every item in HIDDEN and restores the header to its non-sharing
		// look, the same as sendShare.
		for (CollectModel cModel : mCollectModels) {
			cModel.setSelectState(CollectModel.HIDDEN);
		}
		isSharing = false;
		rlShare.setVisibility(View.GONE);
		imgSelectAll.setImageBitmap(null);
		llShareBg.setBackgroundResource(R.color.white);
		imgShare.setImageResource(R.drawable.share_logo_green);
		likeAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btn_share_send)
	public void sendShare() {
		for (CollectModel item : mCollectModels) {
			item.setSelectState(CollectModel.HIDDEN);
		}
		llShareBg.setBackgroundResource(R.color.white);
		imgShare.setImageResource(R.drawable.share_logo_green);
		isSharing = false;
		likeAdapter.notifyDataSetChanged();
		rlShare.setVisibility(View.GONE);
		imgSelectAll.setImageBitmap(null);
	}

	@Click(R.id.img_share)
	public void selectShare() {
		// The fetch is asynchronous, so any items its reply adds arrive after the loop below and
		// are not set to SELECTING here.
		volley_get_collects();
		isSharing = !isSharing;
		if (isSharing) {
			llShareBg.setBackgroundResource(R.color.green);
			rlShare.setVisibility(View.VISIBLE);
			imgShare.setImageResource(R.drawable.share_logo_white);
			// 处于选择状态
			for (CollectModel item : mCollectModels) {
				item.setSelectState(CollectModel.SELECTING);
			}
		} else {
			llShareBg.setBackgroundResource(R.color.white);
			rlShare.setVisibility(View.GONE);
			imgShare.setImageResource(R.drawable.share_logo_green);
		}
		// The adapter gets the new flag before the redraw, so both agree on the mode.
		likeAdapter.setSharing(isSharing);
		likeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = LikeActivity.this;
		mCollectModels = new ArrayList<CollectModel>();
		isSharedAll = false;
		isSharing = false;
		// Notifies the Umeng PushAgent that the app has started.
		PushAgent.getInstance(this).onAppStart();
	}

	@AfterViews
	public void init() {
		imgShare.setVisibility(View.GONE);
		// The list was created empty in onCreate, so on first setup this branch always runs and
		// attaches the adapter together with handler for its messages.
		if (mCollectModels.size() <= 0) {
			likeAdapter = new LikeAdapter(mContext, mCollectModels, false,
					handler);
			rvCollects.setAdapter(likeAdapter);
			likeAdapter.notifyDataSetChanged();
		}
		// Cleared so that the first fetch below is not blocked.
		isGetAll = false;

		// Load-more is off, so further pages come only from pull-to-refresh. mPage is never reset
		// and replies are appended, so a refresh adds the next page rather than reloading the
		// list.
		rvCollects.setPullLoadEnable(false);
		rvCollects.setPullRefreshEnable(true);
		rvCollects.setFocusableInTouchMode(true);
		rvCollects.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Waits one second on the same handler, then hides the refresh indicator and
				// fetches; posting a Runnable does not go through handleMessage.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rvCollects.stopRefresh();
						volley_get_collects();
					}
				}, 1000L);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rvCollects.stopLoadMore();
						volley_get_collects();
					}
				}, 1000);
			}
		});
		// First request, sent with pageNum 0.
		volley_get_collects();
	}

	/**
	 * Created on the main thread at field initialisation, so adapter messages are handled on the
	 * UI thread. msg.obj is read only through toString.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LikeAdapter.ALARM_ADD:
				// 添加提醒
				String[] strings = msg.obj.toString().split(";");
				volley_add_Alarm(strings[1], strings[0]);
				likeAdapter.notifyDataSetChanged();
				break;
			case LikeAdapter.ALARM_DELETE:
				// 取消闹钟
				volley_delete_Alarm(msg.obj.toString());
				break;
			case LikeAdapter.LIKE_DELETE:
				// 删除收藏
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					System.out.println("准备删除" + msg.obj.toString());
					// The text is a list index in decimal, and parseInt throws on anything else.
					int index = Integer.parseInt(msg.obj.toString());
					volley_delete_collect(index);
				} else {
					System.out.println("没收到");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the alarm for one recruit id. On status "1" it finds the first entry whose recruit id,
	 * as a string, equals id and splits datetime at the space: "<date> <time>" becomes alarmDate
	 * "<date>" and alarmTime "<time>". A datetime without a space throws there.
	 */
	private void volley_add_Alarm(final String id, final String datetime) {
		String strRootUrl = getResources().getString(R.string.url_root);
		String strApiUrl = getResources().getString(R.string.url_alarm_add);
		String strUrl = strRootUrl + strApiUrl;
		// 创建volley的请求
		StringRequest stringRequest = new StringRequest(Method.POST, strUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						// A null result means the reply could not be parsed, and then nothing in
						// the list changes.
						BaseResult baseResult = ParseUtil.getResult(response);
						if (baseResult != null) {
							Log.i(TAG, baseResult.toString());
							System.out.println(baseResult.toString());
							if ("1".equals(baseResult
									.getStatus())) {
								T.showShort(mContext, "设置闹钟成功");
								Log.i(TAG, "设置成功");
								for (int i = 0; i < mCollectModels.size(); i++) {
									if (id.equals(""
											+ mCollectModels.get(i).getRecruit()
													.getId()) && !TextUtils.isEmpty(datetime)) {
										String[] strDates = datetime.split(" ");
										mCollectModels.get(i).setAlarmDate(
												strDates[0]);
										mCollectModels.get(i).setAlarmTime(
												strDates[1]);
										break;
									}
								}
								likeAdapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println(volleyError.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the body, so the user id and token are
				// read at send time, not when the request is queued.
				map.put("userId", "" + MyApplication.getUserInfo().getId());
				map.put("recruitId", id);
				map.put("recruitAlarm", datetime);
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
			}
		};
		// 给当前请求设置标签
		stringRequest.setTag(TAG);
		// 将请求添加到队列中
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * Asks the server to cancel an alarm. Only after status "1" does it clear the matching entry's
	 * date and time and cancel the local alarm through AlarmUtil.
	 */
	private void volley_delete_Alarm(final String id) {
		String strRootUrl = getResources().getString(R.string.url_root);
		String strApiUrl = getResources().getString(R.string.url_alarm_cancel);
		String strUrl = strRootUrl + strApiUrl;
		// 创建volley的请求
		StringRequest stringRequest = new StringRequest(Method.POST, strUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						BaseResult baseResult = ParseUtil.getResult(response);
						if (baseResult != null) {
							Log.i(TAG, baseResult.toString());
							System.out.println(baseResult.toString());
							if ("1".equals(baseResult
									.getStatus())) {
								Log.i(TAG, "取消闹钟成功");
								T.showShort(mContext, "取消闹钟成功");
								for (int i = 0; i < mCollectModels.size(); i++) {
									System.out.println("id:"
											+ id
											+ " "
											+ mCollectModels.get(i).getRecruit()
													.getId());
									// Ids are compared as strings, so the recruit id is
									// concatenated onto "" to match the text received from the
									// handler.
									if (id.equals(""
											+ mCollectModels.get(i).getRecruit()
													.getId())) {
										mCollectModels.get(i).setAlarmDate("");
										mCollectModels.get(i).setAlarmTime("");
										likeAdapter.notifyDataSetChanged();
										AlarmUtil.cancelAlarm(mContext,
												mCollectModels.get(i)
														.getRecruit().getId());
										break;
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println(volleyError.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "" + MyApplication.getUserInfo().getId());
				map.put("recruitId", id);
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
			}
		};
		// 给当前请求设置标签
		stringRequest.setTag(TAG);
		// 将请求添加到队列中
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * Fetches one page of saved entries using the current mPage and mPerPage, or only shows a
	 * toast once isGetAll is set.
	 */
	private void volley_get_collects() {
		if (isGetAll) {
			T.showShort(mContext, "已经加载完毕");
		} else {
			String strRootUrl = getResources().getString(R.string.url_root);
			String strApiUrl = getResources().getString(R.string.url_like_show);
			String strUrl = strRootUrl + strApiUrl;
			System.out.println("getLike:" + strUrl);
			// 创建volley的请求
			StringRequest stringRequest = new StringRequest(Method.POST, strUrl,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println(response);
							BaseResult baseResult = ParseUtil
									.getResult(response);
							if (baseResult != null) {
								Log.i(TAG, baseResult.toString());
								System.out.println(baseResult.toString());
								if ("1"
										.equals(baseResult.getStatus())) {
									Log.i(TAG, "获取成功");
									ArrayList<Recruit> recruits = ParseUtil
											.getRecruits(baseResult.getData());
									if (recruits != null && recruits.size() > 0) {
										// A page shorter than mPerPage ends paging: with
										// perPage 10, a reply of 7 sets isGetAll and leaves mPage
										// as it is, while a reply of 10 moves mPage on by one.
										// After that, every later call only shows the "loaded"
										// toast.
										if (recruits.size() < mPerPage) {
											isGetAll = true;
										} else {
											isGetAll = false;
											mPage++;
										}
										Date date = new Date();
										String strDate = DateModel
												.getStrDate(date);
										for (Recruit item : recruits) {
											CollectModel cModel = new CollectModel();
											cModel.setRecruit(item);
											// This is a plain string comparison. It orders by date
											// only if both strings share one zero-padded format
											// with the largest unit first. It is strictly greater,
											// so an entry dated today is not past.
											if (strDate.compareTo(item
													.getRecruitDate()) > 0) {
												cModel.setPast(true);
											} else {
												cModel.setPast(false);
											}
											// A non-empty userLikeTime is split at the space into
											// the alarm date and time, the same layout
											// volley_add_Alarm stores.
											if (!TextUtils.isEmpty(item
													.getUserLikeTime())) {
												String[] strings = item
														.getUserLikeTime()
														.split(" ");
												cModel.setAlarmDate(strings[0]);
												cModel.setAlarmTime(strings[1]);
											}
											mCollectModels.add(cModel);
										}
										if (mCollectModels.size() == 0) {
											rvCollects.setEmpty(true);
										} else {
											rvCollects.setEmpty(false);
										}
										likeAdapter.notifyDataSetChanged();
									}
								}
							}
							// Runs for every reply that reaches this listener, parsed or not, but
							// not on a network error, which goes only to the error listener.
							checkNum();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							System.out.println(volleyError.toString());
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", "" + MyApplication.getUserInfo().getId());
					map.put("token", MyApplication.getUserInfo().getToken());
					map.put("pageNum", "" + mPage);
					map.put("perPage", "" + mPerPage);
					// The toast warns about an empty or null token, but the map is still returned
					// and the request still goes out.
					if ("".equals(MyApplication.getUserInfo().getToken())
							|| MyApplication.getUserInfo().getToken() == null) {
						T.showShort(mContext, "登录已过期，请重新登录");
					}
					return map;
				}
			};
			// 给当前请求设置标签
			stringRequest.setTag(TAG);
			// 将请求添加到队列中
			MyApplication.getHttpQueues().add(stringRequest);
		}
	}

	private void volley_delete_collect(final int index) {
		// The index is resolved at once, so an index that no longer fits the list throws
		// IndexOutOfBoundsException before any request is made.
		final CollectModel item = mCollectModels.get(index);
		String strRootUrl = getResources().getString(R.string.url_root);
		String strApiUrl = getResources().getString(R.string.url_like_delete);
		String strUrl = strRootUrl + strApiUrl;
		System.out.println(strUrl);
		// 创建volley的请求
		StringRequest stringRequest = new StringRequest(Method.POST, strUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						BaseResult baseResult = ParseUtil.getResult(response);
						if (baseResult != null) {
							Log.i(TAG, baseResult.toString());
							System.out.println(baseResult.toString());
							if ("1".equals(baseResult
									.getStatus())) {
								Log.i(TAG, "取消收藏成功");
								// remove(Object) drops the first element equal to item, so the
								// right entry goes even if others were added or removed in the
								// meantime.
								mCollectModels.remove(item);
								likeAdapter.notifyDataSetChanged();
							}
							// When the last entry is removed, this shows the empty placeholder.
							checkNum();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println(volleyError.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "" + MyApplication.getUserInfo().getId());
				map.put("token", MyApplication.getUserInfo().getToken());
				// The item is taken when the delete is asked for, so a list that shifts before
				// the body is built or the reply comes still sends and removes that item.
				map.put("recruitId", ""
						+ item.getRecruit().getId());
				System.out.println("LikeActivity 正在发送："
						+ MyApplication.getUserInfo().toString()
						+ " 宣讲会："
						+ item.getRecruit().getId());
				return map;
			}
		};
		// 给当前请求设置标签
		stringRequest.setTag(TAG);
		// 将请求添加到队列中
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * Shows rlNone and hides the list exactly when mCollectModels is empty, and the reverse
	 * otherwise; it changes visibility only, not data.
	 */
	private void checkNum() {
		System.out.println("一共收藏了" + mCollectModels.size() + "场宣讲会");
		if (mCollectModels.size() == 0) {
			rlNone.setVisibility(View.VISIBLE);
			rvCollects.setVisibility(View.GONE);
		} else {
			rlNone.setVisibility(View.GONE);
			rvCollects.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Volley does not deliver replies to cancelled requests, so an add, delete or fetch still
		// in flight leaves the list unchanged even if the server may already have applied it.
		super.onStop();
		// 停止网络请求
		MyApplication.getHttpQueues().cancelAll(TAG);
	}
}
