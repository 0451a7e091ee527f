/*
 * Shows a dialog with a date picker and a 24-hour time picker for picking when a reminder fires
 * for a saved recruitment entry. The public constructor stores the handler and CollectModel, and
 * init inflates the layout, adjusts the window and routes the OK and cancel views to onClick. On
 * OK, onClick reads both pickers twice: once into zero-padded text "yyyy-MM-dd HH:mm:00" and once
 * into a local Date, whose milliseconds schedule the alarm through AlarmUtil with an AlarmActivity
 * Intent. It then posts the text and recruit id to the handler and closes the dialog, while cancel
 * only closes it.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jalletec.niuxiaozhao.AlarmActivity;
import com.jalletec.niuxiaozhao.Model.CollectModel;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.adapter.LikeAdapter;
import com.jalletec.niuxiaozhao.util.AlarmUtil;
import com.jalletec.niuxiaozhao.util.DateTimePickerUtil;

import java.util.Date;

public class SetAlarmDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Button btnOk;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ImageView imgCancel;
	/**
	 * Set only by onClick on OK, and holds the padded text that is sent to the handler.
	 */
	private String dateTime;

	private CollectModel collectModel;
	private Context mContext;
	private Handler mHandler;

	/**
	 * Leaves mHandler and collectModel unset; only the public constructor fills them.
	 */
	protected SetAlarmDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	/**
	 * The handler and collectModel must be non-null, and the recruit must have a school, because
	 * onClick reads all of them when OK is pressed.
	 */
	public SetAlarmDialog(Context context, Handler handler,
			CollectModel collectModel) {
		super(context, R.style.MyDialog);
		mContext = context;
		mHandler = handler;
		this.collectModel = collectModel;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		imgCancel = (ImageView) view.findViewById(R.id.imgCancel);
		timePicker.setIs24HourView(true);

		DateTimePickerUtil.resizePicker(datePicker);
		DateTimePickerUtil.resizePicker(timePicker);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(param);
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
		wl.alpha = 0.85f;
		window.setAttributes(wl);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Hides the third child of the picker's first nested ViewGroup by walking its internal
		// view tree, so a different picker layout could hide another element or fail on these
		// casts.
		ViewGroup viewgroup = (ViewGroup) datePicker.getChildAt(0);
		viewgroup = (ViewGroup) viewgroup.getChildAt(0);
		viewgroup.getChildAt(2).setVisibility(View.GONE);
		setContentView(view);
		btnOk.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			dateTime = "" + datePicker.getYear() + "-";
			// getMonth is zero-based, so values 0-8 are months 1-9 and get a leading zero:
			// getMonth() 8 gives "09" and 9 gives "10".
			if (datePicker.getMonth() < 9) {
				dateTime += "0";
			}
			dateTime += (datePicker.getMonth() + 1) + "-";
			if (datePicker.getDayOfMonth() <= 9) {
				dateTime += "0";
			}
			dateTime += datePicker.getDayOfMonth() + " ";
			// Hour 7 and minute 5 become "07:05:00", and the seconds are always "00".
			if (timePicker.getCurrentHour() <= 9) {
				dateTime += "0";
			}
			dateTime += timePicker.getCurrentHour() + ":";
			if(timePicker.getCurrentMinute()<=9)
				dateTime += "0";
			dateTime += timePicker.getCurrentMinute() + ":00";
			
			// The deprecated Date constructor takes years since 1900 and the same zero-based
			// month, reads the fields in the default time zone, and leaves seconds at zero.
			Date date = new Date(datePicker.getYear()-1900, datePicker.getMonth(),
					datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			System.out.println("date:"+date.getYear());
			Intent intent = new Intent(mContext, AlarmActivity.class);
			Bundle bundle = new Bundle();
			// A logged-in user is required because getUserInfo() is dereferenced directly, and
			// these keys become the extras of the Intent handed to AlarmUtil.
			bundle.putInt("uid", MyApplication.getUserInfo().getId());
			bundle.putString("token",MyApplication.getUserInfo().getToken());
			bundle.putInt("recruitId", collectModel.getRecruit().getId());
			bundle.putString("title", collectModel.getRecruit().getRecruitName());
			bundle.putString("school",collectModel.getRecruit().getSchool().getSchoolName());
			bundle.putString("time", collectModel.getRecruit().getRecruitDate());
			bundle.putString("address", collectModel.getRecruit().getRecruitAddress());
			intent.putExtras(bundle);
			// Passes the recruit id, the epoch milliseconds of the chosen time and the Intent to
			// AlarmUtil.
			AlarmUtil.setAlarm(mContext, collectModel.getRecruit().getId(), date.getTime(), intent);
			Message msg = new Message();
			msg.what = LikeAdapter.ALARM_ADD;
			// The receiver gets ALARM_ADD and the text "dateTime;recruitId", in that order.
			msg.obj = dateTime+";"+collectModel.getRecruit().getId();
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.imgCancel:
			dismiss();
			break;
		}
	}

}
