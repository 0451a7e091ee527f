/*
 * Shows DateModel days as fixed-width cells in a horizontal RecyclerView, each with the day of
 * month, the weekday and a count followed by "场". When a row is bound, the DateRecyclerView's
 * getCurrPos decides which day is selected, and that choice is written into each model's selected
 * flag. The flag then picks the look: white text on index_time_selector, or gray text with no
 * background. When a click listener is registered, a click marks the tapped day, moves the
 * DateRecyclerView to it, calls the listener and then rebinds every row.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.view.DateRecyclerView;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

	private List<DateModel> mDates;

	private DateRecyclerView mDateRecyclerView;

	private Context mContext;

	/**
	 * When a cell is clicked, the model at this index is marked unselected. This class reads the
	 * index but never assigns it.
	 */
	protected int mIndicatorPosition;

	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * Click handlers are attached only when this listener is non-null at bind time, so it must be
	 * set before rows are bound, or refresh must be called afterwards.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public DateAdapter() {
		super();
	}

	public DateAdapter(List<DateModel> dates, DateRecyclerView dateRecyclerView,
			Context context) {
		super();
		this.mDates = dates;
		this.mDateRecyclerView = dateRecyclerView;
		this.mContext = context;

	}

	@Override
	public int getItemCount() {
		return mDates.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		holder.tvDayOfMonth.setText(mDates.get(position).getDayOfMonth() + "");
		holder.tvDayOfWeek.setText(mDates.get(position).getDayOfWeek() + "");
		holder.tvCount.setText(mDates.get(position).getCount() + "场");

		// Selection follows getCurrPos on every bind and overwrites any flag set earlier, so at
		// most one bound row is selected.
		if (position != mDateRecyclerView.getCurrPos()) {

			mDates.get(position).setSelected(false);
			holder.rl.setSelected(false);

		} else {

			mDates.get(position).setSelected(true);
			holder.rl.setSelected(true);
			System.out.println("当前是：" + position);
		}

		// Removes any background a recycled count view may carry.
		holder.tvCount.setBackgroundDrawable(null);

		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The order of steps matters. The flags are set first, setCurrentItem moves
					// the strip, the listener is told, and then refresh rebinds all rows, so
					// getCurrPos has the final say.
					mDates.get(position).setSelected(true);
					mDates.get(mIndicatorPosition).setSelected(false);

					mDateRecyclerView.setCurrentItem(position, true);

					mOnItemClickLitener.onItemClick(holder.itemView, position);
					refresh();
				}
			});
		}

		// Reads the flag that was just written from getCurrPos, so the colours match the strip's
		// current position.
		if (mDates.get(position).isSelected()) {

			holder.tvDayOfMonth.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.tvDayOfWeek.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.rl
					.setBackgroundResource(R.drawable.index_time_selector);
			

		}else{
			
			holder.tvDayOfMonth.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.tvDayOfWeek.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			holder.rl.setBackgroundDrawable(null);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_date, null);
		view.setLayoutParams(createLayoutParamsForTabs());
		ViewHolder viewHolder = new ViewHolder(view);
		// Each holder gets its own reference to the DateRecyclerView.
		viewHolder.mDateRecyclerView = this.mDateRecyclerView;
		viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rlDayItem);
		viewHolder.tvDayOfMonth = (TextView) view.findViewById(R.id.tvDay);
		viewHolder.tvDayOfWeek = (TextView) view.findViewById(R.id.tvDayOfWeek1);
		viewHolder.tvCount = (TextView) view.findViewById(R.id.tvNum);
		return viewHolder;
	}

	/**
	 * Each cell has the width of the index_date_outside_weight dimension and a height that wraps
	 * its content.
	 */
	protected RecyclerView.LayoutParams createLayoutParamsForTabs() {
		return new RecyclerView.LayoutParams((int) (mContext.getResources()
				.getDimension(R.dimen.index_date_outside_weight)),
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public DateRecyclerView mDateRecyclerView;

		public ImageView vLine;
		public RelativeLayout rl;
		public TextView tvDayOfMonth;
		public TextView tvDayOfWeek;
		public TextView tvCount;

		public ViewHolder(View itemView) {
			super(itemView);
			// The rl field has no initializer, so it is always null here and the views are looked
			// up when the holder is built.
			if (rl == null) {
				rl = (RelativeLayout) itemView.findViewById(R.id.rlDayItem);
				tvDayOfMonth = (TextView) itemView.findViewById(R.id.tvDay);
				tvDayOfWeek = (TextView) itemView.findViewById(R.id.tvDayOfWeek1);
				tvCount = (TextView) itemView.findViewById(R.id.tvNum);
			}

		  // This empty listener makes the cell clickable. onBindViewHolder replaces it when an
		  // item listener is registered.
		  itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

			
		});

		}

	
	}

	// 添加全集
	public void addAll(List<DateModel> dates) {
		// Only swaps the list reference, so refresh must be called afterwards for the strip to
		// show the new dates.
		this.mDates = dates;
	}

}
