/*
 * Lazily created singleton that starts ZoomSDK initialization with itself as the listener, then
 * passes the result codes on to the callback given to initSDK.
 */
package com.vallaro.zoom.initsdk;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * 初始化会议 SDK，并把结果交给回调
 */
public class InitAuthSDKHelper implements ZoomSDKInitializeListener {
    private static InitAuthSDKHelper instance;

    private InitAuthSDKCallback callback;

    private InitAuthSDKHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized InitAuthSDKHelper getInstance() {
        if (instance == null) {
            instance = new InitAuthSDKHelper();
        }
        return instance;
    }

    public void initSDK(Context context, InitAuthSDKCallback callback) {
        // Only the latest callback is kept, so a second initSDK before the first result arrives
        // sends that result to the new callback.
        this.callback = callback;
        ZoomSDK.getInstance().initialize(context, this);
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onZoomSDKInitializeResult(errorCode, internalErrorCode);
        }
    }
}
