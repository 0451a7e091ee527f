/*
 * Shows a list of CollectModel entries as a RecyclerView timeline, one row per recruit with its
 * title, school, address, date and time. Each row is compared with the row before it: a row with
 * the same date hides its date, and a row with the same date and time also hides its time. That
 * second kind of row drops its top margin, shows vLine and uses the middle background, so it joins
 * the card above. The isOpen and isSharing flags switch on the alarm texts and the multi-select
 * image. Tapping a row opens TeachInDetailActivity_ with the recruit id, and tapping the select
 * image toggles the model's select state in place.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.CollectModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.TeachInDetailActivity_;
import com.jalletec.niuxiaozhao.util.T;

import java.util.ArrayList;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.Viewholder> {
	/**
	 * When true, rows show the alarm date and time, coloured gray with the invalid bell for past
	 * items and green with the normal bell otherwise.
	 */
	private boolean isOpen;

	/**
	 * When true, every row shows imgSelect with the image chosen by the model's select state.
	 */
	private boolean isSharing;

	/**
	 * Kept by reference, so select-state changes from clicks are written into the caller's
	 * CollectModel objects.
	 */
	private ArrayList<CollectModel> mCollects;

	private Context mContext;

	/**
	 * Leaves every field at its default, so the list and context must be set through the
	 * four-argument constructor before the adapter is attached.
	 */
	public CollectAdapter() {
		super();
	};

	/**
	 * The context is used to read resources and to start the detail activity, so it must be able
	 * to start an activity.
	 */
	public CollectAdapter(Context context, ArrayList<CollectModel> collects,
			boolean isOpen, boolean isSharing) {
		super();
		this.mContext = context;
		this.mCollects = collects;
		this.isOpen = isOpen;
		this.isSharing = isSharing;
	}

	@Override
	public int getItemCount() {
		System.out.println("itemCount:" + mCollects.size());
		return mCollects.size();
	}

	/**
	 * Looks up the views of item_like once, so each bind only sets their content and state.
	 */
	class Viewholder extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvSchool;
		private TextView tvLocation;
		private TextView tvDate;
		private TextView tvTime;

		private TextView tvAlarmDate;
		private TextView tvAlarmTime;
		private ImageView imgAlarm;
		private ImageView imgSelect;
		private ImageView imgCancel;

		private RelativeLayout rlContent;
		private RelativeLayout rlContentOut;
		private View vLine;
		private LinearLayout llLeft;

		private int maxHeight;

		public Viewholder(View itemView) {
			super(itemView);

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

	@Override
	public void onBindViewHolder(final Viewholder holder, final int position) {

		// The school is read without a null check, so every Recruit in the list needs a school.
		Recruit teachIn = mCollects.get(position).getRecruit();
		holder.tvTime.setText(teachIn.getTime());
		holder.tvDate.setText(teachIn.getDate());
		holder.tvTitle.setText(teachIn.getRecruitName());
		holder.tvSchool.setText(teachIn.getSchool().getSchoolName());
		holder.tvLocation.setText(teachIn.getRecruitAddress());

		// 初始化空间
		holder.vLine.setBackgroundResource(R.drawable.xvxian_gray);

		// The first row has no row before it to compare with, so it always shows its date and
		// time, uses the first background and gets the full top margin.
		if (position == 0) {
			// 第一条必然显示时间和日期,加粗线条
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.rlContent.setBackgroundResource(R.drawable.collect_item_bg_first);
			holder.vLine.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
					.getLayoutParams();
			lpOut.setMargins(0, (int) mContext.getResources().getDimension(
					R.dimen.like_item_content_margin_top), 0, 0);
			holder.rlContentOut.setLayoutParams(lpOut);

		} else if (position <= mCollects.size()) {
			// 和上一条日期相同时，日期不显示
			if (teachIn.getDate().equals(
					mCollects.get(position - 1).getRecruit().getDate())) {
				// 日期不显示
				holder.tvDate.setVisibility(View.GONE);
				// 日期相同的情况下，时间不同，圆圈就必须显示出来,顶部高度
				if (teachIn.getTime().equals(
						mCollects.get(position - 1).getRecruit().getTime())) {
					// Example: two rows with the same date and time. The second one hides both
					// texts, gets a zero top margin, shows vLine and uses collect_item_bg_middle,
					// so it reads as part of the first card.
					holder.tvTime.setVisibility(View.GONE);

					RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
							.getLayoutParams();
					lpOut.setMargins(0, 0, 0, 0);
					holder.rlContentOut.setLayoutParams(lpOut);

					holder.vLine.setVisibility(View.VISIBLE);
					holder.rlContent.setBackgroundResource(R.drawable.collect_item_bg_middle);

				} else {
					// Same date but a new time: restore the top gap, the time and the first
					// background, which a recycled merged row may have changed.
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
					holder.rlContent.setBackgroundResource(R.drawable.collect_item_bg_first);
				}

			} else {

				// 不和上一条相等,逐个显示布局
				RelativeLayout.LayoutParams lpOut = (RelativeLayout.LayoutParams) holder.rlContentOut
						.getLayoutParams();
				// The dimension is converted to pixels and truncated to an int before it is used
				// as the top margin.
				lpOut.setMargins(
						0,
						(int) mContext
								.getResources()
								.getDimension(
										R.dimen.like_item_content_margin_top),
						0, 0);

				holder.rlContent.setBackgroundResource(R.drawable.collect_item_bg_first);
				holder.rlContentOut.setLayoutParams(lpOut);
				holder.vLine.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvDate.setVisibility(View.VISIBLE);

			}

		}

		// 获取Item的总高度
		ViewGroup.LayoutParams lp = holder.rlContent.getLayoutParams();
		// The layout height is added as a raw value, so a WRAP_CONTENT (-2) or MATCH_PARENT (-1)
		// height lowers the total by that amount.
		int maxheight = lp.height
				+ (int) mContext.getResources().getDimension(
						R.dimen.like_item_height);
		int height = 0;

		// 点阵图标的间距
		int perHeight = (int) (mContext.getResources().getDimension(
				R.dimen.like_item_left_dirver) + mContext.getResources()
				.getDimension(R.dimen.like_item_lefticon_height));

		// The division is done on ints before the result becomes a float, so num is a whole
		// number. For example, maxheight 130 and perHeight 12 give 10.0.
		float num = maxheight / perHeight;
		System.out.println("num:" + num);
		// A recycled holder still holds the previous row's dots, so they are removed before new
		// ones are added.
		holder.llLeft.removeAllViews();
		// With num 12 the loop adds 11 dots at y perHeight, 2 * perHeight, … 11 * perHeight. It stops
		// early once height reaches maxheight.
		for (int i = 1; i < num && height < maxheight; i++) {

			height = i * perHeight;
			System.out.println(i + " : " + height);

			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.cri_full_gray);
			//设置距离屏幕顶部高度，实际为顶部外框的，而不是LinearLayout
			img.setY(height);
			LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(R.dimen.like_item_lefticon_width),
					(int) mContext.getResources().getDimension(R.dimen.like_item_lefticon_height));
			// This top margin of 9 is in raw pixels, not a dimension resource.
			lLp.setMargins(0, 9, 0, 0);
			img.setLayoutParams(lLp);
			holder.llLeft.addView(img);

		}

		// 是否展开多选界面
		if (isSharing) {
			holder.imgSelect.setVisibility(View.VISIBLE);
			
			// SELECTING is unselected and SELECTED selected. Any other value leaves whatever image the
			// recycled view last showed.
			switch (mCollects.get(position).getSelectState()) {
			case CollectModel.SELECTING:
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect
						.setImageResource(R.drawable.collect_multiselect_none);
				break;
			case CollectModel.SELECTED:
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect
						.setImageResource(R.drawable.collect_multiselect_selected_green);
				break;
			}

		} else {
			holder.imgSelect.setVisibility(View.GONE);
		}

		// 切换选中状态
		holder.imgSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between SELECTED and SELECTING, and any other state becomes SELECTED. A
				// new listener is set on every bind and replaces the old one.
				if (mCollects.get(position).getSelectState() == CollectModel.SELECTED) {
					mCollects.get(position).setSelectState(CollectModel.SELECTING);
					holder.imgSelect.setImageResource(R.drawable.collect_multiselect_none);
				} else {
					mCollects.get(position).setSelectState(CollectModel.SELECTED);
					holder.imgSelect.setImageResource(R.drawable.collect_multiselect_selected_green);
				}
			}
		});

		// 是否已取消
		if (mCollects.get(position).getRecruit().isCanceled()) {
			// 已取消时文字置灰
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.tvSchool.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.tvLocation.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			// 无效图标
			holder.imgCancel.setVisibility(View.VISIBLE);
			

		} else {
			// Reset the title colour and hide the invalid icon on active rows because the holder may
			// have shown a canceled item.
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.imgCancel.setVisibility(View.GONE);
		}

		// 打开提醒和过期的关系，过期为灰色的时钟。
		// 打开提醒的情况下
		if (isOpen) {
			// Alarm texts are made visible again here because a recycled holder may have hidden
			// them while isOpen was false.
			holder.tvAlarmDate.setVisibility(View.VISIBLE);
			holder.tvAlarmTime.setVisibility(View.VISIBLE);

			// 过期以后,铃铛为灰色,字体为灰色,否则铃铛为绿色,字体为绿色，
			if (mCollects.get(position).isPast()) {

				holder.tvAlarmDate.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
				holder.tvAlarmTime.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
				holder.imgAlarm.setImageResource(R.drawable.collect_on_invalid);
			} else {

				holder.tvAlarmDate.setTextColor(mContext.getResources()
						.getColor(R.color.green));
				holder.tvAlarmTime.setTextColor(mContext.getResources()
						.getColor(R.color.green));
				holder.imgAlarm.setImageResource(R.drawable.collect_on);
			}

		} else {

			// 在未开提醒的情况下，统一显示灰色的无效铃铛
			holder.tvAlarmDate.setVisibility(View.GONE);
			holder.tvAlarmTime.setVisibility(View.GONE);

			holder.imgAlarm.setImageResource(R.drawable.collect_on_invalid);

		}


	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent gives the row the correct layout params, and false leaves
		// attaching the view to the RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_like, parent, false);

		// These listeners are attached once per holder, so they read the position at click time
		// with getAdapterPosition.
		final Viewholder holder = new Viewholder(view);

		// Listeners set here are attached once per holder, not on every bind, so they read the
		// holder's current position.
		holder.rlContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The recruit id is turned into a String before it is put under the "recruitId"
				// extra.
				intent.putExtra("recruitId", mCollects.get(holder.getAdapterPosition())
						.getRecruit().getId() + "");
				intent.setClass(mContext, TeachInDetailActivity_.class);
				mContext.startActivity(intent);
			}
		});

		holder.imgAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				T.showShort(mContext, holder.getAdapterPosition() + "");
			}
		});

		return holder;
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Does not notify the adapter, so the caller must trigger a rebind before visible rows show
	 * the new alarm state.
	 */
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isSharing() {
		return isSharing;
	}

	/**
	 * Like setOpen, this only stores the flag, and rows change only on their next bind.
	 */
	public void setSharing(boolean isSharing) {
		this.isSharing = isSharing;
	}

}
