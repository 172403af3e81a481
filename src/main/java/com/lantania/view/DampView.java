/*
 * Tracks finger movement while the scroll position is at the top and grows a header image by half
 * of the downward distance, consuming those moves so the content does not scroll. The stretch is
 * kept as extra height over the height captured when stretching starts, and is applied by resizing
 * the image's layout params. On release an animator brings the stretch back to zero; a new drag
 * cancels it and continues from the current stretch.
 */
package com.lantania.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 带阻尼的 ScrollView：在顶部继续下拉时头图被拉高，松手后弹回。
 * 每次滚动都通过 OnScrollListener 报告 scrollY。
 */
public class DampView extends ScrollView {

    /** 手指移动距离与头图拉伸量之比 */
    private static final float DAMP_RATIO = 2f;

    private ImageView mImageView;
    /**
     * Height before stretching, captured only while the stretch is 0 so that partial stretches do
     * not add up.
     */
    private int mImageHeight;
    private int mStretch;
    /**
     * -1 marks that no reference position is known, e.g. a move that arrives without a preceding
     * down.
     */
    private float mLastY = -1;
    private ValueAnimator mAnimator;
    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public DampView(Context context) {
        super(context);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** 下拉时被拉高的头图 */
    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mImageView == null) {
            // Without a header image the view behaves as a plain ScrollView.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getY();
                }
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Stretching happens only at the top; once stretched, upward moves are taken too,
                // so the image shrinks before the content scrolls.
                if (getScrollY() == 0 && (mStretch > 0 || deltaY > 0)) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    if (mStretch == 0) {
                        mImageHeight = mImageView.getHeight();
                    }
                    // Dividing by DAMP_RATIO halves the motion, so a 40 px pull adds 20 px; the
                    // int cast truncates each step, so a 3 px move adds 1.
                    setStretch((int) (mStretch + deltaY / DAMP_RATIO));
                    if (mStretch > 0) {
                        // Returning true consumes the move; once the stretch is back at 0 the
                        // event falls through to normal scrolling.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mStretch > 0) {
                    springBack();
                    // Returning here skips the ScrollView's own handling of this release while the
                    // header springs back.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setStretch(int stretch) {
        // Clamped at 0, so upward pulls can shrink the image only back to its captured height.
        mStretch = Math.max(0, stretch);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.height = mImageHeight + mStretch;
        mImageView.setLayoutParams(lp);
    }

    /** 松手后头图弹回原来的高度 */
    private void springBack() {
        mAnimator = ValueAnimator.ofInt(mStretch, 0);
        // Runs for 300 ms from the current stretch down to 0, and each frame passes through
        // setStretch.
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStretch((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
