/*
 * Binds Position models to RecyclerView rows that show each position name, green when matched and
 * black otherwise, and hidden when its show flag is false. The click listener is set once per
 * holder in onCreateViewHolder and reads the holder's current adapter position at click time, so a
 * recycled row reports the item it now displays. A tap only shows the name in a short toast.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.Position;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.util.T;

import java.util.List;

public class PositionsAdapter extends RecyclerView.Adapter<PositionsAdapter.Viewholder>{

	private List<Position> mPositions;
	private Context mContext;
	
	public PositionsAdapter() {
	}

	/**
	 * The list is kept by reference, so a caller that changes it has to notify the adapter.
	 */
	public PositionsAdapter(Context context , List<Position> positions){
		mContext = context;
		mPositions = positions;
	}


	@Override
	public int getItemCount() {
		return mPositions.size();
	}

	@Override
	public void onBindViewHolder(Viewholder holder, int position) {
		holder.tvName.setText(mPositions.get(position).getPositionName());
		if(mPositions.get(position).isMatched())
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.green));
		else
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
		// Only the TextView is hidden, so a hidden position still counts in getItemCount and keeps
		// its row.
		if(mPositions.get(position).isShow())
			holder.tvName.setVisibility(View.VISIBLE);
		else
			holder.tvName.setVisibility(View.GONE);
		
	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_position, parent, false);
		final Viewholder holder = new Viewholder(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 使用当前绑定的位置，而非创建时的viewType
				int adapterPosition = holder.getAdapterPosition();
				if (adapterPosition != RecyclerView.NO_POSITION)
					T.showShort(mContext, mPositions.get(adapterPosition).getPositionName());	
			}
		});
		return holder;
	}

	class Viewholder extends RecyclerView.ViewHolder{
		private TextView tvName;
		public Viewholder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.tvName);
		}	
	}
	
	
}
