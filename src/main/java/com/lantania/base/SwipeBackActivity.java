/*
 * Closes the screen on a left-edge swipe by filtering every touch in dispatchTouchEvent.
 * ACTION_DOWN records the start and the edge test, the first qualifying ACTION_MOVE cancels the
 * child views and sets swiping, and while it is set each event is consumed until ACTION_UP decides
 * whether to finish.
 */
package com.lantania.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lantania.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen that closes on a rightward swipe starting at its left edge; the subclass sets its own
 * layout.
 */
public class SwipeBackActivity extends Activity {

    /**
     * Start point of the current gesture; every later distance is measured from it.
     */
    private float downX, downY;
    // 手势从左边缘开始
    private boolean fromEdge;
    // 已判定为右滑返回，后续事件不再交给子 View
    private boolean swiping;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = downX <= Utils.dip2px(this, 20);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && !swiping) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    // Needs rightward travel past the touch slop and larger than the vertical
                    // drift: with slop 16, dx 30 and dy 10 qualifies, while dy 40 leaves the
                    // gesture to the children as a vertical scroll.
                    if (dx > ViewConfiguration.get(this).getScaledTouchSlop() && dx > dy) {
                        swiping = true;
                        // the views below lose the gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // 滑过屏幕宽度的四分之一才关闭
                    if (ev.getX() - downX > getWindow().getDecorView().getWidth() / 4) {
                        finish();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        if (swiping) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
