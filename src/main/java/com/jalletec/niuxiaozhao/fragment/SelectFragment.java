/*
 * Lets the user narrow a job listing by province, schools and position keywords, and also offers a
 * free-text search that opens SearchActivity_. onCreate starts three Volley requests whose
 * responses fill the lists and dialogs that initData creates. Each SelectDialog choice and each
 * delete tap in a SelectedAdapter reaches handerSelected as a Message. The handler updates the
 * selected lists and, for a non-empty payload, joins school ids and keyword names into
 * comma-separated strings. It sends those strings with the province id as a local broadcast under
 * MainFragment.BROADCAST_ACTION. The stored province and school ids in MyApplication seed the
 * initial selections, and changing province rewrites the stored province.
 */
package com.jalletec.niuxiaozhao.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.Position;
import com.jalletec.niuxiaozhao.Model.Province;
import com.jalletec.niuxiaozhao.Model.School;
import com.jalletec.niuxiaozhao.Model.SelectorModel;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.SearchActivity_;
import com.jalletec.niuxiaozhao.adapter.SelectedAdapter;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.SelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_rightmenu)
public class SelectFragment extends Fragment {
	
	@ViewById
	EditText etSearch;
	
	@ViewById
	TextView tvProvince;
	@ViewById
	TextView tvAddKey;
	@ViewById
	TextView tvAddSchool;
	
	@ViewById
	ListView lsKey;
	@ViewById
	ListView lsSchool;
	
	private Context mContext;
	private SelectDialog slDiaPros;
	private SelectDialog slDiaSchools;
	private SelectDialog slDiaKeys;
	private ArrayList<SelectorModel> slProvinces;
	private ArrayList<SelectorModel> slSchools;
	private ArrayList<SelectorModel> slKeywords;
	/**
	 * Created eagerly, unlike sledSchools, because onCreate adds stored position names to it
	 * before initData runs.
	 */
	private ArrayList<SelectorModel> sledKeywords = new ArrayList<SelectorModel>();
	private ArrayList<SelectorModel> sledSchools;
	private SelectedAdapter slAdapterSchool;
	private SelectedAdapter slAdapterKey;
	/**
	 * Position in slProvinces of the currently marked province, or -1 before the user picks one,
	 * so the previous mark can be cleared on the next pick.
	 */
	private int proIndex = -1;
	
	private String strProvince;
	private String strSchools;
	private String strKeywords;
	private LocalBroadcastManager localBroadcatManager;
	
	private final String TAG = "SelectFragment";
	/**
	 * True until the first non-empty school response, which is the only one that pre-fills
	 * sledSchools from stored ids.
	 */
	private boolean isFirst;
	/**
	 * Set once a page shorter than perPage arrives, after which volley_get_keywords returns
	 * without a request.
	 */
	private boolean isGetAllPosition;
	/**
	 * One-based page requested next; it advances only after a full page succeeds, so a failed
	 * request retries the same page.
	 */
	private int pageNum = 1;
	private final int perPage = 28;
	
	@Click(R.id.iv_search)
	public void search(){
		String keyWord = etSearch.getText().toString();
		if(TextUtils.isEmpty(keyWord)){
			T.showShort(mContext, "不能为空哟");
		}else{
			Intent intent = new Intent();
			intent.putExtra("keyword", etSearch.getText().toString());
			intent.setClass(mContext, SearchActivity_.class);
			startActivity(intent);
		}
	}
	
	@Click(R.id.ll_province_select)
	public void selectProvince(){
		if(!slDiaPros.isShowing()){
			slDiaPros.show();
		}
		// Refetches only when the list is still empty, for example after a failed first request,
		// because the province response appends rather than replaces.
		if (slProvinces == null || slProvinces.size() == 0) {
			volley_get_provinces();
		}
	}

	@Click(R.id.ll_key_select)
	public void selectKey() {
		if (!slDiaKeys.isShowing()) {
			slDiaKeys.show();
		}
		if (slKeywords == null || slKeywords.size() == 0) {
			volley_get_keywords();

		}
	}

	@Click(R.id.ll_school_select)
	public void selectSchool() {
		if (!slDiaSchools.isShowing()) {
			slDiaSchools.show();
		}
		if (slSchools == null || slSchools.size() == 0) {
			volley_get_schools();
		}
	}

	// Message codes: SelectDialog's actions (keywords, schools or province picked) and LOADMORE
	// (load more keywords), SelectedAdapter's ACTION_DEL_SCHOOL/KEYWORD (remove a selected one)
	@SuppressLint("HandlerLeak")
	Handler handerSelected = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String rs = "";
			if (msg.obj != null) {
				Log.i("selectResult", msg.obj.toString());
				rs = msg.obj.toString();
			}
			ArrayList<SelectorModel> schools = null;
			ArrayList<SelectorModel> keys = null;

			switch (msg.what) {
			case SelectDialog.ACTION_SCHOOL:
				System.out.println("ACTION_SCHOOL");
				// rs lists positions in slSchools. sledSchools is refilled in place rather than
				// reassigned because slAdapterSchool was built around this exact list object.
				schools = updateSelected(slSchools, rs);
				sledSchools.clear();
				for (SelectorModel school : schools) {
					sledSchools.add(school);
				}
				slAdapterSchool.notifyDataSetChanged();
				setListViewHeight(lsSchool);
				break;
			case SelectDialog.ACTION_KEYWORD:
				System.out.println("ACTION_KEYWORD");
				keys = updateSelected(slKeywords, rs);
				sledKeywords.clear();
				for (SelectorModel key : keys) {
					sledKeywords.add(key);
				}
				slAdapterKey.notifyDataSetChanged();
				setListViewHeight(lsKey);
				break;

			case SelectDialog.ACTION_PROVINCE:
				// Clears the old mark before the new one is set, so at most one province is marked
				// at a time from this path.
				if (proIndex >= 0) {
					slProvinces.get(proIndex).setSelected(false);
				}
				strProvince = rs;
				if (!"".equals(rs) && rs != null && !TextUtils.isEmpty(rs)) {
					// The marked index comes from SelectDialog's current selection, while the
					// shown name comes from rs. For example, rs "3" puts slProvinces.get(3)'s name
					// in tvProvince.
					proIndex = SelectDialog.getSelCurr();
					slProvinces.get(proIndex).setSelected(true);
					strProvince = slProvinces.get(Integer.parseInt(rs))
							.getName();
					tvProvince.setText(strProvince);
				}
				break;
			case SelectedAdapter.ACTION_DEL_KEYWORD:
				// The payload is a position in the selected list. A picked keyword is the same
				// object as in the full list, so clearing it shows it unselected in the dialog; a
				// stored one is in no other list. It is removed only after the lookup, because the
				// index refers to the list before removal.
				int index = Integer.parseInt(rs);
				SelectorModel sMo = sledKeywords.get(index);
				sMo.setSelected(false);
				sledKeywords.remove(index);
				slDiaKeys.refresh(slKeywords);
				setListViewHeight(lsKey);
				slAdapterKey.notifyDataSetChanged();

				break;
			case SelectedAdapter.ACTION_DEL_SCHOOL:
				index = Integer.parseInt(rs);
				// indexOf finds the entry in the full list that matches the removed selection, so
				// the dialog shows it unselected after refresh. The lookup happens before remove,
				// because index refers to the list before removal.
				SelectorModel schoolModel = slSchools.get(slSchools
						.indexOf(sledSchools.get(index)));

				schoolModel.setSelected(false);
				sledSchools.remove(index);

				slDiaSchools.refresh(slSchools);
				slAdapterSchool.notifyDataSetChanged();
				setListViewHeight(lsSchool);

				break;
			case SelectDialog.LOADMORE:
				volley_get_keywords();

				break;
			default:
				break;
			}
			// An empty payload, such as a dialog closed with nothing chosen, updates the lists
			// above but sends no broadcast.
			if (TextUtils.isEmpty(rs)) {
				return;
			}
			strKeywords = "";
			strSchools = "";
			// The province is read back from tvProvince, so the label set by ACTION_PROVINCE or
			// initData decides which province is used.
			strProvince = tvProvince.getText().toString();
			int provinceId = -1;
			if (MyApplication.getProvince() != null) {
				if (MyApplication.getProvince().getProvinceName()
						.equals(strProvince)) {
					
				} else {
					// Stores the province whose name matches the label. The store must come first,
					// because volley_get_schools reads the stored province id to build its URL.
					for (SelectorModel provinceModel : slProvinces) {
						if (provinceModel.getName().equals(strProvince)) {
							Province province = new Province(provinceModel.getId(),
									provinceModel.getName());
							MyApplication.setProvince(province);
						}
					}
					// Schools belong to one province, so the old selection and list are dropped.
					// The refresh right after the asynchronous fetch shows the emptied list until
					// the response refreshes it again.
					sledSchools.clear();
					slAdapterSchool.notifyDataSetChanged();
					slSchools.clear();
					volley_get_schools();
					slDiaSchools.refresh(slSchools);
					setListViewHeight(lsSchool);
				}
				provinceId = MyApplication.getProvince().getId();
			}else{
				strProvince = "1";
			}
			
			// Joins names with commas and no trailing comma: keywords A, B, C give "A,B,C", and an
			// empty selection gives "".
			for (int i = 0; i < sledKeywords.size() - 1; i++) {
				strKeywords += sledKeywords.get(i).getName() +",";
			}
			if (sledKeywords.size() > 0) {
				strKeywords += sledKeywords.get(sledKeywords.size() - 1).getName();
			}
			// Schools are joined by id instead of name: ids 4 and 9 give "4,9".
			for (int i = 0; i < sledSchools.size() - 1; i++) {
				strSchools += sledSchools.get(i).getId()+",";
			}
			if (sledSchools.size()>0) {
				strSchools += sledSchools.get(sledSchools.size() - 1).getId();
			}
			Intent intent = new Intent();
			intent.setAction(MainFragment.BROADCAST_ACTION);
			Bundle bundle = new Bundle();
			bundle.putString("school", strSchools);
			bundle.putString("keyword", strKeywords);
			// Stays -1 when no province is stored.
			bundle.putInt("provinceId", provinceId);
			intent.putExtras(bundle);
			localBroadcatManager.sendBroadcast(intent);
			System.out.println("发送广播中");
		}
	};
	/**
	 * Sizes the ListView to show all its rows, up to a cap taken from dimension resources.
	 */
	public void setListViewHeight(ListView listview) {
		ListAdapter listAda = listview.getAdapter();
		if (listAda == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAda.getCount(); i++) {
			View listItem = listAda.getView(i, null, listview);
			if (listItem != null) {
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();

		// Adds dividers between rows: 3 rows of 40px with a 2px divider give 120 + 2*2 = 124. With
		// no rows, the divider term is -dividerHeight, which the <= 0 branch turns into 0.
		int height = totalHeight
				+ (listview.getDividerHeight() * (listview.getCount() - 1));

		params.height = height;

		// Above the cap, the height drops to the cap minus the icon height, so a capped list ends
		// up shorter than the threshold that triggered the cap.
		if (params.height > getResources().getDimension(
				R.dimen.rightMenu_school_height)) {
			params.height = (int) (getResources().getDimension(
					R.dimen.rightMenu_school_height) - getResources()
					.getDimension(R.dimen.rightMenu_school_icon_height));
		} else if (params.height <= 0) {
			params.height = 0;
		}

		listview.setLayoutParams(params);

	}
	
	
	/**
	 * strIndex holds comma-separated positions into models, so "0,3" returns items 0 and 3.
	 * Parsing stops at the first empty token, so "" returns an empty list. A non-numeric token or
	 * an out-of-range position throws.
	 */
	private ArrayList<SelectorModel> updateSelected(
			ArrayList<SelectorModel> models, String strIndex) {
		String[] strIndexs = strIndex.split(",");
		System.out.println("strIndex:" + strIndexs.length);
		ArrayList<SelectorModel> picked = new ArrayList<SelectorModel>();
		for (int i = 0; i < strIndexs.length; i++) {
			if(strIndexs[i].equals("")){
				break;
			}
			int index = Integer.parseInt(strIndexs[i]);
			SelectorModel model = models.get(index);
			picked.add(model);
		}
		return picked;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		localBroadcatManager = LocalBroadcastManager.getInstance(mContext);
		// Set before the school request goes out, so its response can pre-fill sledSchools from
		// the stored ids.
		isFirst = true;
		isGetAllPosition = false;
		volley_get_provinces();
		volley_get_schools();
		volley_get_keywords();
		// Stored position names become selected models with id -1. They match nothing in
		// slKeywords, so they are identified by name only.
		if (!TextUtils.isEmpty(MyApplication.getPositionNames())) {
			String[] positionNames = MyApplication.getPositionNames().split(",");
			for (String name : positionNames) {
				SelectorModel sMo = new SelectorModel(-1, name, true, 13);
				sledKeywords.add(sMo);
			}
		}
		
	}
	
	@AfterViews
	public void initData(){
		// On a later call, for example when the view is rebuilt, slKeywords is already set, so the
		// existing lists, adapters and selections are kept. The dialogs are always recreated.
		if (slKeywords == null) {
			sledSchools = new ArrayList<SelectorModel>();
			slKeywords = new ArrayList<SelectorModel>();
			slProvinces = new ArrayList<SelectorModel>();
			slSchools = new ArrayList<SelectorModel>();
			slAdapterSchool = new SelectedAdapter(mContext, sledSchools,
					handerSelected, SelectedAdapter.ACTION_DEL_SCHOOL);
			slAdapterKey = new SelectedAdapter(mContext, sledKeywords,
					handerSelected, SelectedAdapter.ACTION_DEL_KEYWORD);
		}
		lsSchool.setAdapter(slAdapterSchool);
		lsKey.setAdapter(slAdapterKey);
		
		slDiaPros = new SelectDialog(mContext, handerSelected,
				SelectDialog.ACTION_PROVINCE, slProvinces);
		slDiaSchools = new SelectDialog(mContext, handerSelected,
				SelectDialog.ACTION_SCHOOL, slSchools);
		slDiaKeys = new SelectDialog(mContext, handerSelected,
				SelectDialog.ACTION_KEYWORD, slKeywords);
		// Default label when no province is stored. The handler compares this label against the
		// stored province name.
		String strProvince = "重庆市";
		if (MyApplication.getProvince() != null) {
			strProvince = MyApplication.getProvince().getProvinceName();
		}
		tvProvince.setText(strProvince);
	}
	
	private void volley_get_provinces() {
		String root = getResources().getString(R.string.url_root);
		String url = root
				+ getResources().getString(R.string.url_getProvinces);
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						BaseResult bs = ParseUtil.getResult(result);
						if (bs != null) {
							Log.i(TAG, bs.toString());
							System.out.println(bs.toString());
							// Only a status of "1" is treated as success; any other status or a
							// parse result of null leaves the list unchanged.
							if ("1".equals(bs.getStatus())) {
								ArrayList<Province> provinces = ParseUtil
										.getProcinces(bs.getData());
								if (provinces == null || provinces.size() <= 0) {
									return;
								}
								for (Province province : provinces) {
									SelectorModel model = new SelectorModel();
									model.setId(province.getId());
									model.setName(province.getProvinceName());
									model.setType(2);
									// When no province is stored, the first iteration compares
									// against 1 and then stores that first province. Later entries
									// are then marked by comparing against that province's id.
									int defaultProId = 1;
									if (MyApplication.getProvince() != null) {
										defaultProId = MyApplication.getProvince().getId();
									}else{
										MyApplication.setProvince(province);
									}
									if (province.getId() == defaultProId) {
										model.setSelected(true);
									}else{
										model.setSelected(false);
									}
									// Appends, so a second successful response would add the
									// provinces again.
									slProvinces.add(model);
								}
								slDiaPros.refresh(slProvinces);
								T.showShort(mContext, "获取城市列表成功");
								Log.i(TAG, "获取城市列表成功");
							
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Toast.makeText(mContext, error.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}
	
	private void volley_get_schools() {
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_getSchool);
		// Without a stored province, schools for province id 1 are requested.
		int defaultProId = 1;
		if (MyApplication.getProvince() != null) {
			defaultProId = MyApplication.getProvince().getId();
		}
		url += "?provinceId=" + defaultProId;
		System.out.println("school url:"+url);
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						System.out.println(result);
						BaseResult bs = ParseUtil.getResult(result);
						if (bs != null) {
							Log.i(TAG, bs.toString());
							System.out.println(bs.toString());
							if ("1".equals(bs.getStatus())) {
								ArrayList<School> schools = ParseUtil.getSchools(bs.getData());
								if (schools != null && schools.size() > 0) {
									String[] oldSchools = null;
									if (!TextUtils.isEmpty(MyApplication.getSchoolIds())) {
										oldSchools = MyApplication.getSchoolIds().split(",");
									}
									for (School school : schools) {
										SelectorModel model = new SelectorModel();
										model.setId(school.getId());
										model.setName(school.getSchoolName());
										model.setType(SelectDialog.ACTION_SCHOOL);
										String schoolIds = MyApplication.getSchoolIds();
										if (!TextUtils.isEmpty(schoolIds)) {
											// Both sides are wrapped in commas so ids match whole.
											// With stored "3,12", school 2 tests ",3,12," for
											// ",2," and is not marked, though "12" contains "2".
											// With no stored ids, the model keeps its default
											// selected flag.
											if (("," + schoolIds + ",").indexOf("," + school.getId() + ",") >= 0) {
												model.setSelected(true);
											}else{
												model.setSelected(false);
											}
										}
										slSchools.add(model);
										// Only the first non-empty response copies stored schools
										// into sledSchools. A reload after a province change adds
										// none of them.
										if (isFirst) {
											if (oldSchools != null) {
												for (String oldId : oldSchools) {
													if ((model.getId()+"").equals(oldId)) {
														sledSchools.add(model);
													}
												}
											}
										}
										
									}
									// Cleared only inside the non-empty branch, so an empty or
									// failed first response leaves the pre-fill pending.
									isFirst = false;
									slAdapterSchool.notifyDataSetChanged();
									slDiaSchools.refresh(slSchools);
									T.showShort(mContext, "获取学校列表成功");
									Log.i(TAG, "获取省份列表成功");
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Toast.makeText(mContext, error.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}
	
	private void volley_get_keywords() {
		// Also reached through LOADMORE, so scrolling past the last page gets a message instead of
		// a request.
		if (isGetAllPosition) {
			T.showShort(mContext, "所有的职位已经加载完了");
			return;
		}
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_get_position);
		url = url + "?perPage=" + perPage + "&pageNum=" + pageNum;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						System.out.println(result);
						BaseResult bs = ParseUtil.getResult(result);
						if (bs != null) {
							Log.i(TAG, bs.toString());
							System.out.println(bs.toString());
							if ("1".equals(bs.getStatus())) {
								ArrayList<Position> positions = ParseUtil.getPositions(bs.getData());
								if (positions != null) {
									for (Position position : positions) {
										slKeywords.add(new SelectorModel(position.getId(),
												position.getPositionName(), false, SelectDialog.ACTION_KEYWORD));
									}
									// With perPage 28 and 60 positions, pages 1 and 2 return 28
									// each and advance pageNum, and page 3 returns 4 and ends
									// loading. With exactly 56 positions, the third page comes
									// back short and ends loading.
									if (positions.size() >= perPage) {
										pageNum ++;
									}else{
										isGetAllPosition = true;
									}
									slDiaKeys.refresh(slKeywords);
									slAdapterKey.notifyDataSetChanged();
									T.showShort(mContext, "获取职位列表成功");
									Log.i(TAG, "获取职位列表成功");
								}else{
									// A null list is also treated as the end of the data.
									isGetAllPosition = true;
									T.showShort(mContext, "所有职位已加载完毕");
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Toast.makeText(mContext, error.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same page name so the two calls pair up.
		MobclickAgent.onPageStart("SelectFegment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectFegment");
	}
}
