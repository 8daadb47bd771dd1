// Stand-in for the meeting SDK's join options: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
    /** Shown as the meeting's topic; "%" arrives escaped as "%25". */
    public String custom_meeting_id;
}
