/*
 * Shows a "calling" screen while starting a meeting as host. configData reads the meeting from the
 * "meetingStateBean" extra, the callee's name from "name", and the stored user from SPUtils.
 * createBindNetReq applies the user's meeting settings and then starts the meeting through
 * MeetingStartHelper, passing this activity, which implements MeetingServiceListener. The page
 * closes when the host hangs up, which reports the meeting as ended. It also closes when the
 * meeting status turns idle, which reports leaving.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.zoom.initsdk.meeting.MeetingStartHelper;
import com.vallaro.zoom.initsdk.meeting.ZoomMeetingSettingHelper;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;

/**
 * 主持人发起视频呼叫：显示正在呼叫的人，并以主持人身份开始会议；挂断则结束会议
 */
public class HostCallingActivity extends BaseActivity implements ReqHanderCall, MeetingServiceListener {
    private TextView calling_name;
    private Button hang_up_btn;
    private MeetingStartBean meetingStartBean;
    private UserBean userBean;
    private String name;

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_host_calling);
    }

    @Override
    public void configData() {
        // Results of the end and leave requests come back here; only errors are shown.
        reqHandler = new ReqHandler(this, context);
        meetingStartBean = (MeetingStartBean) getIntent().getSerializableExtra("meetingStateBean");
        name = getIntent().getStringExtra("name");
        // The user must be read here, before createBindNetReq passes it to the start call.
        userBean = SPUtils.readObject("userInfo", UserBean.class);
    }

    @Override
    public void initView() {
        calling_name = findViewById(R.id.calling_name);
        hang_up_btn = findViewById(R.id.hang_up_btn);

        calling_name.setText("正在呼叫 " + name);
        hang_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the end status and closes at once without waiting for the reply. The
                // result still goes to reqHandler.
                HttpConnect.updateMeetingStauts(meetingStartBean.getMeetingId(), Constant.MEETING_END, reqHandler, "end");
                finish();
            }
        });
    }

    @Override
    public void createBindNetReq() {
        ZoomMeetingSettingHelper.initUserMeetingSetting();
        MeetingStartHelper.getInstance().startMeetingWithNumber(context, this, meetingStartBean, userBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // 会议结束后上报离开并关闭呼叫页；已关闭的页面不再处理
        if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE && !isFinishing()) {
            // After a hang-up, finish() has already been called, so this branch is skipped; that
            // path sends only the end status, not a leave report as well.
            HttpConnect.leaveMeeting(meetingStartBean.getMeetingId(), reqHandler, "leave");
            finish();
        }
    }

    @Override
    public void req_ERROR(int code, String msg, String tag) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String tag) {

    }
}
