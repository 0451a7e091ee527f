/*
 * Shows a grid of share targets and turns a tap into an authorization request plus a message to
 * the caller. The public constructor keeps the context, handler and UMShareAPI, and init inflates
 * the layout and routes every icon to onClick. onClick maps the tapped icon to a ShareEnum and a
 * SHARE_MEDIA platform, then starts OAuth with a listener that only shows a toast. It then closes
 * the dialog and posts the ShareEnum to the handler.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalletec.niuxiaozhao.Model.ShareEnum;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.TeachInDetailActivity_;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 分享
 * 
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	private ImageView imgFriend;
	private ImageView imgMsg;
	private ImageView imgQQ;
	private ImageView imgQzone;
	private ImageView imgWeibo;
	private ImageView imgWeiXin;
	private ImageView imgCancel;
	/**
	 * Holds the last choice made in onClick, which becomes the obj of the handler message.
	 */
	private ShareEnum selected;

	private Context mContext;
	private Handler mhandler;
	private UMShareAPI mShareAPI=null;
	
	public ShareDialog(Context context, Handler handler,UMShareAPI mShareAPI) {
		super(context, R.style.MyDialog);
		mContext = context;
		mhandler = handler;
		this.mShareAPI = mShareAPI;
		init();
	}

	/**
	 * Leaves mContext, mhandler and mShareAPI unset, since only the public constructor assigns
	 * them.
	 */
	protected ShareDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_share, null);
		setContentView(view);
		imgFriend = (ImageView) view.findViewById(R.id.imgFriendship);
		imgMsg = (ImageView) view.findViewById(R.id.imgMsg);
		imgQQ = (ImageView) view.findViewById(R.id.imgQQ);
		imgQzone = (ImageView) view.findViewById(R.id.imgQZone);
		imgWeibo = (ImageView) view.findViewById(R.id.imgWeibo);
		imgWeiXin = (ImageView) view.findViewById(R.id.imgWeiXin);
		imgCancel = (ImageView) view.findViewById(R.id.imgCancel);

		imgFriend.setOnClickListener(this);
		imgMsg.setOnClickListener(this);
		imgQQ.setOnClickListener(this);
		imgQzone.setOnClickListener(this);
		imgWeibo.setOnClickListener(this);
		imgWeiXin.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.imgWeibo:
			selected = ShareEnum.WEIBO;
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.imgQQ:
			selected = ShareEnum.QQ;
			platform = SHARE_MEDIA.QQ;
			break;
		// Cancel leaves platform null, so the block after the switch is skipped and no message is
		// sent.
		case R.id.imgCancel:
			dismiss();
			break;
		case R.id.imgWeiXin:
			selected = ShareEnum.WEIXIN;
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.imgFriendship:
			selected = ShareEnum.FRIENDSHIP;
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.imgMsg:
			selected = ShareEnum.MSG;
			platform = SHARE_MEDIA.SMS;
			break;
		// The QZone icon uses SHARE_MEDIA.QQ, as the QQ icon does, so only the ShareEnum sent to
		// the handler tells them apart.
		case R.id.imgQZone:
			selected = ShareEnum.QZONE;
			platform = SHARE_MEDIA.QQ;
			break;
		}
		
		if(platform!=null){
			// The dialog must be built with a TeachInDetailActivity_ context, or this cast throws
			// ClassCastException.
			mShareAPI.doOauthVerify((TeachInDetailActivity_)mContext, platform, umAuthListener);
			dismiss();
			// The message is posted after dismissal and sets no what code, so the receiver can
			// only read the ShareEnum in obj.
			Message msg = new Message();
			msg.obj = selected;
			mhandler.sendMessage(msg);
		}
		
	}
	
    /**
     * Each callback only shows a short toast, and the data map is never read.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(mContext, "Authorize succeed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};


}
