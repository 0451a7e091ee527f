/*
 * Shows a two-column selectable grid of SelectorModel items for keywords, schools or a province,
 * chosen by action, and reports the choice to the caller's Handler. Taps in SelectAdapter arrive
 * on handerSelected as row positions and toggle the models' selected flags. countSelected turns
 * those flags into a comma-ended index string and a count. OK sends a Message whose what is action
 * and whose obj is that string, or for provinces the single index in selCurr. In keyword mode,
 * typing runs a Volley search that replaces the list in place, and pulling up sends LOADMORE.
 */
package com.jalletec.niuxiaozhao.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.Position;
import com.jalletec.niuxiaozhao.Model.SelectorModel;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.adapter.SelectAdapter;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectDialog extends Dialog implements View.OnClickListener{
	private String TAG="selectDialog";
	private Context mContext;
	private Handler mHandler;

	/**
	 * LOADMORE is sent in Message.what when the list is pulled up; the ACTION values both pick the
	 * mode and are sent as Message.what on OK, and all four differ so the handler can tell them
	 * apart.
	 */
	public static final int  LOADMORE = 4;
	public static final int ACTION_KEYWORD = 1;
	public static final int ACTION_SCHOOL = 2;
	public static final int  ACTION_PROVINCE = 3;
	
	private int maxSelected, action;
	private int iSelectedSum;
	private String strSelect;
	/**
	 * Static, so the chosen province survives across dialogs and is read through getSelCurr(). A
	 * negative value means none; each count sets it to the flagged province.
	 */
	private static int selCurr = -1;
	private Button btnOk;
	private EditText etSearch;
	private PtrRecyclerView gvContent;
	private ImageView imgExit;
	private TextView tvSelected,tvAllCancel,tvTitle;
	private ArrayList<SelectorModel> selectorModels;
	private SelectAdapter slAdapter;
	private RelativeLayout rlSearch;


	public SelectDialog(Context context, Handler handler, int action, ArrayList<SelectorModel> selectorModels) {

		super(context, R.style.MyDialog);
		mContext = context;
		mHandler = handler;

		this.action = action;
		this.selectorModels = selectorModels;
		init();
	}

	protected SelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init();
	}


	private void init(){
		// mContext is cast to MainActivity, so any other context throws ClassCastException.
		View view = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_select, null);
		// Clearing the dim and blur flags leaves the screen behind the dialog as it is.
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND
						| WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		btnOk = (Button)view.findViewById(R.id.btnOk);
		etSearch = (EditText)view.findViewById(R.id.etSearch);
		imgExit = (ImageView)view.findViewById(R.id.imgCancel);
		tvAllCancel = (TextView)view.findViewById(R.id.tvCancel);
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvSelected = (TextView)view.findViewById(R.id.tvSelectSum);
		rlSearch = (RelativeLayout)view.findViewById(R.id.rlSearch);
		gvContent = (PtrRecyclerView)view.findViewById(R.id.glContent);
		if(action==ACTION_KEYWORD){
		gvContent.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		}
		else{
			gvContent.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		gvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {

				// Pull-down is not enabled by any mode set in init, but if it fires the spinner is
				// simply stopped after 500 ms.
				gvContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
				// After 500 ms the spinner stops and LOADMORE goes to the caller's handler; the
				// dialog adds no rows itself.
				gvContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
						T.showShort(mContext, "正在为您加载更多");
						Message msg = new Message();
						msg.what = LOADMORE ;
						mHandler.sendMessage(msg);
					}
				}, 500);
			}
		});
		GridLayoutManager manager =  new GridLayoutManager(mContext, 2);

		gvContent.setLayoutManager(manager);
		switch(action)
		{
		case ACTION_KEYWORD:
			tvTitle.setText("关键词");
			maxSelected = -1;
			gvContent.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			break;
			case ACTION_SCHOOL:
				tvTitle.setText("学校");
				rlSearch.setVisibility(View.GONE);
				maxSelected = -1;
				gvContent.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
			case ACTION_PROVINCE: //provinces
				tvTitle.setText("地区");
				rlSearch.setVisibility(View.GONE);
				gvContent.setMode(PullToRefreshBase.Mode.DISABLED);
				maxSelected = 1;
				// Any negative is normalised to -1 and a non-negative choice stays, though show()
				// recounts it from the models' flags.
				if (selCurr < 0) selCurr = -1;
				break;
		}
		this.setContentView(view);
		btnOk.setOnClickListener(this);
		tvAllCancel.setOnClickListener(this);
		imgExit.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("搜索", etSearch.getText().toString());

				// Empty text starts no search, so clearing the box keeps the current list.
				if(!TextUtils.isEmpty(etSearch.getText().toString()))
				volley_search_positions(etSearch.getText().toString());
			}
		});

		// The adapter gets handerSelected, through which taps come back as positions.
		slAdapter = new SelectAdapter(mContext, selectorModels,handerSelected,action);
		gvContent.setAdapter(slAdapter);
		slAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnOk :
			// For provinces obj is the single index, as in "3", or an empty string when none is
			// chosen; other modes send the comma-ended list from countSelected, such as "0,2," for
			// rows 0 and 2.
			if(action==ACTION_PROVINCE) {
				if (selCurr >= 0)
					strSelect = selCurr + "";
				else
					strSelect = "" ;
			}
			else {
				countSelected();
			}

			Message msg = new Message();
			msg.what = action ;
			msg.obj = strSelect ;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.imgCancel :
			cancel();
			break;
		case R.id.tvCancel :
			cancelSelected();
			break;
		}
	}
	/**
	 * Counts again on each show, so the selected total and the clear-all view match the models'
	 * flags.
	 */
	@Override
	public void show() {
		super.show();
		updateSelect();
	}

	public void refresh(ArrayList<SelectorModel> sls){
		// A new list gets its own adapter, so the rows shown are the ones taps index.
		if (sls != selectorModels) {
			slAdapter = new SelectAdapter(mContext, sls, handerSelected, action);
			gvContent.setAdapter(slAdapter);
		}
		selectorModels = sls;
		slAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears every model's selected flag and empties strSelect; the recount sets the province index
	 * selCurr to none.
	 */
	private void cancelSelected(){
		for(int i=0;i<selectorModels.size();i++){
			if(selectorModels.get(i).isSelected())
				selectorModels.get(i).setSelected(false);
		}
		strSelect = "";
		slAdapter.notifyDataSetChanged();
		updateSelect();
	}

	/**
	 * With no row selected the clear-all and count views are hidden; otherwise the count text
	 * shows iSelectedSum.
	 */
	private void updateSelect(){
		countSelected();
		if(iSelectedSum==0){
			tvAllCancel.setVisibility(View.GONE);
			tvSelected.setVisibility(View.GONE);
		}
		else {
			tvAllCancel.setVisibility(View.VISIBLE);
			tvSelected.setText("已选择"+iSelectedSum+"个");
			tvSelected.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Walks every model in order: with rows 1 and 4 selected, strSelect is "1,4," and iSelectedSum
	 * is 2; for provinces selCurr ends at the last selected row, or -1 when none is.
	 */
	private void countSelected() {
		strSelect="";
		iSelectedSum = 0;
		if (action == ACTION_PROVINCE) selCurr = -1;
		for(int i=0;i<selectorModels.size();i++){
			if(selectorModels.get(i).isSelected()){
				strSelect+=i+",";
				iSelectedSum++;
				if (action == ACTION_PROVINCE) selCurr = i;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handerSelected = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the tapped row's position, parsed from its string form.
			int position =Integer.parseInt( msg.obj.toString());
					if (action==ACTION_PROVINCE) {
				// Provinces keep one choice: the previous row is unselected before the new one is
				// set, so tapping row 5 after row 2 leaves only row 5 selected.
				if (selCurr >= 0) selectorModels.get(selCurr).setSelected(false);
				selCurr = position;
				selectorModels.get(selCurr).setSelected(true);

			}
			else if(selectorModels.get(position).getType()==action){
				selectorModels.get(position).setSelected(!selectorModels.get(position).isSelected());
				updateSelect();

			}
			slAdapter.notifyDataSetChanged();
		}
	};

	public static int getSelCurr(){
		return selCurr;
	}

	private void volley_search_positions(String keyword){
		// The keyword is encoded by Uri.encode and sent as the positionName query parameter of a
		// GET.
		String root = mContext.getResources().getString(R.string.url_root);
		String url = root+mContext.getResources().getString(R.string.url_position_search);
		url+= "?positionName="+Uri.encode(keyword);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {

				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if(bs != null){
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					// Only status "1" with a non-empty position list replaces the rows; any other
					// answer leaves the list untouched.
					if("1".equals(bs.getStatus())){

						ArrayList<Position> positions = ParseUtil.getPositions(bs.getData());
						if(positions!=null&&positions.size()>0){

							// The list is cleared and refilled in place, so the adapter sharing it
							// shows the results, and earlier selections are lost.
							selectorModels.clear();
							for(Position position : positions){
								// Type ACTION_KEYWORD lets these results be toggled in keyword mode.
								SelectorModel slModel = new SelectorModel(position.getId(),position.getPositionName(),false,ACTION_KEYWORD);
								selectorModels.add(slModel);
							}

							T.showShort(mContext,"匹配到了"+positions.size()+"个职位");

							slAdapter.notifyDataSetChanged();

						}

					}

				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only printed; the list stays as it was.
				System.out.println(error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads getParams only for request bodies, so this empty map adds nothing
				// to the GET.
				Map<String, String> params = new HashMap<String, String>();

				return params;
			}
		};
		// A search still pending is cancelled by its tag, so its late answer cannot overwrite this
		// newer one.
		request.setTag(TAG);
		MyApplication.getHttpQueues().cancelAll(TAG);
		MyApplication.getHttpQueues().add(request);

	}
}
