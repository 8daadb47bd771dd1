// Stand-in for the meeting SDK's error codes: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
}
