/*
 * Shows a reminder dialog with a title, school, time and address, and reports which of its three
 * controls was tapped. Each tap dismisses the dialog and then sends the caller's Handler a Message
 * whose what is CANCEL, OK or OPEN.
 */
package com.jalletec.niuxiaozhao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {

    /**
     * Codes put in Message.what by onClick, so the handler can tell the three taps apart.
     */
    public static final int CANCEL = 1;
    public static final int OK = 2;
    public static final int OPEN = 3;

    private Context mContext;
    private Handler mhandler;
    private ImageView imgCancel;
    private TextView tvOk, tvOpen, tvAddress, tvSchool, tvTitle, tvTime;
    private String mTitle, mAddress, mSchool, mTime;

    public AlarmDialog(Context context, Handler handler, String aSchool, String aTime, String aAddress, String aTitle) {
        super(context, R.style.MyDialog);
        mContext = context;
        mhandler = handler;
        mAddress = aAddress;
        mSchool = aSchool;
        mTime = aTime;
        mTitle = aTitle;
        init();
    }

    /**
     * This constructor sets only mContext, so init shows empty text fields and mhandler stays
     * null.
     */
    protected AlarmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    /**
     * Inflates the layout, binds the views, wires all three clickable views to onClick and fills
     * the text views from the fields, so the fields must be set before it runs, as the public
     * constructor does.
     */
    public void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_wakeup, null);
        setContentView(view);
        imgCancel = (ImageView) view.findViewById(R.id.imgCancel);
        tvOk = (TextView) view.findViewById(R.id.tvOK);
        tvOpen = (TextView) view.findViewById(R.id.tvOpen);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvSchool = (TextView) view.findViewById(R.id.tvSchool);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTime = (TextView) view.findViewById(R.id.tvTime);

        imgCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvTitle.setText(mTitle);
        tvSchool.setText(mSchool);
        tvTime.setText(mTime);
        tvAddress.setText(mAddress);
    }

    @Override
    public void onClick(View v) {

        // A tap on any other view leaves what at its default of 0.
        Message msg = new Message();
        switch (v.getId()) {
            case R.id.tvOK:
                msg.what = OK;
                break;
            case R.id.tvOpen:
                msg.what = OPEN;
                break;
            case R.id.imgCancel:
                msg.what = CANCEL;
                break;
            default:
                break;
        }
        dismiss();
        mhandler.sendMessage(msg);
    }

}
