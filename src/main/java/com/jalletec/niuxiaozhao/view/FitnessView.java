/*
 * Draws a vertical bar from three stacked ImageViews: fixed bottom and top caps of buttomTopSize
 * pixels, and a middle piece whose height is the free height scaled by curr/max. isOver picks the
 * green drawable set, otherwise the gray one. init makes new pieces and setImg styles, sizes and
 * re-adds them. setData, setOver and setCurr redraw, while setMax and setMaxHeight only store
 * values for the next redraw.
 */
package com.jalletec.niuxiaozhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalletec.niuxiaozhao.R;

public class FitnessView extends LinearLayout {


    /**
     * Height in pixels of the bottom and top caps; twice this is taken off the view height before
     * the middle piece is scaled.
     */
    private int buttomTopSize = 2;
    private final int[] ID_PIC_ACTIVE = new int[]{R.drawable.index_fitness_bottom_gray,
            R.drawable.index_fitness_middle_gray, R.drawable.index_fitness_top_gray};
    private final int[] ID_PIC_OVERDUE = new int[]{R.drawable.index_fitness_bottom_green,
            R.drawable.index_fitness_middle_green, R.drawable.index_fitness_top_green};
    private int max, curr, maxHeight;
    private ImageView imgButtom, imgMiddle, imgTop;
    private boolean isOver;
    private Context context;

    /**
     * 构造函数（设置默认最大值）
     *
     * @param context
     */
    public FitnessView(Context context) {
        super(context);
        // The constructors without a max start full, with curr equal to a max of 100.
        this.max = 100;
        this.curr = max;
        init(context);
    }

    public FitnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.max = 100;
        this.curr = max;
        init(context);
    }

    /**
     * 构造函数（指定Max）
     *
     * @param context
     */
    public FitnessView(Context context, boolean isOver, int max) {
        super(context);
        this.max = max;
        this.isOver = isOver;
        this.curr = max;
        init(context);
    }

    public void setData(Context context, boolean isOver, int max, int curr) {
        this.max = max;
        this.isOver = isOver;
        this.curr = curr;
        // getHeight() is 0 until the view has been laid out, so the middle piece gets its real
        // share only when setData runs after layout.
        this.maxHeight = getHeight();
        init(context);
    }


    private void init(Context context) {

        // Each call builds three new ImageViews, so pieces handed in through the setters are
        // replaced.
        maxHeight = getHeight();
        imgButtom = new ImageView(context);
        imgMiddle = new ImageView(context);
        imgTop = new ImageView(context);
        setImg();

    }


    public void setImg() {

        if (isOver) {
            imgButtom.setBackground(getResources().getDrawable(ID_PIC_OVERDUE[0]));
            imgMiddle.setBackground(getResources().getDrawable(ID_PIC_OVERDUE[1]));
            imgTop.setBackground(getResources().getDrawable(ID_PIC_OVERDUE[2]));
        } else {
            imgButtom.setBackground(getResources().getDrawable(ID_PIC_ACTIVE[0]));
            imgMiddle.setBackground(getResources().getDrawable(ID_PIC_ACTIVE[1]));
            imgTop.setBackground(getResources().getDrawable(ID_PIC_ACTIVE[2]));

        }
        if (imgButtom == null) init(context);
        // Each piece fills this view's width: this view's own layout params are not set yet while
        // it is built.
        imgButtom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, buttomTopSize));
        imgTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, buttomTopSize));
        // Integer maths, multiply before divide: with maxHeight 104, curr 50 and max 100 the
        // middle is (104 - 4) * 50 / 100 = 50 pixels; a max of 0 throws ArithmeticException.
        imgMiddle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (maxHeight - (buttomTopSize * 2)) * curr / max));


        // The pieces of an earlier build or call are taken out before these are added.
        removeAllViews();
        addView(imgButtom);
        addView(imgMiddle);
        addView(imgTop);
    }

    public int getMax() {

        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getCurr() {
        return curr;
    }

    public void setCurr(int curr) {
        this.curr = curr;
        // Only the middle piece is resized, using the stored maxHeight, so a size change since the
        // last setData or init is not picked up.
        imgMiddle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (maxHeight - (buttomTopSize * 2)) * curr / max));
    }

    public ImageView getImgButtom() {
        return imgButtom;
    }

    public void setImgButtom(ImageView imgButtom) {
        this.imgButtom = imgButtom;
    }

    public ImageView getImgMiddle() {
        return imgMiddle;
    }

    public void setImgMiddle(ImageView imgMiddle) {
        this.imgMiddle = imgMiddle;
    }

    public ImageView getImgTop() {
        return imgTop;
    }

    public void setImgTop(ImageView imgTop) {
        this.imgTop = imgTop;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean isOver) {
        this.isOver = isOver;
        // Restyles with the other drawable set and rebuilds all three pieces.
        setImg();
    }

    /**
     * Returns the array itself, so a caller's changes to it change the drawables that later setImg
     * calls use.
     */
    public int[] getID_PIC_ACTIVE() {
        return ID_PIC_ACTIVE;
    }

    public int[] getID_PIC_OVERDUE() {
        return ID_PIC_OVERDUE;
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


}
