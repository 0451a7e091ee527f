/*
 * Shows a list of Recruit records in a RecyclerView, using item_index_info rows.
 * onCreateViewHolder inflates a row, and Viewholder caches its child views together with the
 * fitness container's height. onBindViewHolder fills in the texts, shortens long titles, and sizes
 * the middle piece of a three-part fitness gauge in proportion to the match percent. It then
 * switches the row between gray styling for canceled records and green/black styling for the rest.
 * Any property set in one styling branch is also set in the other, so a recycled row never keeps
 * the previous record's look. Tapping a row opens TeachInDetailActivity_ with the record id passed
 * as the "recruitId" extra.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.TeachInDetailActivity_;

import java.util.List;

public class TeachInAdapter extends RecyclerView.Adapter<TeachInAdapter.Viewholder> {
	/**
	 * Longest title shown in full. A 20-character name becomes its first 15 characters plus "···".
	 * A name of exactly 15 characters is kept whole.
	 */
	private final int TITLE_LENGTH = 15;
	private Context mContext;
	/**
	 * Index 0 is drawn as the gauge's bottom cap and index 2 as its top cap. The middle piece is
	 * coloured through its background instead.
	 */
	private final int[] ID_PIC_OVERDUE = new int[] { R.drawable.index_fitness_bottom_gray,
			R.drawable.index_fitness_middle_gray, R.drawable.index_fitness_top_gray };
	private final int[] ID_PIC_ACTIVE = new int[] { R.drawable.index_fitness_bottom_green,
			R.drawable.index_fitness_middle_green, R.drawable.index_fitness_top_green };

	private List<Recruit> mRecruits;

	public TeachInAdapter() {

	}

	public TeachInAdapter(Context context, List<Recruit> recruits) {
		mRecruits = recruits;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mRecruits.size();
	}

	@Override
	public void onBindViewHolder(Viewholder holder, final int position) {
		// The click handler looks up the record by the position captured at bind time, then opens
		// the detail screen from mContext.
		holder.rlIndex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The id is concatenated with "" so that the detail activity receives a String
				// extra, not a number.
				intent.putExtra("recruitId", mRecruits.get(position).getId()+"");
				System.out.println("id:"+mRecruits.get(position).getId());
				intent.setClass(mContext, TeachInDetailActivity_.class);
				mContext.startActivity(intent);
			}
		});
		holder.tvReadCount.setText(mRecruits.get(position).getReadNum() + "");

		// 时间
		String[] date = mRecruits.get(position).getRecruitDate().split(" ");
		// The date is expected as "date time". The time loses its part after the last ':', so
		// "14:30:00" shows "14:30". A time with no ':' makes substring throw. With fewer than two
		// parts, tvTime is left empty.
		if (date.length >= 2) {
			holder.tvTime.setText(date[1].substring(0, date[1].lastIndexOf(":")));
		} else {
			holder.tvTime.setText("");
		}
		String title;
		// The check uses String.length, which counts UTF-16 units. A single Chinese character
		// counts as one.
		if (mRecruits.get(position).getRecruitName().length() > TITLE_LENGTH) {
			title = mRecruits.get(position).getRecruitName().substring(0, TITLE_LENGTH) + "···";
		} else {
			title = mRecruits.get(position).getRecruitName();
		}
		holder.tvTitle.setText(title);
		holder.tvSchool.setText(mRecruits.get(position).getSchool().getSchoolName());
		holder.tvLocation.setText(mRecruits.get(position).getRecruitAddress());
		// matchPercent is treated as a fraction from 0 to 1. The cast truncates instead of
		// rounding: 0.856 × 100 = 85.6, which shows as "85%".
		holder.tvFit.setText((int) (mRecruits.get(position).getMatchPercent() * 100) + "%");
		// 设置适合度
		ViewGroup.LayoutParams layoutParams = holder.imgMiddle.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Scales the middle bar against the container height. For example, a maxHeight of 120 px
		// and a match of 0.25 give a bar 30 px tall. The width is reset to MATCH_PARENT on each
		// bind.
		layoutParams.height = (int) (holder.maxHeight * mRecruits.get(position).getMatchPercent());
		holder.imgMiddle.setLayoutParams(layoutParams);
		
		
		// 判断是否过期
		if (mRecruits.get(position).isCanceled()) {
			holder.imgButtom.setImageResource(ID_PIC_OVERDUE[0]);
			holder.imgMiddle.setBackgroundResource(R.color.gray);
			holder.imgTop.setImageResource(ID_PIC_OVERDUE[2]);
			holder.imgCancel.setVisibility(View.VISIBLE);
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.tvLocation.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.tvReadCount.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.tvFit.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.imgClock.setImageResource(R.drawable.index_time_logo_gray);
			holder.imgMap.setImageResource(R.drawable.index_map_gray);
			holder.imgReadCount.setImageResource(R.drawable.index_clicks_thine);
		} else {
			holder.imgButtom.setImageResource(ID_PIC_ACTIVE[0]);
			holder.imgMiddle.setBackgroundResource(R.color.green);
			holder.imgTop.setImageResource(ID_PIC_ACTIVE[2]);
			holder.imgCancel.setVisibility(View.GONE);
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.tvLocation.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvReadCount.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvFit.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.imgClock.setImageResource(R.drawable.index_time_logo_green);
			holder.imgMap.setImageResource(R.drawable.index_map_green);
			holder.imgReadCount.setImageResource(R.drawable.index_clicks_thine);
		}
	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index_info, viewGroup,
				false);
		System.out.println("onCreateViewHolder");
		return new Viewholder(v);
	}

	class Viewholder extends RecyclerView.ViewHolder {
		private RelativeLayout rlIndex;
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvLocation;
		private TextView tvSchool;
		private TextView tvReadCount;
		private ImageView imgCancel;
		private RelativeLayout rlfitness;
		private ImageView imgButtom;
		private ImageView imgMiddle;
		private ImageView imgTop;
		private int maxHeight;
		private TextView tvFit;
		private ImageView imgMap;
		private ImageView imgClock;
		private ImageView imgReadCount;
		

		public Viewholder(View v) {
			super(v);
			rlIndex = (RelativeLayout) v.findViewById(R.id.rlIndex);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			tvLocation= (TextView) v.findViewById(R.id.tvLocation);
			tvSchool= (TextView) v.findViewById(R.id.tvSchool);
			tvReadCount= (TextView) v.findViewById(R.id.tvReadCount);
			imgCancel= (ImageView) v.findViewById(R.id.imgCancel);
			rlfitness= (RelativeLayout) v.findViewById(R.id.rlFitness);
			imgButtom= (ImageView) v.findViewById(R.id.imgButtom);
			imgMiddle= (ImageView) v.findViewById(R.id.imgMiddle);
			imgTop= (ImageView) v.findViewById(R.id.imgTop);
			// Reads the height from the layout params as inflated from item_index_info, before any
			// measuring. The gauge therefore scales against the declared container height, not the
			// measured one.
			maxHeight = rlfitness.getLayoutParams().height;
			tvFit= (TextView) v.findViewById(R.id.tvFit);
			imgMap= (ImageView) v.findViewById(R.id.imgMap);
			imgClock= (ImageView) v.findViewById(R.id.imgAlarm);
			imgReadCount= (ImageView) v.findViewById(R.id.imgReadCount);
		}
	}
}
