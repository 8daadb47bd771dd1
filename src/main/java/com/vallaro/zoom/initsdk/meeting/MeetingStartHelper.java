/*
 * Starts or joins a meeting through the meeting SDK's MeetingService. It builds the parameters
 * from the app's meeting and user beans and takes the options from ZoomMeetingSettingHelper. Both
 * methods return -1, with a toast, when the SDK is not initialized, and also return -1 when it has
 * no meeting service. Otherwise they add the caller's listener before starting or joining and
 * return the service's result.
 */
package com.vallaro.zoom.initsdk.meeting;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.UserBean;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;

/**
 * 会议开始帮助类
 *
 */
public class MeetingStartHelper {
    private final static String TAG = "JoinMeetingHelper";
    private final static String DISPLAY_NAME = "ZoomUS SDK";

    private static MeetingStartHelper mMeetingStartHelper;
    private ZoomSDK mZoomSDK;

    /**
     * Keeps the SDK singleton in the helper; because getInstance builds a new helper on each call,
     * each call reads the SDK instance afresh.
     */
    private MeetingStartHelper() {
        mZoomSDK = ZoomSDK.getInstance();
    }

    // 每次调用都会创建新实例
    public synchronized static MeetingStartHelper getInstance() {
        mMeetingStartHelper = new MeetingStartHelper();
        return mMeetingStartHelper;
    }


    /**
     * 使用会议号开始会议（无需登录）
     */
    public int startMeetingWithNumber(Context activity, MeetingServiceListener listener, MeetingStartBean start, UserBean user) {
        if (!mZoomSDK.isInitialized()) {
            Toast.makeText(activity, "会议组件初始化未完成", Toast.LENGTH_LONG).show();
            return -1;
        }
        MeetingService meetingService = mZoomSDK.getMeetingService();
        if (meetingService == null) {
            return -1;
        }
        meetingService.addListener(listener);
        StartMeetingOptions opts = ZoomMeetingSettingHelper.getStartMeetingOptions();
        opts.meeting_views_options = 112;
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        if (user != null) {
            params.userId = user.getZoomUserId();
            params.zoomToken = start.getZoomToken();
            params.userType = 99;
            params.displayName = user.getPersonName();
            params.zoomAccessToken = start.getZak();
            params.meetingNo = start.getZoomMeetingId();
            int ret = meetingService.startMeetingWithParams(activity, params, opts);
            Log.i(TAG, "startMeetingWithNumber, ret=" + ret);
            return ret;
        }
        return -1;
    }

    /**
     * 该接口给其他人加入会议使用
     */
    public int joinMeetingWithNumber(Context context, MeetingServiceListener listener, MeetingStartBean meetingStartBean, String userName) {
        if (!mZoomSDK.isInitialized()) {
            Toast.makeText(context, "会议组件初始化未完成", Toast.LENGTH_LONG).show();
            return -1;
        }
        MeetingService meetingService = mZoomSDK.getMeetingService();
        if (meetingService == null) {
            return -1;
        }
        meetingService.addListener(listener);
        JoinMeetingOptions options = ZoomMeetingSettingHelper.getJoinMeetingOptions();

        // 转义百分号
        String newTopic = meetingStartBean.getTopic();
        newTopic = newTopic.replace("%", "%25");
        options.custom_meeting_id = newTopic;

        options.meeting_views_options = 80;
        JoinMeetingParams params = new JoinMeetingParams();
        // The display name comes straight from the caller, and the meeting number and password
        // come from the bean without checks.
        params.displayName = userName;
        params.meetingNo = meetingStartBean.getZoomMeetingId();
        params.password = meetingStartBean.getPassword();
        return meetingService.joinMeetingWithParams(context, params, options);
    }
}
