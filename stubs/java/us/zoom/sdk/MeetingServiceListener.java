// Stand-in for the meeting SDK's meeting listener: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
