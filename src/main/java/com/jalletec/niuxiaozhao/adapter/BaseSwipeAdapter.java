package com.jalletec.niuxiaozhao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalletec.niuxiaozhao.myInterface.SwipeAdapterInterface;

/**
 * 含 SwipeLayout 的列表适配器：每行只在新建时调用一次 generateView，每次绑定都调用 fillValues。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	/**
	 * 新建一行的 View（只在 convertView 为空时调用）
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把 position 处的数据填进这一行
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
