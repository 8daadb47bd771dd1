// Stand-in for the meeting SDK's meeting service: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Start and join open the app's meeting screen (the activity named by the string resource
 * zm_config_conf_activity) and report the meeting as in progress; leaving closes it and reports IDLE.
 */
public class MeetingService {
    private final List<MeetingServiceListener> mListeners = new ArrayList<>();
    private String mMeetingNo;

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The options are ignored in this stub, unlike the meeting SDK, which applies them to its
     * meeting screen; here no meeting is checked and success is returned unless the screen class
     * is missing.
     */
    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        return openMeeting(context, params.meetingNo, null, params.displayName);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        String topic = options.custom_meeting_id == null ? null : Uri.decode(options.custom_meeting_id);
        return openMeeting(context, params.meetingNo, topic, params.displayName);
    }

    /**
     * The endMeeting flag is ignored in this stub; in the meeting SDK, true from the host ends the
     * meeting for everyone rather than just leaving it.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (mMeetingNo == null) {
            return;
        }
        mMeetingNo = null;
        if (MeetingActivity.sCurrent != null) {
            MeetingActivity.sCurrent.finish();
        }
        notifyStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private int openMeeting(Context context, String meetingNo, String topic, String displayName) {
        int resId = context.getResources().getIdentifier("zm_config_conf_activity", "string", context.getPackageName());
        Class<?> screen;
        try {
            screen = Class.forName(context.getString(resId));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mMeetingNo = meetingNo;
        Intent intent = new Intent(context, screen);
        intent.putExtra(MeetingActivity.EXTRA_MEETING_NO, meetingNo);
        intent.putExtra(MeetingActivity.EXTRA_TOPIC, topic);
        intent.putExtra(MeetingActivity.EXTRA_DISPLAY_NAME, displayName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        notifyStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        notifyStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return ZoomError.ZOOM_ERROR_SUCCESS;
    }

    private void notifyStatus(MeetingStatus status) {
        for (MeetingServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onMeetingStatusChanged(status, ZoomError.ZOOM_ERROR_SUCCESS, 0);
        }
    }
}
