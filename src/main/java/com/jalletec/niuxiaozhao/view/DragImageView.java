/*
 * ImageView that lets one finger pan its image by keeping its own Matrix and applying it on every
 * move. The MATRIX scale type, set in both constructors, is what makes the matrix take effect.
 * setImage resets the offset so a new picture starts at the top-left.
 */
package com.jalletec.niuxiaozhao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可以用手指拖动图片的 ImageView（用于校内地图）
 */
public class DragImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private float mLastX, mLastY;

    public DragImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 显示图片，从左上角开始
     */
    public void setImage(Bitmap bitmap) {
        mMatrix.reset();
        // The matrix is reset and applied before the bitmap is set, so the previous pan does not
        // carry over to the new image.
        setImageMatrix(mMatrix);
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the change since the last event is added, so offsets build up across moves;
                // nothing limits them, so the image can be dragged entirely out of view.
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(mMatrix);
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
        }
        // Up and all other events fall through to ImageView's default handling.
        return super.onTouchEvent(event);
    }
}
