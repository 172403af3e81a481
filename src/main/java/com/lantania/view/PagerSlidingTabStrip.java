/*
 * Keeps a row of text tabs, one per page of the attached ViewPager, inside a horizontally
 * scrolling container and draws an underline under the current tab. The pager's page-change
 * callbacks write currentPosition and currentPositionOffset. onDraw reads them to place the
 * underline, and scrollToChild uses them to keep the tab in view. setViewPager must be called
 * before any tabs appear, and notifyDataSetChanged must be called again whenever the adapter's
 * pages change.
 */
package com.lantania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.utils.Utils;

/**
 * 跟随 ViewPager 的标签栏：每页一个标签，点标签切换页面，
 * 当前标签下的指示线随滑动移动，标签多时可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private Paint indicatorPaint;
    private int indicatorHeight;
    private int tabPadding;
    private int tabTextColor = Color.parseColor("#686868");

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Fill-viewport stretches the tab row to the full width when the tabs are narrower than
        // the view. Drawing is enabled so onDraw runs for the underline.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = Utils.dip2px(context, 2);
        tabPadding = Utils.dip2px(context, 12);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(context.getResources().getColor(R.color.blue));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any page-change listener already on the pager. Setting another one afterwards
        // stops the tabs from following the pager.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /** 按适配器的页标题重建标签 */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        // Posted so the scroll runs after the new tabs have been laid out and have real left
        // positions.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(tabTextColor);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab keeps the index it was built with
                // until the next rebuild.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int textColor) {
        tabTextColor = textColor;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    /** 滚动标签栏，让当前标签尽量靠左显示 */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // offset moves the target toward the next tab during a swipe.
        // HorizontalScrollView.scrollTo clamps the result to the scroll range, so a negative value
        // stops at 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0) {
            // 留出前一个标签的一部分，看得出左边还有标签
            newScrollX -= tabPadding * 4;
        }
        // For example, if tabPadding is 36 px and tab 3 starts at 400 with no offset, the strip
        // scrolls to 400 - 144 = 256.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // 滑动中：指示线在当前标签与下一个标签之间插值
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Blends linearly by the swipe fraction: at offset 0.25, with the current left at 0
            // and the next left at 200, the line starts at 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // Inset by tabPadding on both sides, so the line spans the tab minus its side padding,
        // along the bottom edge.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height,
                indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores a page index that has no tab yet.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position,
                    (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, snaps the strip to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 拖动中由 onPageScrolled 更新；直接跳页时在这里更新
            if (currentPositionOffset == 0f) {
                currentPosition = position;
                invalidate();
            }
        }
    }
}
