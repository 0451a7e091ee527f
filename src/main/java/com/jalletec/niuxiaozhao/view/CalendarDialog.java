/*
 * Shows a calendar card in a dialog and sends the tapped day to the caller's Handler as a Message
 * with what MainFragment.GETDATEBYDIALOG, then closes; the cancel image closes it without sending
 * anything.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.fragment.MainFragment;
import com.wt.calendarcard.CalendarCardPager;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;

import java.util.Date;

public class CalendarDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Handler mHandler;
	private CalendarCardPager mCalendarCard;

	public CalendarDialog(Context context, Handler handler) {
		super(context, R.style.MyDialog);
		mContext = context;
		mHandler = handler;
		init();
	}

	private void init() {
		// The context is cast to MainActivity, so a context of any other type throws
		// ClassCastException here.
		View view = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_calendar,null);
		setContentView(view);
		mCalendarCard = (CalendarCardPager)view.findViewById(R.id.calendarCard1);
		mCalendarCard.setOnCellItemClick(new OnCellItemClick()
		{
			@Override
			public void onCellClick(View v, CardGridItem item)
			{
				Date date = item.getDate().getTime();
				System.out.println("date"+date);
				Message msg = new Message();
				// GETDATEBYDIALOG tells the handler that obj holds the picked java.util.Date.
				msg.what = MainFragment.GETDATEBYDIALOG;
				msg.obj = date;
				CalendarDialog.this.mHandler.sendMessage(msg);
				// Dismissing after the send means one tap yields one message and closes the
				// dialog.
				CalendarDialog.this.dismiss();
			}
		});
		ImageView imgCancel = (ImageView)view.findViewById(R.id.imgCancel);
		imgCancel.setOnClickListener(this);
	}
	/**
	 * Only the cancel image is routed here; it closes the dialog with no message, so the handler
	 * hears nothing for a cancel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCancel :
			dismiss();
			break;
		default:break;
		}
	}

	private void disMiss() {
		disMiss();
	}

}
