package com.jalletec.niuxiaozhao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalletec.niuxiaozhao.myInterface.SwipeAdapterInterface;

/**
 * 含 SwipeLayout 的列表适配器：generateView 做出的行只给它的 position 复用，每次绑定都调用 fillValues。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	/**
	 * 为 position 新建一行的 View（convertView 为空或做给别的 position 时调用）
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把 position 处的数据填进这一行
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || !Integer.valueOf(position).equals(v.getTag())) {
			v = generateView(position, parent);
			v.setTag(position);
		}
		fillValues(position, v);
		return v;
	}
}
