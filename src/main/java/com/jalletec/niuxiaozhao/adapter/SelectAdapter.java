/*
 * Shows SelectorModel names with a round select marker and reports taps to the owner instead of
 * changing the selection itself. Each tap posts a Message whose what is the action code given to
 * the constructor and whose obj is the tapped position. The owner's Handler is expected to update
 * isSelected on the models and refresh the adapter, after which onBindViewHolder draws the green
 * marker. Each instance reports a single action, so several lists can share one Handler and be
 * told apart by the code.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.SelectorModel;
import com.jalletec.niuxiaozhao.R;

import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.Viewholder>{
	
	/**
	 * Candidate values for the constructor's action argument, posted as Message.what.
	 */
	public static final int ACTION_DEL_PROVINCE = 11;
	public static final int ACTION_DEL_SCHOOL = 12;
	public static final int ACTION_DEL_KEYWORD = 13;
	public static final int ACTION_SELECT = 14;
	
	private Context mContext;
	private ArrayList<SelectorModel> selectors;
	private Handler mHandler ;
	private LayoutInflater mInflater;
	private int selectCount;
	private int action;

	public SelectAdapter() {
	}

	public SelectAdapter(Context context, ArrayList<SelectorModel> data, Handler handler,int action) {
		this.mContext = context;
		mHandler = handler;
		this.selectors = data;
		mInflater = LayoutInflater.from(mContext);
		selectCount = 0;
		this.action = action;
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0; this matters only if stable ids are turned on.
		return 0;
	}

	@Override
	public int getItemCount() {
		return selectors.size();
	}

	@Override
	public void onBindViewHolder(Viewholder holder,final int position) {
		holder.tvName.setText(selectors.get(position).getName());
		if(selectors.get(position).isSelected()){						
			holder.rlSelect.setBackgroundResource(R.drawable.cri_full_green);
			holder.imgIcon.setImageResource(R.drawable.collect_multiselect_ok);
			holder.imgIcon.setVisibility(View.VISIBLE);
		}else {	
			holder.rlSelect.setBackgroundResource(R.drawable.cri_full);
			// Clearing the bitmap removes the check mark but leaves the icon's visibility as an
			// earlier bind set it.
			holder.imgIcon.setImageBitmap(null);
		}
		
		holder.rlSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 把点击的位置交给handler处理
				Message msg = new Message();
				msg.what = action;
				// The int position is autoboxed, so the handler reads obj as an Integer.
				msg.obj = position;
				mHandler.sendMessage(msg);
			}
		});		
		
	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_select, parent, false);
		System.out.println("onCreateViewHolder");
		return new Viewholder(view);
	}

	class Viewholder extends RecyclerView.ViewHolder{
		private TextView tvName;
		private ImageView imgIcon;
		private RelativeLayout rlSelect;
		public Viewholder(View root) {
			super(root);
			tvName = (TextView) root.findViewById(R.id.tvName);
			imgIcon = (ImageView) root.findViewById(R.id.imgIcon);
			rlSelect = (RelativeLayout) root.findViewById(R.id.rlSelect);
		}
	}
	

}
