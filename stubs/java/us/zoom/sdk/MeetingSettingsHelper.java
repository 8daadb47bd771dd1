// Stand-in for the meeting SDK's settings helper: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

/**
 * Keeps the values it is given; the stand-in meeting screen does not act on them.
 */
public class MeetingSettingsHelper {
    boolean muteMyMicrophoneWhenJoinMeeting;
    boolean turnOffMyVideoWhenJoinMeeting;
    boolean forceAutoStartMyVideoWhenJoinMeeting;
    boolean enable720p;
    boolean videoOnWhenMyShare;
    boolean disableShowMeetingNotification;

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean enable) {
        muteMyMicrophoneWhenJoinMeeting = enable;
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean enable) {
        turnOffMyVideoWhenJoinMeeting = enable;
    }

    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean enable) {
        forceAutoStartMyVideoWhenJoinMeeting = enable;
    }

    public void enable720p(boolean enable) {
        enable720p = enable;
    }

    public void setVideoOnWhenMyShare(boolean enable) {
        videoOnWhenMyShare = enable;
    }

    public void disableShowMeetingNotification(boolean disable) {
        disableShowMeetingNotification = disable;
    }
}
