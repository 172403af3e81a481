// Small replacement for the Android-PullToRefresh library's base view, which is not available here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a scrollable view (made by the subclass) between a header and a
 * footer. A downward drag while the view is at its top shows the header; released past the
 * trigger height it calls onPullDownToRefresh. In Mode.BOTH the subclass calls
 * {@link #onLastItemVisible()} when the user scrolls to the last item, which calls
 * onPullUpToRefresh. Either stays in the refreshing state (no new refresh starts) until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. Pull-down is allowed in both; pull-up only in BOTH. */
    public enum Mode {
        /**
         * The library also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY; only these two
         * exist here.
         */
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    /** The wrapped scrollable view. */
    protected final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean showViewWhileRefreshing = true;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        header = label(context);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        footer = label(context);
        footer.setText("正在加载…");
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight));
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** Makes the wrapped view; called from the constructor, so subclass fields are not set yet. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Whether the header (or footer) stays visible while refreshing. */
    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
        if (refreshing && !show) {
            setHeaderHeight(0);
            footer.setVisibility(GONE);
        }
    }

    /** Ends the refresh or load in progress and hides the header and footer. */
    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        // The header closes at once here; the library scrolls it back with an animation.
        setHeaderHeight(0);
        footer.setVisibility(GONE);
    }

    /** Called by the subclass when the user has scrolled to the last item. */
    protected void onLastItemVisible() {
        // The library pulls up only on an upward drag at the end; here merely reaching the last
        // item starts the load.
        if (mode != Mode.BOTH || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        if (showViewWhileRefreshing) {
            footer.setVisibility(VISIBLE);
        }
        listener.onPullUpToRefresh(this);
    }

    private boolean canPullDown() {
        return !refreshing && listener != null && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return canPullDown();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                if (dragging) {
                    int pull = (int) Math.max(0, (ev.getY() - downY) / FRICTION);
                    setHeaderHeight(pull);
                    header.setText(pull >= triggerHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean pulledFar = header.getLayoutParams().height >= triggerHeight;
                    if (pulledFar && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startPullDownRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    // 向下拖过 touchSlop 且以竖直方向为主时开始下拉
    private void startDragIfPulled(MotionEvent ev) {
        if (dragging) {
            return;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (dy > touchSlop && dy > Math.abs(dx) && canPullDown()) {
            dragging = true;
            downY += touchSlop;
        }
    }

    private void startPullDownRefresh() {
        refreshing = true;
        if (showViewWhileRefreshing) {
            header.setText("正在刷新…");
            setHeaderHeight(triggerHeight);
        } else {
            setHeaderHeight(0);
        }
        listener.onPullDownToRefresh(this);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }
}
