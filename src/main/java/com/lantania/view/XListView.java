/*
 * Wraps ListView with a pull-down header, whose container height follows the finger, and a footer
 * that shows load-more state; both are driven by a few boolean flags. onTouchEvent resizes the
 * header and, on release, either starts a refresh or collapses it. The scroll callbacks start a
 * load when the list's last position comes into view. The host's XListViewListener receives
 * onRefresh and onLoadMore, and the host must call stopRefresh and stopLoadMore to clear the busy
 * flags. The list stays its own scroll listener and forwards events to any listener set through
 * setOnScrollListener.
 */
package com.lantania.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;

/**
 * 下拉刷新、上拉加载更多的列表。下拉超过刷新头的高度松手时调用 onRefresh；
 * 滑到底部或点击加载脚时调用 onLoadMore，直到 stopLoadMore 前只调用一次。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与刷新头伸出高度之比 */
    private static final float PULL_RATIO = 1.8f;

    private XListViewListener mListener;
    private OnScrollListener mScrollListener;

    private View mHeaderContainer;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private int mHeaderHeight;
    private ValueAnimator mHeaderAnimator;

    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mFooterAdded = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mNoMore = false;

    /**
     * -1 means there is no reference point yet; it is reset on release.
     */
    private float mLastY = -1;
    /**
     * Tracked from onScrollStateChanged so onScroll can tell user scrolling apart from layout
     * callbacks.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    /** 上次转给外部监听的位置：每次布局都会回调 onScroll，位置没变就不再转 */
    private int mLastFirst = -1, mLastVisible = -1, mLastTotal = -1;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Registers through super so this list always stays its own listener; the override below
        // only stores the outside listener.
        super.setOnScrollListener(this);

        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // The refresh threshold is the content's layout height, so the layout must give it a fixed
        // size rather than wrap_content or match_parent.
        mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Not selectable, so the header doesn't take clicks as a list item.
        addHeaderView(header, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 加载脚放在最后，只加一次
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; events reach it through the forwarding in onScrollStateChanged
        // and onScroll.
        mScrollListener = l;
    }

    /** 是否可以下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh is running, the header is left open; stopRefresh collapses it later.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    /** 是否可以加载更多；会清掉“没有更多”的状态 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mNoMore = false;
        updateFooter();
    }

    /** 加载脚显示“没有更多”，不再加载 */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Updated before collapsing. With mPullRefreshing now false, it hides the progress bar
            // and picks the pull hint by the current height.
            updateHeaderHint();
            animateHeaderTo(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooter();
        }
    }

    /**
     * 显示刷新中的头并调用 onRefresh
     */
    protected void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        updateHeaderHint();
        animateHeaderTo(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A second trigger while loading, after setNoMore, or with loading disabled does nothing,
        // so onLoadMore fires once per stopLoadMore.
        if (!mEnablePullLoad || mNoMore || mPullLoading) {
            return;
        }
        mPullLoading = true;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (mNoMore) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(R.string.xlistview_footer_hint_nomore);
        } else if (mEnablePullLoad) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
            mFooterHint.setText(mPullLoading ? R.string.xlistview_footer_hint_loading
                    : R.string.xlistview_footer_hint_normal);
        } else {
            // With loading off, the footer view stays in the list but its content is hidden.
            mFooterContent.setVisibility(View.GONE);
        }
    }

    private void updateHeaderHint() {
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            // Ready means releasing now would refresh: the header is taller than its content
            // height.
            mHeaderHint.setText(getHeaderHeight() > mHeaderHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Heights below 0, such as from an upward drag past the top, are floored at 0.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void animateHeaderTo(int height) {
        // Cancelling first keeps two animators from writing the height at once.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        // Both the snap-back and the open-to-refresh animations last 300 ms.
        mHeaderAnimator.setDuration(300);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN reached this view, the first event seen becomes the reference, so the
        // first move gives a delta of 0 rather than a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉（或收回已拉出的头）时改变刷新头高度
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    if (mHeaderAnimator != null) {
                        mHeaderAnimator.cancel();
                    }
                    // Finger travel is divided by PULL_RATIO, so a 90 px pull grows the header by
                    // 50 px; an upward move shrinks it.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
                    updateHeaderHint();
                    // Keeps the list at its first row while the header height changes.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // Past the threshold, startRefresh animates back to exactly mHeaderHeight and
                    // holds there; below it, the header collapses to 0.
                    if (getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        // The list still gets every event, so normal scrolling and clicks continue.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 用户滑动到加载脚时加载更多
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        // 监听里改文字会再引起布局，同一位置再转一次就停不下来
        if (mScrollListener != null && (firstVisibleItem != mLastFirst
                || visibleItemCount != mLastVisible || totalItemCount != mLastTotal)) {
            mLastFirst = firstVisibleItem;
            mLastVisible = visibleItemCount;
            mLastTotal = totalItemCount;
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // 数据换了，同一位置上的行也换了，下次照样转出去
        mLastFirst = -1;
    }
}
