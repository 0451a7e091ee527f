/*
 * Feeds a ViewPager one page_main page per DateModel, titled "Page: " and the day of month.
 * getPageTitle also warns the Handler when the pager nears either end of the list. A position in
 * the last two sends RIGHT, and a position below 3 sends LEFT with the first day's day of month as
 * a string. The title itself packs day, weekday, count and position into one comma-separated
 * string.
 */
package com.jalletec.niuxiaozhao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends PagerAdapter {
	private Context mContext;
	private List<DateModel> mItems = new ArrayList<DateModel>();
	/**
	 * Must be non-null when getPageTitle reaches an edge, so the no-argument constructor alone
	 * does not meet that need.
	 */
	private Handler mHandler;

	public DayAdapter() {
		super();
	}

	public DayAdapter(Handler handler, Context context) {
		super();
		mHandler = handler;
		mContext = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(
				R.layout.page_main, container, false);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText("Page: " + mItems.get(position).getDayOfMonth());

		// The inflated view is added to the container and returned as the page key, so
		// isViewFromObject can match it by identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public String getPageTitle(int position) {
		Log.i("position", "现在是" + position);

		// 临界值向右滑动
		if (position > mItems.size() - 3) {
			System.out.println("Right:" + mItems.get(position).getDayOfMonth());
			Message msg = new Message();
			msg.what = MainFragment.RIGHT;
			mHandler.sendMessage(msg);
		}
		// 临界值向左滑动
		else if (position < 3) {
			System.out.println("Left:" + mItems.get(0).getDayOfMonth());
			Message msg = new Message();
			msg.what = MainFragment.LEFT;

			msg.obj = mItems.get(0).getDayOfMonth() + "";
			mHandler.sendMessage(msg);
		}

		// Returns a string such as "12,Mon,5,3", in the order day of month, weekday, count,
		// position.
		return mItems.get(position).getDayOfMonth() + ","
				+ mItems.get(position).getDayOfWeek() + ","
				+ mItems.get(position).getCount() + "," + position;

	}

	public void addAll(List<DateModel> indexTimes) {
		// Replaces the list without calling notifyDataSetChanged, so the caller has to notify the
		// pager.
		mItems = indexTimes;

	}

}
