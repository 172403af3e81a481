/*
 * Adds a way for code to trigger a refresh: Update scrolls to the first row and then calls the
 * inherited startRefresh, while the constructors only pass their arguments to XListView.
 */
package com.lantania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页各栏目用的 XListView，可以由代码发起刷新
 */
public class XSearchListView extends XListView {

    public XSearchListView(Context context) {
        super(context);
    }

    public XSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 回到顶部，显示刷新中的头并调用 onRefresh
     */
    public void Update() {
        setSelection(0);
        startRefresh();
    }
}
