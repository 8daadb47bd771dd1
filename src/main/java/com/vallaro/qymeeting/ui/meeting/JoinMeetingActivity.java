/*
 * Lets a signed-in user or a guest join a meeting by number and password, which can be filled in
 * from a link that opened the screen. Starting the screen begins SDK initialisation if it is
 * needed, and the confirm button is blocked until the SDK reports itself initialised. A join
 * request goes to the server with the tag JOIN_MEETING_REQ. Its reply is parsed into a
 * MeetingStartBean, the saved switch choices are applied, the meeting is joined through
 * MeetingStartHelper, and the server is told the meeting is open. When the SDK later reports the
 * idle status, a leave request is sent for currentMeetingId.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.config.SpKey;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.SwitchButton;
import com.vallaro.qymeeting.weight.dialog.LoadingDialog;
import com.vallaro.zoom.initsdk.InitAuthSDKCallback;
import com.vallaro.zoom.initsdk.InitAuthSDKHelper;
import com.vallaro.zoom.initsdk.meeting.MeetingStartHelper;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

public class JoinMeetingActivity extends BaseActivity implements View.OnClickListener,ReqHanderCall,MeetingServiceListener,InitAuthSDKCallback {

    private Button back_btn;
    private TextView top_center_title;
    private EditText meeting_no_edit,meeting_pwd_edit;
    private Button confirm_btn;
    private EditText userName;
    private SwitchButton videoCheckBtn,micCheckBtn;

    /**
     * Routes every server reply back to req_SUCCESS or req_ERROR of this activity, along with the
     * tag given at the call.
     */
    private ReqHandler reqHandler;
    private LoadingDialog loadingDialog;
    /**
     * Set when a join request is sent, before its reply arrives, and read by the open-status
     * update and by onMeetingStatusChanged; while it is empty, no leave request is sent.
     */
    private String currentMeetingId="";
    private String JOIN_MEETING_REQ = "join_meeting_req";
    private UserBean userBean;
    private MeetingStartBean meetingStartBean;
    /**
     * Holds the name in userName at the moment confirm was pressed; it is the display name passed
     * to the SDK join call.
     */
    private String display="";

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);

        // The result arrives later in onZoomSDKInitializeResult, because this activity is passed
        // as the callback.
        if(!ZoomSDK.getInstance().isInitialized()){
            InitAuthSDKHelper.getInstance().initSDK(this,JoinMeetingActivity.this);
        }

    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_join_meeting);
    }

    @Override
    public void configData() {
        // A null result means there is no stored login, and every later branch then treats the
        // user as a guest.
        userBean = SPUtils.readObject("userInfo",UserBean.class);
        reqHandler = new ReqHandler(this,this);
        getSchemeData();
    }

    /**
     * Filled by getSchemeData from a view intent and read by initView, so getSchemeData must run
     * before initView.
     */
    private boolean isFromOut = false;
    private String mId = "";
    private String mPwd = "";

    private void getSchemeData(){
        try{
            Intent intent = getIntent();
            String action = intent.getAction();
            String scheme ="";
            if(Intent.ACTION_VIEW.equals(action)){
                isFromOut = true;
                scheme = intent.getData().toString();
                // Any "$" is turned into "&" so that a link such as "?meetingId=123$password=abc"
                // parses into meetingId 123 and password abc.
                scheme = scheme.replace("$","&");
                Uri uri = Uri.parse(scheme);
                mId = uri.getQueryParameter("meetingId");
                mPwd= uri.getQueryParameter("password");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        meeting_no_edit = findViewById(R.id.meeting_no_edit);
        meeting_pwd_edit = findViewById(R.id.meeting_pwd_edit);
        userName = findViewById(R.id.userName);
        confirm_btn = findViewById(R.id.confirm_btn);
        videoCheckBtn = findViewById(R.id.videoCheckBtn);
        micCheckBtn = findViewById(R.id.micCheckBtn);

        if(isFromOut){
            if(!TextUtils.isEmpty(mId)){
                meeting_no_edit.setText(mId);
            }
            if(!TextUtils.isEmpty(mPwd)){
                meeting_pwd_edit.setText(mPwd);
            }
            if(userBean!=null){
                // When opened from a link, the shared static Constant.token is set from the stored
                // login token.
                Constant.token = userBean.getLoginToken();
            }
        }

        // A guest gets an editable default name, while a signed-in user's stored name cannot be
        // edited.
        if(userBean==null){
            userName.setText("游客");
            userName.setEnabled(true);
        }else{
            userName.setText(userBean.getPersonName());
            userName.setEnabled(false);
        }
        top_center_title.setText("加入会议");
        initCheckbox();
        back_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    private void initCheckbox(){
        // Both switches start from saved preferences and default to off when nothing is stored.
        videoCheckBtn.setChecked(SPUtils.getValue(SpKey.video_status,false));
        micCheckBtn.setChecked(SPUtils.getValue(SpKey.voice_status,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_btn:
                joinMeetingPre();
                break;
        }
    }


    private void joinMeetingPre(){
        String meetingNo  = meeting_no_edit.getText().toString();
        String meetingPwd = meeting_pwd_edit.getText().toString();
        display = userName.getText().toString();

        // Checked again here because initialisation is asynchronous and may still be running or
        // may have failed.
        if(!ZoomSDK.getInstance().isInitialized()){
            Toast.makeText(context,"会议组件初始化中，请等待",Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(meetingNo)){
            Toast.makeText(context,"请输入会议编号",Toast.LENGTH_SHORT).show();
            return;
        }
        joinMeetingReq(meetingNo,meetingPwd);

    }


    private void joinMeetingReq(String no,String pwd){

        // Without a stored user the guest endpoint is used; both paths share one reply tag, so
        // req_SUCCESS handles them the same way.
        if(userBean==null){
            loadingDialog = CommonUtil.createLoadingDialog(this);
            HttpConnect.joinMeetingByGuest(no,pwd,reqHandler,JOIN_MEETING_REQ);
        }else{
            loadingDialog = CommonUtil.createLoadingDialog(this);
            HttpConnect.joinMeeting(no,pwd,reqHandler,JOIN_MEETING_REQ);
        }
        currentMeetingId = no;
    }

    //初始化用户设置
    private void initMeetingSet(){
        // Example: with the mic switch on, the mic is muted on join. With the video switch on,
        // video is off and forced auto start is disabled; with it off, video stays on and is
        // forced to start.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setMuteMyMicrophoneWhenJoinMeeting(micCheckBtn.isChecked());
        ZoomSDK.getInstance().getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(videoCheckBtn.isChecked());
        ZoomSDK.getInstance().getMeetingSettingsHelper().enableForceAutoStartMyVideoWhenJoinMeeting(!videoCheckBtn.isChecked());
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void req_ERROR(int errorCode, String errorMsg, String tag) {
        // Closes the dialog and shows the server message for every tag, including the open and
        // leave updates.
        CommonUtil.closeLoadingDialog(loadingDialog);
        Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String tag) {
        // The open and leave replies come back here too; only the join reply starts the meeting.
        if (!JOIN_MEETING_REQ.equals(tag)) {
            return;
        }
        try {
            CommonUtil.closeLoadingDialog(loadingDialog);
            // Settings are applied before the join call and the open status is sent after it. Any
            // exception, such as unparseable data, skips the remaining steps once the dialog is
            // closed, and the user is told that joining failed.
            meetingStartBean=JsonUtil.resultData(bean.getD(), MeetingStartBean.class);
            initMeetingSet();
            MeetingStartHelper.getInstance().joinMeetingWithNumber(context, this, meetingStartBean,display);
            HttpConnect.updateMeetingStauts(currentMeetingId , Constant.MEETING_OPEN, reqHandler, "open");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"加入会议失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        if(!TextUtils.isEmpty(currentMeetingId) && meetingStatus== MeetingStatus.MEETING_STATUS_IDLE){
            // Sent on every idle status report after a join was attempted, since currentMeetingId
            // is never cleared here.
            HttpConnect.leaveMeeting(currentMeetingId, reqHandler, "leave");
        }
    }


    /**
     * Result of the initSDK call started in getMContext. Success adjusts settings and shows a toast,
     * failure only shows a toast, while joining stays blocked until isInitialized reports true.
     */
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            Toast.makeText(this, "会议组件初始化失败: " + errorCode + ", code=" + internalErrorCode,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 允许720p的摄像头
            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setVideoOnWhenMyShare(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().disableShowMeetingNotification(true);
            Toast.makeText(context, "会议初始化成功！", Toast.LENGTH_SHORT).show();
        }
    }
}
