// Stand-in for the meeting SDK's initialise callback: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
