package com.lantania.view;

/**
 * XListView 的刷新与加载更多回调
 */
public interface XListViewListener {

    /** 下拉刷新 */
    void onRefresh();

    /** 加载更多 */
    void onLoadMore();
}
