// Stand-in for the meeting SDK's join parameters: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
