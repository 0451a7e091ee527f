/*
 * Walks a picker's view tree depth-first and gives each NumberPicker a fixed width of 120 px with
 * 10 px side margins, leaving other views unchanged.
 */
package com.jalletec.niuxiaozhao.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 调整 DatePicker、TimePicker 中各个 NumberPicker 的大小，让日期和时间能排在一行
 */
public class DateTimePickerUtil {

	/**
	 * 把 picker 里的每个 NumberPicker 宽度设为 120px，左右各留 10px
	 */
	public static void resizePicker(FrameLayout picker) {
		resizeChildren(picker);
	}

	private static void resizeChildren(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// NumberPicker is itself a ViewGroup, so this check has to come first; otherwise the
			// recursion would go into the picker instead of resizing it.
			if (child instanceof NumberPicker) {
				// Sizes are raw pixels, not dp, so they look smaller on denser screens.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 10, 0);
				child.setLayoutParams(params);
			} else if (child instanceof ViewGroup) {
				resizeChildren((ViewGroup) child);
			}
		}
	}
}
