package com.lantania.network;

/**
 * 网络请求回调，由 MApplication 在主线程调用
 */
public interface MCallback {

    /**
     * @param id     请求的标识
     * @param result 服务器返回的内容（String）
     */
    void onSuccess(int id, Object result);

    /**
     * Receives the failure of the request with this id.
     */
    void onException(int id, Throwable e);

    /**
     * A callback that is no longer valid (its screen has closed) gets no result.
     */
    boolean isValidate();
}
