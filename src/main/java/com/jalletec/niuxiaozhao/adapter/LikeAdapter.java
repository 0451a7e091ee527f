/*
 * Backs a swipeable list of collected recruit items. generateView inflates each row and wires its
 * alarm icon, swipe, double-tap and delete-menu listeners, and fillValues binds the CollectModel
 * at a position onto that row. Row actions that change data are not done here: they are posted as
 * Messages to the owner's Handler using the ALARM_DELETE and LIKE_DELETE codes, or passed to
 * SetAlarmDialog along with the same Handler. Consecutive items sharing a date, and then a time,
 * are drawn as one merged group, so each bind depends on the order of mCollects. isSharing turns
 * on per-item multi-select icons whose state lives in each CollectModel.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalletec.niuxiaozhao.Model.CollectModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.TeachInDetailActivity_;
import com.jalletec.niuxiaozhao.swipe.SimpleSwipeListener;
import com.jalletec.niuxiaozhao.swipe.SwipeLayout;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.view.SetAlarmDialog;

import java.util.ArrayList;

public class LikeAdapter extends BaseSwipeAdapter {

	/**
	 * Message.what codes for the owner's Handler. ALARM_DELETE messages carry the recruit id as
	 * obj, and LIKE_DELETE messages carry the list position as a String.
	 */
	public static final int ALARM_ADD = 1;
	public static final int ALARM_DELETE = 2;
	public static final int LIKE_DELETE = 3;
	/**
	 * A name longer than this many characters is shown as its first 10 characters plus "...". For
	 * example, a 25-character name becomes 10 characters and "...", while a 20-character name is
	 * shown whole.
	 */
	public static final int TITLE_LENGTH = 20;// 超过此长度的文字截断

	private Context mContext;
	/**
	 * Read by index in every listener and in each bind; the positions sent in LIKE_DELETE messages
	 * index into this list.
	 */
	private ArrayList<CollectModel> mCollects;
	/**
	 * Receives every row action message and is dereferenced without a null check.
	 */
	private Handler mHandler;
	/**
	 * Read by fillValues at bind time, so a change through setSharing only shows on rows bound
	 * afterwards.
	 */
	private boolean isSharing;
	private Viewholder viewHolder;

	/**
	 * Leaves the context, list and handler null; only the four-argument constructor sets them.
	 */
	public LikeAdapter() {
		super();
	}

	public LikeAdapter(Context context, ArrayList<CollectModel> collects,
			boolean isSharing, Handler handler) {
		super();
		this.mContext = context;
		this.mCollects = collects;
		this.isSharing = isSharing;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// Each CollectModel in the list is one row, and an empty list gives no rows.
		return mCollects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CollectModel, so callers that need the model
		// must read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, which generateView also looks up to attach its
		// listeners.
		return R.id.swipe;
	}

	/**
	 * The listeners created here capture the position passed in and read mCollects only when
	 * clicked, so they act on whatever item sits at that index at click time.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		final View v = LayoutInflater.from(mContext).inflate(R.layout.item_like,
				parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		final Viewholder holder = new Viewholder(v);
		// 点击闹钟图标：未设置则弹出设置对话框，已设置则通知删除闹钟
		holder.imgAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The global alarm switch in MyApplication gates both alarm actions; when it is
				// off, a tap only shows a prompt and nothing is sent.
				if(MyApplication.isAlarmOpen()){
					//点击设置闹钟
					if(TextUtils.isEmpty(mCollects.get(position).getAlarmDate())){
						SetAlarmDialog datetimeDialog = new SetAlarmDialog(mContext, mHandler, mCollects.get(position));
						datetimeDialog.show();
					}
					else{						
						// Shows the stored alarm date, then asks the handler to delete the alarm
						// keyed by the recruit id.
						T.showShort(mContext, mCollects.get(position).getAlarmDate());
						Message msg = new Message();
						msg.what = ALARM_DELETE;
						msg.obj = mCollects.get(position).getRecruit().getId();
						mHandler.sendMessage(msg);
					}
				}else {
					T.showShort(mContext, "请先到设置中心开启闹钟推送吧");
				}
				
			}
		});
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {// 矩形左拉
				Toast.makeText(mContext, "Open", Toast.LENGTH_SHORT).show();
			}
		});

		// A double-tap on either side opens the detail screen, because the surface flag is
		// ignored. The recruit id is passed as a String extra named recruitId, built by
		// concatenation.
		swipeLayout
				.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
					@Override
					public void onDoubleClick(SwipeLayout layout,
							boolean surface) {
						Toast.makeText(mContext, "DoubleClick",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("recruitId", mCollects.get(position)
								.getRecruit().getId() + "");
						System.out.println("id："
								+ mCollects.get(position).getRecruit().getId());
						intent.setClass(mContext, TeachInDetailActivity_.class);
						mContext.startActivity(intent);
					}
				});

		// The position goes out as a String, so the handler has to parse it. sendMessage only
		// queues the message, so the deletion happens later on the handler's thread, and the swipe
		// is closed right away.
		v.findViewById(R.id.rl_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 通知删除此收藏
				Message msg = new Message();
				msg.what = LIKE_DELETE;
				msg.obj = position + "";
				System.out.println("准备删除" + msg.obj.toString());
				mHandler.sendMessage(msg);
				swipeLayout.close();
			}
		});
		return v;
	}
	@Override
	public void fillValues(int position, View convertView) {
		// Looks up the child views again on each call instead of reusing a cached holder.
		final Viewholder holder = new Viewholder(convertView);
		Recruit teachIn = mCollects.get(position).getRecruit();
		holder.tvTime.setText(teachIn.getTime());
		holder.tvDate.setText(teachIn.getDate());
		// Title and school use the same rule: past TITLE_LENGTH, only 10 characters are kept.
		if (teachIn.getRecruitName().length() > TITLE_LENGTH)
			holder.tvTitle.setText(teachIn.getRecruitName().substring(0, 10)
					+ "...");
		else
			holder.tvTitle.setText(teachIn.getRecruitName());
		if (teachIn.getSchool().getSchoolName().length() > TITLE_LENGTH)
			holder.tvSchool.setText(teachIn.getSchool().getSchoolName()
					.substring(0, 10)
					+ "...");
		else
			holder.tvSchool.setText(teachIn.getSchool().getSchoolName());
		holder.tvLocation.setText(teachIn.getRecruitAddress());
		// 显示日期和时间、修改虚线和背景，减小上边距使重叠
		// Reset the dashed line background on every bind, before the branches decide whether it is
		// visible.
		holder.vLine.setBackgroundResource(R.drawable.xvxian_gray);
		// The first row always starts a group, with both labels shown, the first-item background
		// and no dashed line; its top margin is not touched here.
		if (position == 0) {
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.rlContent
					.setBackgroundResource(R.drawable.collect_item_bg_first);
			holder.vLine.setVisibility(View.GONE);
		} else if (position <= mCollects.size()) {
			// 时间日期相同
			if (teachIn.getDate().equals(mCollects.get(position - 1).getRecruit().getDate())) {
				holder.tvDate.setVisibility(View.GONE);
				// With items A (same date, 10:00), B (same date, 10:00), C (same date, 14:00) and
				// D (next date): B joins A with zero margin, hidden labels, a dashed line and the
				// middle background; C shows only its time; D shows both labels.
				if (teachIn.getTime().equals(
						mCollects.get(position - 1).getRecruit().getTime())) {
					holder.tvTime.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
							.getLayoutParams();
					lpOut.setMargins(0, 0, 0, 0);
					holder.rlContentOut.setLayoutParams(lpOut);
					holder.vLine.setVisibility(View.VISIBLE);
					holder.rlContent
							.setBackgroundResource(R.drawable.collect_item_bg_middle);
				} else {
					// Same date but a different time starts a new time group under the shared
					// date, so the top margin from like_item_content_margin_top is restored.
					RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
							.getLayoutParams();
					lpOut.setMargins(
							0,
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.like_item_content_margin_top),
							0, 0);
					holder.rlContentOut.setLayoutParams(lpOut);
					holder.vLine.setVisibility(View.GONE);
					holder.tvTime.setVisibility(View.VISIBLE);
					holder.rlContent
							.setBackgroundResource(R.drawable.collect_item_bg_first);
				}
			} else {
				// A different date starts a new group, with the top margin restored and both
				// labels shown.
				RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
						.getLayoutParams();
				lpOut.setMargins(
						0,
						(int) mContext
								.getResources()
								.getDimension(
										R.dimen.like_item_content_margin_top),
						0, 0);
				holder.rlContent
						.setBackgroundResource(R.drawable.collect_item_bg_first);
				holder.rlContentOut.setLayoutParams(lpOut);
				holder.vLine.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvDate.setVisibility(View.VISIBLE);
			}
		}

		// 显示leftIcon
		ViewGroup.LayoutParams lp = holder.rlContent.getLayoutParams();
		// With a content height of 100, an item height of 50 and a per-icon step of 40, maxheight
		// is 150. num is then 3.0, because both operands are int, and the loop adds icons for i =
		// 1 and 2 at y 40 and 80.
		int maxheight = lp.height
				+ (int) mContext.getResources().getDimension(
						R.dimen.like_item_height);// 左边线的最大高度
		int height = 0;
		int perHeight = (int) (mContext.getResources().getDimension(
				R.dimen.like_item_left_dirver) + mContext.getResources()
				.getDimension(R.dimen.like_item_lefticon_height));
		float num = maxheight / perHeight;
		// Cleared first so that repeated binds of the same view don't stack icons.
		holder.llLeft.removeAllViews();
		for (int i = 1; i < num; i++) {
			if (height >= maxheight) {
				break;
			} else {
				height = i * perHeight;
			}
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.cri_full_gray);
			img.setY(height);
			LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(
							R.dimen.like_item_lefticon_width),
					(int) mContext.getResources().getDimension(
							R.dimen.like_item_lefticon_height));
			// The 9 is in raw pixels, unlike the other sizes, which come from dimension resources.
			lLp.setMargins(0, 9, 0, 0);
			img.setLayoutParams(lLp);
			holder.llLeft.addView(img);
		}

		if (isSharing) {
			holder.imgSelect.setVisibility(View.VISIBLE);// 打开recruitSelect
			// SELECTING is unselected, SELECTED is selected, and HIDDEN hides the selector even in
			// sharing mode.
			switch (mCollects.get(position).getSelectState()) {
			case CollectModel.SELECTING:// 未选中
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect.setImageResource(R.drawable.collect_multiselect_none);
				break;
			case CollectModel.SELECTED:// 已选中
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect
						.setImageResource(R.drawable.collect_multiselect_selected_green);
				break;
			case CollectModel.HIDDEN:
				holder.imgSelect.setVisibility(View.GONE);
				holder.imgSelect.setImageResource(R.drawable.collect_multiselect_none);
				break;
			}
		} else {
			holder.imgSelect.setVisibility(View.GONE);// 关闭recruitSelect
		}

		// Writes the new state into the model as well as the icon, so a later bind shows the same
		// selection. The listener is attached even when the icon is hidden.
		holder.imgSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap selects anything not already selected, including HIDDEN. Only SELECTED
				// goes back to SELECTING.
				if(mCollects.get(position).getSelectState() == CollectModel.SELECTED){
					mCollects.get(position).setSelectState(CollectModel.SELECTING);
					holder.imgSelect.setImageResource(R.drawable.collect_multiselect_none);
				}else {
					mCollects.get(position).setSelectState(CollectModel.SELECTED);
					holder.imgSelect.setImageResource(R.drawable.collect_multiselect_selected_green);
				}
				
			}
		});
		// 已取消则置灰并显示取消标记
		if (mCollects.get(position).getRecruit().isCanceled()) {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.tvSchool.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.tvLocation.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.imgCancel.setVisibility(View.VISIBLE);
		} else {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.imgCancel.setVisibility(View.GONE);
		}

		// The alarm texts are set before the branch, so they show even when alarms are off; in
		// that case their colors are left unchanged.
		holder.tvAlarmDate.setText(mCollects.get(position).getAlarmDate());
		holder.tvAlarmTime.setText(mCollects.get(position).getAlarmTime());
		if (MyApplication.isAlarmOpen()) {
			// 未设置闹钟
			if (TextUtils.isEmpty(mCollects.get(position).getAlarmDate())) {
				holder.tvAlarmDate.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
				holder.tvAlarmTime.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
				holder.imgAlarm.setImageResource(R.drawable.collect_on_invalid);
			} else {				
				// 显示闹钟时间和开启icon
				holder.tvAlarmDate.setTextColor(mContext.getResources()
						.getColor(R.color.green));
				holder.tvAlarmTime.setTextColor(mContext.getResources()
						.getColor(R.color.green));
				holder.imgAlarm.setImageResource(R.drawable.collect_on);
			}
		} else {
			// 已过期则禁止开启闹钟
			if (mCollects.get(position).isPast()) {
				holder.imgAlarm.setImageResource(R.drawable.collect_alarm_invalid);
			} else {
				// 显示闹钟关闭状态
				holder.imgAlarm.setImageResource(R.drawable.collect_alarm_off);
			}
		}		
	}

	public boolean isSharing() {
		return isSharing;
	}

	/**
	 * Only stores the flag; the list shows the change once rows are bound again.
	 */
	public void setSharing(boolean isSharing) {
		this.isSharing = isSharing;
	}

	/**
	 * Holds the lookups for one row's views. A new instance is created in both generateView and
	 * fillValues, so nothing is stored across binds.
	 */
	class Viewholder {
		private TextView tvTitle, tvTime, tvDate, tvLocation, tvSchool, tvAlarmDate,
				tvAlarmTime;
		private ImageView imgCancel, imgAlarm, imgSelect;
		private View vLine;
		private RelativeLayout rlContent, rlContentOut;
		private LinearLayout llLeft;

		private int maxHeight;

		public Viewholder(View itemView) {
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			tvLocation = (TextView) itemView.findViewById(R.id.tvLoaction);
			tvSchool = (TextView) itemView.findViewById(R.id.tvSchool);
			imgCancel = (ImageView) itemView.findViewById(R.id.imgCancel);
			imgAlarm = (ImageView) itemView.findViewById(R.id.imgAlarm);
			imgSelect = (ImageView) itemView.findViewById(R.id.imgSelect);
			tvAlarmDate = (TextView) itemView.findViewById(R.id.tvAlarmDate);
			tvAlarmTime = (TextView) itemView.findViewById(R.id.tvAlarmTime);
			rlContent = (RelativeLayout) itemView.findViewById(R.id.rlContent);
			vLine = itemView.findViewById(R.id.vLine);
			llLeft = (LinearLayout) itemView.findViewById(R.id.llLeft);
			rlContentOut = (RelativeLayout) itemView
					.findViewById(R.id.rlContentOut);
		}

	}
}
