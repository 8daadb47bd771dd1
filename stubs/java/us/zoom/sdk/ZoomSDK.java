// Stand-in for the meeting SDK's entry point: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static ZoomSDK sInstance;

    private boolean mInitialized;
    private final MeetingService mMeetingService = new MeetingService();
    private final MeetingSettingsHelper mMeetingSettingsHelper = new MeetingSettingsHelper();

    public static synchronized ZoomSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZoomSDK();
        }
        return sInstance;
    }

    /**
     * Nothing to set up here: marks the SDK initialised and reports success to the listener at once.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener) {
        mInitialized = true;
        if (listener != null) {
            listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public MeetingService getMeetingService() {
        return mMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return mMeetingSettingsHelper;
    }
}
