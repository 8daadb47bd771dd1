/*
 * Builds start and join option objects by copying fields from one shared StartMeetingOptions
 * template. It also applies the user's saved microphone and video preferences to the SDK's meeting
 * settings.
 */
package com.vallaro.zoom.initsdk.meeting;

import com.vallaro.qymeeting.config.SpKey;
import com.vallaro.qymeeting.util.SPUtils;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomSDK;

public class ZoomMeetingSettingHelper {


    /**
     * Shared template; getMeetingOptions hands out this same object, so changes made through it
     * affect every options object built afterwards.
     */
    private static StartMeetingOptions meetingOptions = new StartMeetingOptions();

    public static StartMeetingOptions getMeetingOptions() {
        return meetingOptions;
    }

    public static void initUserMeetingSetting(){
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Preferences default to false when unset, so with nothing saved the microphone stays on,
        // video stays on and forced video auto-start is enabled. A saved video_status of true
        // turns video off and disables the forced start.
        zoomSDK.getMeetingSettingsHelper().setMuteMyMicrophoneWhenJoinMeeting(SPUtils.getValue(SpKey.voice_status,false));
        zoomSDK.getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(SPUtils.getValue(SpKey.video_status,false));
        zoomSDK.getMeetingSettingsHelper().enableForceAutoStartMyVideoWhenJoinMeeting(!SPUtils.getValue(SpKey.video_status,false));
    }
    

    public static StartMeetingOptions getStartMeetingOptions() {
        StartMeetingOptions opts = new StartMeetingOptions();
        fillMeetingOption(opts);
        return opts;
    }


    public static JoinMeetingOptions getJoinMeetingOptions() {
        JoinMeetingOptions opts = new JoinMeetingOptions();
        fillMeetingOption(opts);
        // Join options also copy no_audio from the template, which start options do not.
        opts.no_audio = meetingOptions.no_audio;
        return opts;
    }

    /**
     * Copies the template field by field into opt and returns the same object, except no_invite,
     * which is always false whatever the template holds.
     */
    private static MeetingOptions fillMeetingOption(MeetingOptions opt) {
        opt.no_driving_mode = meetingOptions.no_driving_mode;
        opt.no_invite = false;
        opt.no_meeting_end_message = meetingOptions.no_meeting_end_message;
        opt.no_titlebar = meetingOptions.no_titlebar;
        opt.no_bottom_toolbar = meetingOptions.no_bottom_toolbar;
        opt.no_dial_in_via_phone = meetingOptions.no_dial_in_via_phone;
        opt.no_dial_out_to_phone = meetingOptions.no_dial_out_to_phone;
        opt.no_disconnect_audio = meetingOptions.no_disconnect_audio;
        opt.no_share = meetingOptions.no_share;
        opt.invite_options = meetingOptions.invite_options;
        opt.no_video = meetingOptions.no_video;     // 入会是否关闭相机
        opt.meeting_views_options = meetingOptions.meeting_views_options;
        opt.no_meeting_error_message = meetingOptions.no_meeting_error_message;
        opt.participant_id = meetingOptions.participant_id;
        return opt;
    }
}
