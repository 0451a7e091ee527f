/*
 * Builds a dialog holding a date picker and a time picker, each shrunk through
 * DateTimePickerUtil.resizePicker and set to fill the dialog; the handler passed in is kept in
 * mHandler.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.util.DateTimePickerUtil;

public class DatetimeDialog extends Dialog {

	private Context mContext;
	private Handler mHandler;

	private DatePicker datePicker;
	private TimePicker timePicker;
	private String dateTime;

	/**
	 * This constructor leaves mHandler null; the layout is built the same way by init.
	 */
	protected DatetimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	public DatetimeDialog(Context context, Handler handler) {
		super(context, R.style.MyDialog);
		mContext = context;
		mHandler = handler;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		DateTimePickerUtil.resizePicker(datePicker);
		DateTimePickerUtil.resizePicker(timePicker);
		// The root view gets FILL_PARENT width and height before setContentView, so the pickers
		// take the whole dialog rather than wrapping their content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		setContentView(view);
	}
}
