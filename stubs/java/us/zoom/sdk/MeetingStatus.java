// Stand-in for the meeting SDK's meeting states: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING
}
