/*
 * Callback with one method, passed through BaseActivity.nullLoading to the loading view.
 */
package com.lantania.base;

public interface RefreshLoadingListener {
    void refreshLoading();
}
