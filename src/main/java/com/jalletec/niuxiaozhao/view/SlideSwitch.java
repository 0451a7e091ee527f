/*
 * Draws and handles a two-state toggle: a rounded track, green when open and light grey when
 * closed, with a white knob at the right or left end. A tap flips the state through performClick.
 * A horizontal drag past the system touch slop sets the switch open when moving right and closed
 * when moving left. Only user-driven changes through changeByUser notify the SlideListener;
 * setState updates silently.
 */
package com.jalletec.niuxiaozhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalletec.niuxiaozhao.R;

/**
 * 开关：圆角底条加一个圆形滑块，开为绿色、关为灰色。
 * 点击切换；横向滑动时向右滑为开、向左滑为关。用户改变状态时回调 SlideListener。
 */
public class SlideSwitch extends View {

    /**
     * 用户打开或关闭开关时回调
     */
    public interface SlideListener {
        void open();

        void close();
    }

    private boolean isOpen;
    private SlideListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mDownX;
    /**
     * The minimum finger travel in pixels that counts as a drag rather than a tap.
     */
    private int mTouchSlop;

    public SlideSwitch(Context context) {
        super(context);
        init(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * 设置开关状态，不回调监听
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * The default size is 50 x 28 dp, for example 100 x 56 px at density 2, unless the parent's
     * measure spec dictates otherwise.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isOpen ? getResources().getColor(R.color.green) : Color.LTGRAY);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The knob is inset by a tenth of the height. For h = 56 the radius is 28, the inset 5.6
        // and the knob radius 22.4, centred at x = 28 when closed or w - 28 when open.
        float inset = h / 10f;
        float cx = isOpen ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, mPaint);
    }

    /**
     * 点击切换开关
     */
    @Override
    public boolean performClick() {
        changeByUser(!isOpen);
        return super.performClick();
    }

    /**
     * Returns early when the state would not change, so a rightward drag on an open switch fires
     * no callback.
     */
    private void changeByUser(boolean newState) {
        if (newState == isOpen)
            return;
        setState(newState);
        if (mListener != null) {
            if (isOpen)
                mListener.open();
            else
                mListener.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Stops a scrolling parent from taking over the gesture, so the up event still
                // arrives here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // Example: down at x 10 and up at x 40 with a slop of 16 gives dx 30, a drag that
                // opens the switch. A 5 px move counts as a tap and toggles.
                if (Math.abs(dx) > mTouchSlop)
                    changeByUser(dx > 0);
                else
                    performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return true;
    }
}
