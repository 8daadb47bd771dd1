/*
 * Shows one meeting's details, passed in as a MeetingStateBean, and lets the user join it, share
 * an invitation or add attendees. Each resume queries the meeting again by id. The reply replaces
 * the bean and redraws the view through resetViewData, which also rebuilds the attendee names and
 * ids. Ended or cancelled meetings hide the action buttons, and isHost decides whether the invite
 * and add-attendee controls appear. Joining sends a request tagged JOIN_MEETING_REQ; its reply
 * marks the meeting open and then starts it as host or joins it as an attendee, and a later idle
 * status from the SDK sends a leave request.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsForMeetingActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.DateUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.dialog.LoadingDialog;
import com.vallaro.qymeeting.weight.dialog.SharePopupWindow;
import com.vallaro.zoom.initsdk.meeting.MeetingStartHelper;
import com.vallaro.zoom.initsdk.meeting.ZoomMeetingSettingHelper;

import java.util.List;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;

public class MeetingStateActivity extends BaseActivity implements View.OnClickListener,ReqHanderCall,MeetingServiceListener {

    private Button back_btn;
    private TextView top_center_title;
    private TextView meeting_topic,meeting_pwd,meeting_start_time,meeting_end_time,meeting_cycle,meeting_people;
    private LinearLayout btnLayout,add_meeting_person_btn,container;
    private Button meeting_invite_btn,meeting_join_btn;
    private ImageView add_icon;

    private ReqHandler reqHandler;
    private LoadingDialog loadingDialog;

    /**
     * Comes from the intent extra "meetingData" and is replaced whole by each query reply. When it
     * is null, initView stops after wiring the buttons and QueryMeetingInfo sends nothing.
     */
    private MeetingStateBean meetingStateBean;
    private UserBean userBean;

    private SharePopupWindow sharePopupWindow;

    /**
     * All requests share one reqHandler, so these tags are how req_SUCCESS and req_ERROR tell the
     * replies apart.
     */
    private String QUERY_MEETING_REQ = "query_meeting_req";
    private String JOIN_MEETING_REQ = "join_meeting_req";
    private String INVITE_PERSON_REQ = "invite_person_req";
    private String currentMeetingId="";
    /**
     * True when the screen follows the creation of a meeting. The times are then taken from the
     * bean's string fields instead of its Date fields, and the share popup opens at once.
     */
    private boolean isFromOrder = false;

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_meeting_state);
    }

    @Override
    public void configData() {
        reqHandler = new ReqHandler(this,this);
        meetingStateBean = (MeetingStateBean)getIntent().getSerializableExtra("meetingData");
        isFromOrder = getIntent().getBooleanExtra("isFromOrder",false);
        userBean = SPUtils.readObject("userInfo",UserBean.class);

    }

    @Override
    public void initView() {

        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        container = findViewById(R.id.container);
        meeting_topic = findViewById(R.id.meeting_topic);
        meeting_pwd = findViewById(R.id.meeting_pwd);
        meeting_start_time = findViewById(R.id.meeting_start_time);
        meeting_end_time = findViewById(R.id.meeting_end_time);
        meeting_cycle = findViewById(R.id.meeting_cycle);
        add_icon = findViewById(R.id.add_icon);
        add_meeting_person_btn = findViewById(R.id.add_meeting_person_btn);
        meeting_people = findViewById(R.id.meeting_people);
        btnLayout = findViewById(R.id.btnLayout);
        meeting_invite_btn = findViewById(R.id.meeting_invite_btn);
        meeting_join_btn = findViewById(R.id.meeting_join_btn);

        back_btn.setOnClickListener(this);
        meeting_invite_btn.setOnClickListener(this);
        meeting_join_btn.setOnClickListener(this);

       if(meetingStateBean==null){
            return;
       }

        // An ended or cancelled meeting loses the add-attendee click, the add icon and the whole
        // button row. Otherwise the row is shown and host status decides the rest, and
        // resetViewData applies the same rule again after each query.
        if(Constant.MEETING_END.equals(meetingStateBean.getStatus()) ||
                Constant.MEETING_CANCEL.equals(meetingStateBean.getStatus())){
                    add_meeting_person_btn.setOnClickListener(null);
                    add_icon.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
        }else{
            btnLayout.setVisibility(View.VISIBLE);

            if(!isHost()){
                add_meeting_person_btn.setOnClickListener(null);
                add_icon.setVisibility(View.GONE);
                meeting_invite_btn.setVisibility(View.GONE);
            }else{
                add_meeting_person_btn.setOnClickListener(this);
                add_icon.setVisibility(View.VISIBLE);
                meeting_invite_btn.setVisibility(View.VISIBLE);
            }
        }


        currentMeetingId = meetingStateBean.getMeetingId();
        meeting_topic.setText(meetingStateBean.getTopic());
        if(isFromOrder){
            meeting_start_time.setText(meetingStateBean.getsTime());
            meeting_end_time.setText(meetingStateBean.geteTime());
        }else{
            meeting_start_time.setText(DateUtil.formatDate(meetingStateBean.getStartTime().getTime(),"yy-MM-dd HH:mm"));
            meeting_end_time.setText(DateUtil.formatDate(meetingStateBean.getEndTime().getTime(),"yy-MM-dd HH:mm"));
        }
        // A null or empty password shows "--" here, while resetViewData uses a different
        // placeholder text.
        meeting_pwd.setText(TextUtils.isEmpty(meetingStateBean.getPassword())?"--":meetingStateBean.getPassword());
        if(isFromOrder){
            shareMeeting("会议创建成功");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The meeting is queried again on every resume, so returning from the contact picker shows
        // the updated attendee list.
        QueryMeetingInfo();
    }

    private void resetViewData(){
        // This first runs only after a query reply, so the Date fields are formatted here even
        // when the screen came from creating a meeting. Any exception, for example from a null
        // time, stops the update silently and leaves the fields already set.
        try {
            if (meetingStateBean == null) {
                return;
            }
            meeting_topic.setText(meetingStateBean.getTopic());
            meeting_pwd.setText(TextUtils.isEmpty(meetingStateBean.getPassword())?"无会议密码":meetingStateBean.getPassword());
            meeting_start_time.setText(DateUtil.formatDate(meetingStateBean.getStartTime().getTime(),"yy-MM-dd HH:mm"));
            meeting_end_time.setText(DateUtil.formatDate(meetingStateBean.getEndTime().getTime(),"yy-MM-dd HH:mm"));
            meeting_people.setText(getAttendees());

            if(Constant.MEETING_END.equals(meetingStateBean.getStatus()) ||
                    Constant.MEETING_CANCEL.equals(meetingStateBean.getStatus())){
                add_meeting_person_btn.setOnClickListener(null);
                add_icon.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
            }else{
                btnLayout.setVisibility(View.VISIBLE);
                if(!isHost()){
                    add_meeting_person_btn.setOnClickListener(null);
                    add_icon.setVisibility(View.GONE);
                    meeting_invite_btn.setVisibility(View.GONE);
                }else{
                    add_meeting_person_btn.setOnClickListener(this);
                    add_icon.setVisibility(View.VISIBLE);
                    meeting_invite_btn.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Holds the attendee ids, each followed by ";", for example "7;9;" for two attendees; it stays
     * empty until the first query reply arrives.
     */
    private String attendessIds = "";

    /**
     * Builds a name list such as "A;B;" for attendees A and B, and rebuilds attendessIds from their
     * ids, which goes to the contact picker as "unableIds". A null list is caught and gives "".
     */
    private String getAttendees(){
        String attendees = "";
        attendessIds = "";
        try{
            List<UserBean> listPerson = meetingStateBean.getAttendees();
            for(int i=0;i<listPerson.size();i++){
                attendees += listPerson.get(i).getPersonName() + ";";
                attendessIds += listPerson.get(i).getId() +";";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return attendees;
    }

    /**
     * True when the stored user's id equals the host person's id.
     */
    private boolean isHost(){
        return userBean.getId().equals(meetingStateBean.getHostPerson().getId());
    }

    private void QueryMeetingInfo(){
        if(meetingStateBean==null){
            return;
        }
        // The reply carries QUERY_MEETING_REQ and is handled in req_SUCCESS.
        HttpConnect.queryMeetingInfoById(meetingStateBean.getMeetingId(),reqHandler,QUERY_MEETING_REQ);
    }

    private void joinMeetingQuery(){
        loadingDialog = CommonUtil.createLoadingDialog(this);
        // Uses the meeting id and password held in the current bean; the loading dialog is closed
        // in either reply callback.
        HttpConnect.joinMeeting(meetingStateBean.getMeetingId(),meetingStateBean.getPassword(),reqHandler,JOIN_MEETING_REQ);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.meeting_join_btn:
                joinMeetingQuery();
                break;
            case R.id.meeting_invite_btn:
                shareMeeting("会议邀请");
                break;
            case R.id.add_meeting_person_btn:
                // Passes the current meeting id and, under "unableIds", the attendee ids built by
                // getAttendees, along with two fixed flags.
                Intent intent = new Intent(context, ContactsForMeetingActivity.class);
                intent.putExtra("isMain",true);
                intent.putExtra("actionFlag",1);
                intent.putExtra("meetingId",currentMeetingId);
                intent.putExtra("unableIds",attendessIds);
                startActivity(intent);
                break;
        }
    }

    /**
     * The popup is created once and reused. The meeting number, password, download link and topic fill
     * %1$s, %2$s, %3$s and %4$s.
     */
    private void shareMeeting(String title){
        if(sharePopupWindow==null){
            sharePopupWindow = new SharePopupWindow();
        }
        String shareContent = String.format("我在企智云视频中创建了一个会议，会议号码为：%1$s，入会密码为：%2$s，主题：%4$s，打开分享链接前来参会：%3$s", meetingStateBean.getMeetingId(), meetingStateBean.getPassword(), meetingStateBean.getDownloadUrl(), meetingStateBean.getTopic());
        sharePopupWindow.createWindow(container,context,"",meetingStateBean.getDownloadUrl(),meetingStateBean.getTopic(),shareContent);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void req_ERROR(int errorCode, String errorMsg, String tag) {
        // The dialog is closed for every failed request, but only a failed join shows the server
        // message; a failed query leaves the last shown data in place.
        CommonUtil.closeLoadingDialog(loadingDialog);

        if(JOIN_MEETING_REQ.equals(tag)){
            Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String tag) {
        try {
            if(QUERY_MEETING_REQ.equals(tag)){
                // Replacing the bean also refreshes currentMeetingId, which the add-attendee
                // intent and the open and leave updates use.
                meetingStateBean = JsonUtil.resultData(bean.getD(), MeetingStateBean.class);
                currentMeetingId = meetingStateBean.getMeetingId();
                resetViewData();
            }else if(JOIN_MEETING_REQ.equals(tag)){
                CommonUtil.closeLoadingDialog(loadingDialog);
                MeetingStartBean meetingStartBean =JsonUtil.resultData(bean.getD(),MeetingStartBean.class);
                StartMeeting(meetingStartBean);
            }
        } catch (Exception e) {
            // Exceptions are only logged, and no message is shown for either tag.
            e.printStackTrace();
        }
    }

    private void StartMeeting(MeetingStartBean meetingStartBean){
        // Returns without doing anything for a guest or for an unparsed reply, because both the
        // host check and the display name need the stored user.
        if(userBean==null || meetingStartBean==null){
            return;
        }
        // The open status is sent before the SDK call, and the user's saved meeting settings are
        // applied before the meeting is started or joined.
        HttpConnect.updateMeetingStauts(currentMeetingId , Constant.MEETING_OPEN, reqHandler, "open");
        ZoomMeetingSettingHelper.initUserMeetingSetting();
        // The host starts the meeting with the full user record; anyone else joins under the
        // stored person name.
        if(isHost()){
            MeetingStartHelper.getInstance().startMeetingWithNumber(context,this,meetingStartBean,userBean);
        }else{
            MeetingStartHelper.getInstance().joinMeetingWithNumber(context,this,meetingStartBean,userBean.getPersonName());
        }

    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // currentMeetingId comes from the bean as soon as the view is filled, not from a join, so
        // a leave request is sent on any idle report once the view has been filled.
        if(!TextUtils.isEmpty(currentMeetingId) && meetingStatus==MeetingStatus.MEETING_STATUS_IDLE){
            HttpConnect.leaveMeeting(currentMeetingId, reqHandler, "leave");
        }
    }

}
