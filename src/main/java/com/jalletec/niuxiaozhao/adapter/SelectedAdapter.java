/*
 * Binds a list of SelectorModel entries to rows inflated from item_select, in a mode fixed at
 * construction. With ACTION_SELECT, each row's background and tick icon follow the model's
 * selected flag. With any other action, the icon becomes a remove button: it posts a Message to
 * the given handler, with what set to the action code and obj set to the row position. The
 * Viewholder applies the non-select styling only when a row is first inflated, so the action must
 * stay the same for the adapter's lifetime.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.SelectorModel;
import com.jalletec.niuxiaozhao.R;

import java.util.ArrayList;

public class SelectedAdapter extends BaseAdapter {
	private int selectCount;// 当前选择的选项数量
	private LayoutInflater mInflater;
	private ArrayList<SelectorModel> selectors;// 记录选择的选项
	/**
	 * One of the ACTION_ constants. It decides both the row styling in Viewholder and the click
	 * behaviour in getView.
	 */
	private int action;// 动作
	private Handler mHandler;
	private Context mContext;

	public static final int ACTION_DEL_PROVINCE = 11;
	public static final int ACTION_DEL_SCHOOL = 12;
	public static final int ACTION_DEL_KEYWORD = 13;
	public static final int ACTION_SELECT = 14;

	public SelectedAdapter() {
	}

	public SelectedAdapter(Context context, ArrayList<SelectorModel> selectors,
			Handler handler, int action) {
		this.mContext = context;
		this.mHandler = handler;
		this.selectors = selectors;
		mInflater = LayoutInflater.from(context);
		selectCount = 0;
		this.action = action;
	}

	@Override
	public int getCount() {
		return selectors.size();
	}

	@Override
	public Object getItem(int position) {
		return selectors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify rows by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select, null);
			holder = new Viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.tvName.setText(selectors.get(position).getName());
		switch (action) {
		case ACTION_SELECT:
			// Reads the flag on every bind, so a recycled row always shows the current model's
			// state rather than the previous one's.
			if (selectors.get(position).isSelected()) {
				holder.rlSelect.setBackgroundResource(R.drawable.cri_full_green);
				holder.imgIcon.setImageResource(R.drawable.collect_multiselect_ok);
				holder.imgIcon.setVisibility(View.VISIBLE);
			} else {
				holder.rlSelect.setBackgroundResource(R.drawable.cri_full);
				holder.imgIcon.setImageBitmap(null);
			}
			break;

		default:
			// The listener is rebuilt on each bind so that a recycled row reports the position it
			// now shows, not the one it was first created for.
			holder.imgIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = action;
					// The position is sent as a decimal string, for example row 3 gives "3". The
					// handler has to parse it back into an int.
					msg.obj = position + "";
					mHandler.sendMessage(msg);
				}
			});
			break;
		}

		return convertView;
	}

	private class Viewholder {
		private TextView tvName;
		private ImageView imgIcon;
		private RelativeLayout rlSelect;

		public Viewholder(View convertView) {
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			rlSelect = (RelativeLayout) convertView.findViewById(R.id.rlSelect);
			// This runs once per inflated row, so these settings persist through recycling.
			// getView never resets them.
			if (action != ACTION_SELECT) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.black));
				imgIcon.setImageResource(R.drawable.select_cancel);
			}
		}
	}
}
