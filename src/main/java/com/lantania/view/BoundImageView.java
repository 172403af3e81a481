/*
 * Sets centre crop in each constructor and, after normal measuring, copies the measured width into
 * the height, so the view is always square and the image fills it.
 */
package com.lantania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选中图片的缩略图：以宽度为边长的正方形，图片居中裁切
 */
public class BoundImageView extends ImageView {

    public BoundImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Whatever height the parent allowed is discarded; e.g. 300 wide and 120 high is measured
        // as 300 by 300.
        setMeasuredDimension(width, width);
    }
}
