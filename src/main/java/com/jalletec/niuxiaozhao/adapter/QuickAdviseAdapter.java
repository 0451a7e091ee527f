/*
 * Shows quick feedback options as RecyclerView rows. Tapping a row toggles that model's selected
 * flag and redraws every row, so the selector image follows each model. Selection state lives only
 * in the QuickFeekbackModel list handed to the constructor, which the caller can read back.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.QuickFeekbackModel;
import com.jalletec.niuxiaozhao.R;

import java.util.ArrayList;

public class QuickAdviseAdapter extends RecyclerView.Adapter<QuickAdviseAdapter.Viewholder>{

	private ArrayList<QuickFeekbackModel> quickFeedbacks;

	public QuickAdviseAdapter(ArrayList<QuickFeekbackModel> quickfeekbacks) {
		this.quickFeedbacks = quickfeekbacks;
	}

	@Override
	public int getItemCount() {
		return quickFeedbacks.size();
	}

	@Override
	public void onBindViewHolder(Viewholder holder, final int position) {
		holder.tvContent.setText(quickFeedbacks.get(position).getFeedbackContent());
		
		if(quickFeedbacks.get(position).isSelected())
			holder.imgSelector.setVisibility(View.VISIBLE);
		else
			holder.imgSelector.setVisibility(View.GONE);
		// The listener captures the position bound here rather than the holder's current adapter
		// position, and it is replaced on each bind. notifyDataSetChanged rebinds all rows, not
		// just this one.
		holder.tvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				quickFeedbacks.get(position).setSelected(!quickFeedbacks.get(position).isSelected());
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_quickad, parent, false);
		System.out.println("onCreateViewHolder");
		return new Viewholder(view);
	}

	class Viewholder extends RecyclerView.ViewHolder {
		TextView tvContent;
		ImageView imgSelector;

		public Viewholder(View itemView) {
			super(itemView);
			if(itemView != null){			
				tvContent = (TextView) itemView.findViewById(R.id.tvContent);
				imgSelector = (ImageView) itemView.findViewById(R.id.imgSelect);
			}				
		}
	}
}
