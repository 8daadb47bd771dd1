/*
 * Receives the two result codes of the meeting SDK's initialization, as forwarded by
 * InitAuthSDKHelper.
 */
package com.vallaro.zoom.initsdk;

/**
 * 会议 SDK 初始化结果回调
 */
public interface InitAuthSDKCallback {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
