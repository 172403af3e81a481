/*
 * Draws a line with four evenly spaced ticks and a circle on the upper index, and turns taps and
 * drags into a new upper index. setThumbIndices sets both indices and always notifies the
 * listener, while touches move only the upper index and notify only when it changes. Tick
 * positions are recomputed from the current width and padding on every draw and touch, so nothing
 * is cached across resizes.
 */
package com.lantania.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantania.R;
import com.lantania.utils.Utils;

/**
 * 字号条：一条横线上 4 个刻度，右滑块落在刻度上。拖动或点击到另一个刻度时
 * 回调 onIndexChangeListener。左滑块停在 setThumbIndices 给的位置，不画出来，
 * 右滑块不能越过它。
 */
public class RangeBar extends View {

    private static final int TICK_COUNT = 4;

    /**
     * Both setters keep 0 <= mLeftIndex <= mRightIndex <= TICK_COUNT - 1.
     */
    private int mLeftIndex = 0;
    private int mRightIndex = TICK_COUNT - 1;
    private OnRangeBarChangeListener mListener;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mThumbRadius;
    private int mTickHeight;

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    public RangeBar(Context context) {
        super(context);
        init(context);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mThumbRadius = Utils.dip2px(context, 10);
        mTickHeight = Utils.dip2px(context, 8);
        mBarPaint.setColor(Color.parseColor("#cccccc"));
        mBarPaint.setStrokeWidth(Utils.dip2px(context, 1));
        mThumbPaint.setColor(context.getResources().getColor(R.color.blue));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设两个滑块的刻度（0..3，越界的按边界算），并回调一次监听
     */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        // Left is clamped to 0..3 first, then right to left..3, so (3, 1) becomes (3, 3) and (-2,
        // 7) becomes (0, 3).
        mLeftIndex = Math.max(0, Math.min(leftThumbIndex, TICK_COUNT - 1));
        mRightIndex = Math.max(mLeftIndex, Math.min(rightThumbIndex, TICK_COUNT - 1));
        invalidate();
        if (mListener != null) {
            mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mThumbRadius * 2 + Utils.dip2px(getContext(), 12)
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float getBarLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    /**
     * For example, width 300 with no padding and radius 20 gives (300 - 20 - 20) / 3 ≈ 86.7px per
     * gap. Before layout the width is 0, so the result is negative.
     */
    private float getTickSpacing() {
        return (getWidth() - getPaddingRight() - mThumbRadius - getBarLeft()) / (TICK_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getBarLeft();
        float spacing = getTickSpacing();
        canvas.drawLine(left, y, left + spacing * (TICK_COUNT - 1), y, mBarPaint);
        for (int i = 0; i < TICK_COUNT; i++) {
            float x = left + spacing * i;
            canvas.drawLine(x, y - mTickHeight / 2f, x, y + mTickHeight / 2f, mBarPaint);
        }
        // Only the upper index gets a circle; the lower one only limits movement.
        canvas.drawCircle(left + spacing * mRightIndex, y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once a press starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumbTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
            // UP snaps too, so a plain tap moves the thumb; CANCEL is consumed and keeps the last
            // snapped index.
            case MotionEvent.ACTION_UP:
                moveThumbTo(event.getX());
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 右滑块落到离 x 最近的刻度，刻度变了才回调 */
    private void moveThumbTo(float x) {
        float spacing = getTickSpacing();
        // Guards the division below when layout has not happened yet or when padding and radius
        // fill the whole width.
        if (spacing <= 0) {
            return;
        }
        // With bar left 20 and spacing 86.7, x = 150 gives 1.5 and rounds to 2, and x = 60 gives
        // 0.46 and rounds to 0.
        int index = Math.round((x - getBarLeft()) / spacing);
        // With mLeftIndex 1, a touch at x = 10 rounds to 0 and is lifted to 1.
        index = Math.max(mLeftIndex, Math.min(index, TICK_COUNT - 1));
        if (index != mRightIndex) {
            mRightIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
            }
        }
    }
}
