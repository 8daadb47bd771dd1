// Stand-in for the meeting SDK's start parameters: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public int userType;
    public String displayName;
    public String zoomAccessToken;
    public String meetingNo;
}
