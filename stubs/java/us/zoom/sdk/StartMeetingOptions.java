// Stand-in for the meeting SDK's start options: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

public class StartMeetingOptions extends MeetingOptions {
}
