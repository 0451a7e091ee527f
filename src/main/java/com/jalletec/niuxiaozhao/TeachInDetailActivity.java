/*
 * Shows one recruitment event, fetched by the recruitId passed in the starting intent, and lets a
 * logged-in user favorite it and share it. onCreate queues a GET for the detail. Its response
 * replaces the placeholder mTeachIn, builds the share dialog, wraps the position names into rows,
 * loads four HTML fragments into web views and fills the header. The collect icon sends an add or
 * a delete POST, chosen by the current liked flag, and a success response flips both the flag and
 * the icon. The share dialog reports the chosen platform through sharehandler, which sends a share
 * built from the text that initShareData prepared.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.Position;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.Model.ShareEnum;
import com.jalletec.niuxiaozhao.adapter.PositionsAdapter;
import com.jalletec.niuxiaozhao.util.CheckUtil;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.ShareDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detail)
public class TeachInDetailActivity extends CommonBaseActivity {   
	private final int POSITION_COLUM_COUNT = 3;
    private final String TAG = TeachInDetailActivity.class.getSimpleName();
    /**
     * Header titles longer than this many characters are cut short in initView.
     */
    private final int TITLE_LENGTH = 15;

	@ViewById ImageView imgBack;
	@ViewById ImageView imgCollect;
	@ViewById ImageView imgShare;	
	@ViewById WebView webCompanyProfile;
	@ViewById WebView webContact ;
	@ViewById WebView webPositionDetail;
	@ViewById WebView webOtherInfo;

	@ViewById RelativeLayout rlPositions;
	@ViewById LinearLayout llPositons;
	@ViewById TextView tvTitle;	
	@ViewById ImageView imgCanceled;	
	@ViewById TextView tvTeachInTitle;
	@ViewById TextView tvTime;
	@ViewById TextView tvSchool;
	@ViewById ImageView imgLocation;
	@ViewById TextView tvLocation;
	@ViewById TextView tvShow;//展开内容文字View
	
	/**
	 * Set to this activity in onCreate and used as the context for toasts, new views and resources
	 * in every callback.
	 */
	private Context mContext;
	private ShareDialog shareDialog;
	//返回页面
	@Click(R.id.imgBack)
	public void back(){
		finish();
	}
	
	//展开内容
	private boolean isShowed;
	@Click(R.id.tvShow)
	public void showPositions(){
		// Toggling and redrawing is all that is needed: drawPosition stops at two rows only while
		// isShowed is false, so the expanded state draws every row and the label then offers to
		// collapse again.
		isShowed = !isShowed;
		if(!isShowed) {
			tvShow.setText("展开");
		}else{
			tvShow.setText("收起");
		}
		drawPosition();
	}
	/**
	 * Rebuilds the display order from the recruit's list: matched positions go to the front and
	 * unmatched ones keep their order at the back. Each matched one is pushed to the front, so
	 * matched ones come out reversed: A(matched), B, C(matched) becomes C, A, B. Expects
	 * getPositions() to return a non-null list.
	 */
	private void initPositon() {
		positions.clear();
		for(int i=0; i<mTeachIn.getPositions().size(); i++){
			if(mTeachIn.getPositions().get(i).isMatched()){
				//是匹配的，放到队列前面
				positions.addFirst(mTeachIn.getPositions().get(i));
			}else{
				positions.addLast(mTeachIn.getPositions().get(i));
			}
		}
		drawPosition();
	}
	//计算岗位名称所占宽度
	private float oneWordSize;
	/**
	 * Both oneWordSize and padd are read from dimension resources in onCreate, before any row can
	 * be drawn.
	 */
	private float padd;
	/**
	 * Estimates a name's width as if every character took the same space, plus the trailing gap: a
	 * six-character name with oneWordSize 14 and padd 10 counts as 94.
	 */
	private float getWidth(String str){
		return (str.length() * oneWordSize+padd);
	}
	//绘制岗位信息
	private LinkedList<Position> positions;
	private PositionsAdapter mPositionAdapter;
	private final int positionLength = 23;
	/**
	 * Lays out position names as rows of TextViews inside llPositons, wrapping by estimated widths
	 * rather than measured ones. It is called after positions is filled and again on each expand
	 * or collapse toggle, and it clears the old rows first so redraws never stack.
	 */
	private void drawPosition(){
		if(llPositons != null){
			llPositons.removeAllViews();
		}
		LinearLayout ly = new LinearLayout(mContext);
		ly.setOrientation(LinearLayout.HORIZONTAL);
		//获取LY的宽度，并设定tvPositon大小
		float outWidth = getResources().getDimension(R.dimen.detail_positions_width);
		// The usable row width is the dimension minus three side margins; all wrapping compares
		// against this value.
		outWidth -= getResources().getDimension(R.dimen.detail_positions_margin_left_right)*3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.setLayoutParams(lp);
		
		ViewGroup.LayoutParams outLy = llPositons.getLayoutParams();
		
		int width = outLy.width;
		System.out.println("out layout width:"+width +" getWidth:"+llPositons.getWidth());
		//设定岗位字体TV的类型
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLp.setMargins(0, (int)mContext.getResources().getDimension(R.dimen.detail_position_margin_top), 
				(int)mContext.getResources().getDimension(R.dimen.detail_position_margin_right), 0);
		//设定最后一行专用的TV类型
		LinearLayout.LayoutParams tvLastLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLastLp.setMargins(0, (int)mContext.getResources().getDimension(R.dimen.detail_position_margin_top),0,0);
		int row = 0; //行数
		// Example: with outWidth 300 and every name costing 66, the running total goes 66, 132,
		// 198, 264, 330; at 330 the fifth name starts a new row and the total restarts at 66.
		float wordLength = 0;//每一行已占用的宽度
		for(int i = 0; i < positions.size(); i++){
			wordLength += getWidth(positions.get(i).getPositionName());
			System.out.println("in layout :"+ly.getWidth());

			TextView tv = new TextView(mContext);
			// A name that ends within padd of the edge is taken as the row's last one and gets the
			// layout without a right margin.
			if(wordLength <= outWidth && (wordLength+padd) >= outWidth) {
				//该行最后一个岗位，不设右边距
				tv.setLayoutParams(tvLastLp);
			}else{
				tv.setLayoutParams(tvLp);	
			}
			
			// The name that overflowed is not dropped: the full row is added, a fresh row is
			// started, and the same TextView goes into the new row below.
			if(wordLength >= outWidth){
				//向下一行推进
				System.out.println("wordlength:"+ wordLength+" outWidth"+outWidth);
				wordLength = getWidth(positions.get(i).getPositionName());
				row += 1;
				//添加当前行到大LY中
				llPositons.addView(ly);
				
				//初始化下一行
				ly = new LinearLayout(mContext);
				ly.setLayoutParams(lp);

			}
			// When collapsed, reaching a third row shows the expand label and stops. Rows 0 and 1
			// were already added, and the new empty row is skipped by the child-count check below,
			// so exactly two rows show.
			if(row>=2 && !isShowed){
				tvShow.setVisibility(View.VISIBLE);
				break;
			}
			tv.setText(positions.get(i).getPositionName());
			ly.addView(tv);
			//匹配成功的绿色字体
    		if(positions.get(i).isMatched()){
    			tv.setTextColor(mContext.getResources().getColor(R.color.green));
    		}else{
    			tv.setTextColor(mContext.getResources().getColor(R.color.gray));
    		}
		}
		// Adds the last, partly filled row, which the loop itself only adds on overflow.
		if(ly.getChildCount() > 0) llPositons.addView(ly);
	}
	//添加或删除收藏
	@Click(R.id.imgCollect)
	public void collect() {
		// The liked flag decides which request runs, and it changes only when a request returns
		// status 1; before the detail arrives it is read from the empty placeholder Recruit.
		if(CheckUtil.isLogun()){
			if(!mTeachIn.isLiked()) {
				volley_add_collect();
			}else{
				volley_delete_collect();
			}
		}else{
			T.showShort(mContext, "亲，请先登录");
		}
	}
	
	//显示地图
	@Click(R.id.imgLocation)
	public void showMap() {
		// The placeholder has no school until the detail arrives.
		if(mTeachIn.getSchool() == null) return;
		// The map screen receives the school's id and name as the extras schoolID and schoolName.
		Intent intent = new Intent();
		intent.putExtra("schoolID", mTeachIn.getSchool().getId());
		intent.putExtra("schoolName", mTeachIn.getSchool().getSchoolName());
		intent.setClass(mContext, SchoolMapActivity_.class);
		startActivity(intent);
	}
	
	//分享
	@Click(R.id.imgShare)
	public void share() {
		if(CheckUtil.isLogun()){
			// The dialog is made when the detail arrives.
			if(shareDialog != null && !shareDialog.isShowing()){
				// Checking isShowing keeps repeated taps from showing the same dialog again.
				shareDialog.show();
			}
		}else{
			T.showShort(mContext, "亲，请先登录");
		}
	}
	
	
	/**
	 * Title, text and link of a share, filled only by initShareData once the detail arrives and
	 * read by share(SHARE_MEDIA).
	 */
	private String mShareUrl;
	private String mShareContent;
	private String mShareTitle;
	//根据选中的平台进行分享
	Handler sharehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				ShareEnum selected = (ShareEnum) msg.obj;
				switch (selected) {
				case QQ:
					share(SHARE_MEDIA.QQ);
					break;
				case QZONE:
					share(SHARE_MEDIA.QZONE);
					break;
				case WEIXIN:
					share(SHARE_MEDIA.WEIXIN);
					break;
				case FRIENDSHIP:
					share(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case WEIBO:
					share(SHARE_MEDIA.SINA);
					break;
				case MSG:
					share(SHARE_MEDIA.SMS);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Created once in onCreate, then handed to the share dialog and used by onActivityResult.
	 */
	private UMShareAPI mShareAPI = null;  
	/**
	 * Reports each share outcome as a short toast; it is attached to every ShareAction this screen
	 * sends.
	 */
	private UMShareListener umShareListener = new UMShareListener() {  
	       @Override  
	       public void onResult(SHARE_MEDIA platform) {  
	           
	           T.showShort(mContext, "分享成功");  
	       }  
	  
	   @Override  
	       public void onError(SHARE_MEDIA platform, Throwable t) { 
	   
	           T.showShort(mContext, "分享失败");  
	       }  
	  
	       @Override  
	       public void onCancel(SHARE_MEDIA platform) {  
	           
	           T.showShort(mContext, "分享取消");  
	       }  
	};  

	/**
	 * Decodes the green logo on each call and sends it, with the prepared title, text and link, to
	 * the chosen platform. The share fields are set in the same detail callback that creates the
	 * dialog, so by the time a platform is picked they hold the loaded recruit's values.
	 */
	private void share(SHARE_MEDIA share_media){
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), 
				R.drawable.logo_green);
		UMImage uImage = new UMImage(mContext, bitmap);
		new ShareAction(this).setPlatform(share_media)
		.setCallback(umShareListener)
		.withText(mShareContent).withTitle(mShareTitle)
		.withTargetUrl(mShareUrl)
		.withMedia(uImage).share(); 
	}
	private String recruitId;
	/**
	 * Starts as an empty Recruit so click handlers can read it before the network answers, then is
	 * replaced by the first parsed recruit.
	 */
	private Recruit mTeachIn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
        
		mContext = this;
		recruitId = "";
		// The width estimates must be read here, before the detail response can trigger
		// drawPosition.
		oneWordSize = getResources().getDimension(R.dimen.detail_postion_size);
		padd = getResources().getDimension(R.dimen.detail_position_marign_right);
		if(mShareAPI == null){
			mShareAPI = UMShareAPI.get( mContext ); 	
		}
		
		recruitId = getIntent().getStringExtra("recruitId");
		System.out.println("TeachInDetailActivity recruitId: "+recruitId);
		mTeachIn = new Recruit();
		// The request is only queued here. Volley delivers the response on the main thread after
		// onCreate returns, which is why positions and isShowed can still be set on the lines
		// below.
		volley_get_detail();
		isShowed = false;
		positions = new LinkedList<>();
	}
	/**
	 * Runs once the annotated views are bound; only the fixed screen title is set here, and the
	 * rest waits for the detail response.
	 */
	@AfterViews
	public void init(){
		tvTitle.setText("招聘会详情");
	}
	
	/**
	 * Builds the share text from whichever parts are present, each ending in a comma, then adds
	 * the detail link; a missing time, school or address is simply skipped. For id 42, both the
	 * text's tail and mShareUrl end in ?id=42.
	 */
	private void initShareData() {
		if(mTeachIn != null){
			mShareTitle = mTeachIn.getRecruitName();
			mShareContent = "";
			if(!TextUtils.isEmpty(mTeachIn.getTime()))
				 mShareContent += "时间："+mTeachIn.getTime()+",";
			if(mTeachIn.getSchool() != null){
				mShareContent += "举办学校："+mTeachIn.getSchool().getSchoolName()+",";
			}
			if(!TextUtils.isEmpty(mTeachIn.getRecruitAddress()))
				mShareContent += "详细地址："+mTeachIn.getRecruitAddress()+",";
			mShareContent += "详情请看： "+mContext.getResources().getString(R.string.url_share_detail_show)
					+"?id="+mTeachIn.getId();
			mShareUrl = mContext.getResources().getString(R.string.url_share_detail_show)+"?id="+mTeachIn.getId();
		}
	}
	
	
	//获取详细招聘会信息
	private void volley_get_detail(){
		// Sends a GET with recruitId and the current user's id in the query string; getParams
		// returns an empty map, so nothing else is sent.
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_recruits_detail);
		url += "?recruitId="+recruitId+"&userId="+MyApplication.getUserInfo().getId();
		System.out.println("TeachInDetailActivity"+url);
		StringRequest request = new StringRequest(Method.GET,url, new Listener<String>() {
			@Override
			public void onResponse(String result) {
				BaseResult bs = ParseUtil.getResult(result);
				if (bs != null){
					Log.i(TAG, bs.toString());
					// Only status "1" counts as success; any other status, or a body that does not
					// parse, leaves the screen unchanged and shows no message.
					if("1".equals(bs.getStatus())){
						Log.i(TAG,"获取详情成功");
						// Only the first recruit in the parsed list is used.
						ArrayList<Recruit> recruits = ParseUtil.getRecruits(bs.getData());
						if(recruits != null && recruits.size() > 0){
							mTeachIn = recruits.get(0);
							System.out.println("mTeahchIn is Liked? : "+mTeachIn.toString());
							if (mTeachIn != null) {
								//初始化分享
								shareDialog = new ShareDialog(mContext, sharehandler, mShareAPI);
								
								//初始化岗位信息
								initPositon();
								
								// Each web view gets an HTML fragment from the recruit with a null
								// base URL and UTF-8 encoding; this line expects getCompany() to
								// be non-null.
								webCompanyProfile.loadDataWithBaseURL(null, mTeachIn.getCompany().getCompanyInfo(), "text/html", "utf-8", null);
					            webCompanyProfile.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

					            webCompanyProfile.setWebChromeClient(new WebChromeClient());
					    		
					            webContact.loadDataWithBaseURL(null, mTeachIn.getCompany().getContactMethod(), "text/html", "utf-8", null);
					            
					            webContact.setWebChromeClient(new WebChromeClient());
					            
					            webPositionDetail.loadDataWithBaseURL(null, mTeachIn.getRecruitNeed(), "text/html", "utf-8", null);
					            
					            webPositionDetail.setWebChromeClient(new WebChromeClient());
					    		
					            webOtherInfo.loadDataWithBaseURL(null, mTeachIn.getRecruitRemarks(), "text/html", "utf-8", null);
					            
					            webOtherInfo.setWebChromeClient(new WebChromeClient());
								
							}
							// Runs after the dialog exists, so the share fields are ready before
							// any platform can be picked.
							initShareData();
						}
						// An empty list, or a null first element, is a failure too.
						if(recruits == null || recruits.size() == 0 || mTeachIn == null)
							T.showShort(mContext, "获取失败");
						else {
							// initView needs the replaced recruit, so it runs only on the success
							// branch.
							initView();
							initPositon();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				// A network or server error only shows the failure toast, and the placeholder
				// stays in place.
				T.showShort(mContext, "获取失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				return map;
			}
		};
		request.setTag("TeachInDetailActivity");  
		MyApplication.getHttpQueues().add(request);
	}
	
	// 添加收藏
	private void volley_add_collect(){
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_like_add);
		StringRequest request = new StringRequest(Method.POST,url, new Listener<String>() {
			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if (bs != null){
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					if("1".equals(bs.getStatus())){
						imgCollect.setImageResource(R.drawable.detail_collect_green);
						mTeachIn.setLiked(true);
						T.showShort(mContext, "添加收藏成功");
						Log.i(TAG,"添加收藏成功");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(MyApplication.getUserInfo().getId()));
				map.put("recruitId", recruitId);
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
			}
		};
		request.setTag("TeachInDetailActivity");  
		MyApplication.getHttpQueues().add(request);
	}
	
	//删除收藏
	private void volley_delete_collect(){
		String root = getResources().getString(R.string.url_root);
		String url = root + getResources().getString(R.string.url_like_delete);
		StringRequest request = new StringRequest(Method.POST,url, new Listener<String>() {
			@Override
			public void onResponse(String result) {
				System.out.println(result);
				BaseResult bs = ParseUtil.getResult(result);
				if (bs != null){
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					if("1".equals(bs.getStatus())){
						imgCollect.setImageResource(R.drawable.detail_collect_white);
						mTeachIn.setLiked(false);
						T.showShort(mContext, "\u522a\u9664\u6536\u85cf\u6210\u529f");
						Log.i(TAG,"\u522a\u9664\u6536\u85cf\u6210\u529f");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", String.valueOf(MyApplication.getUserInfo().getId()));
				map.put("recruitId", recruitId);
				map.put("token", MyApplication.getUserInfo().getToken());
				return map;
				
			}
		};
		request.setTag("TeachInDetailActivity");  
		MyApplication.getHttpQueues().add(request);
	}
	
	// 显示初始化界面信息
	private void initView() {
		System.out.println("isLike: "+mTeachIn.isLiked());
		if(mTeachIn.isLiked()){
			imgCollect.setImageResource(R.drawable.detail_collect_green);
		}else{
			imgCollect.setImageResource(R.drawable.detail_collect_white);
		}
		if(!mTeachIn.isCanceled()){
			imgCanceled.setVisibility(View.GONE);
		}else{
			imgCanceled.setVisibility(View.VISIBLE);
		}
		String title;
		// Names longer than 15 characters keep their first 15 and get an ellipsis, so a
		// 20-character name shows 15 characters plus "···".
		if(mTeachIn.getRecruitName().length() > TITLE_LENGTH){
			title = mTeachIn.getRecruitName().substring(0, TITLE_LENGTH)+"···";
		}else{
			title = mTeachIn.getRecruitName();
		}
		tvTeachInTitle.setText(title); 
		// Drops everything from the last colon on, so "14:30:00" shows as "14:30"; a value without
		// any colon makes substring(0, -1) throw.
		String time = mTeachIn.getRecruitDate().substring(0, mTeachIn.getRecruitDate().lastIndexOf(":"));
		tvTime.setText(time); 
		tvSchool.setText(mTeachIn.getSchool().getSchoolName()); 
		tvLocation.setText(mTeachIn.getRecruitAddress());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     // Hands every activity result to the share API so it can finish share flows it started in
	     // other apps.
	     mShareAPI.onActivityResult(requestCode, resultCode, data);
	} 
	

	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged "TeachInDetailActivity"; all three requests must keep this
		// exact tag. A screen left for a while and shown again still gets its pending answers.
		MyApplication.getHttpQueues().cancelAll("TeachInDetailActivity");
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}
