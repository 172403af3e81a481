/*
 * Clips the image to a rounded rectangle whose four corners take their own radii, then optionally
 * strokes a border along the same shape. The setters convert dp to pixels with the display density
 * and then invalidate. onDraw rebuilds the path from the current size on every draw.
 */
package com.lantania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角可以分别设圆角、可带描边的 ImageView
 */
public class SelectableRoundedImageView extends ImageView {

    /** 圆角半径（px），顺序为左上、右上、右下、左下，每个角 x、y 各一个 */
    private final float[] mRadii = new float[8];
    private float mBorderWidth = 0;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        mBorderWidth = width * getResources().getDisplayMetrics().density;
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    /**
     * Arguments come in left-top, right-top, left-bottom, right-bottom order, but the array
     * follows the path's clockwise order, so left-bottom lands in slots 6-7. At density 2, a
     * left-top of 4 stores 8 px.
     */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float density = getResources().getDisplayMetrics().density;
        mRadii[0] = mRadii[1] = leftTop * density;
        mRadii[2] = mRadii[3] = rightTop * density;
        mRadii[4] = mRadii[5] = rightBottom * density;
        mRadii[6] = mRadii[7] = leftBottom * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // 描边画在边界以内
            float half = mBorderWidth / 2;
            mRect.inset(half, half);
            mPath.reset();
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
