/*
 * Screen for scheduling a meeting: the user enters a topic and optional password, picks start and
 * end times in a wheel-picker popup, and picks attendees on the contacts screen. The chosen times
 * are held as strings in the tags of the two time labels, which stay empty until picked. The
 * attendee ids and names are held in attends. Submitting validates the form and sends a create
 * request through HttpConnect. A success response tagged as this request opens
 * MeetingStateActivity with the returned data and the picked times, then closes this screen.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsForMeetingActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.ContactsManager;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.DateUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.SwitchButton;
import com.vallaro.qymeeting.weight.wheelview.DateUtils;
import com.vallaro.qymeeting.weight.wheelview.JudgeDate;
import com.vallaro.qymeeting.weight.wheelview.ScreenInfo;
import com.vallaro.qymeeting.weight.wheelview.WheelWeekMain;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMeetingActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {

    private Button back_btn;
    private TextView top_center_title;
    private EditText meeting_topic_edit;
    private EditText meeting_pwd_edit;
    private LinearLayout select_start_time_btn, select_end_time_btn, select_meeting_people_btn;
    private TextView meeting_start_time, meeting_end_time, meeting_people;
    private Button confirm_btn;
    private SwitchButton video_btn;
    private SwitchButton pre_host_btn;
    private WheelWeekMain wheelWeekMainDate;
    private UserBean userBean;
    /**
     * Tag sent with the create request and compared in req_SUCCESS, so only that response opens
     * the meeting-state screen.
     */
    private String ORDER_MEETING_REQ = "order_meeting_req";
    /**
     * Index 0 holds the attendee ids sent to the server and index 1 the names shown in
     * meeting_people; at first it holds only the current user.
     */
    private String[] attends = new String[2];
    /**
     * True until the first onResume ends, so the attendee list is rebuilt only when the screen
     * returns to the front, such as after the contacts screen.
     */
    private boolean isResumeFist = true;

    @Override
    public void getMContext() {
        context = this;
        reqHandler = new ReqHandler(this, context);
        userBean = SPUtils.readObject("userInfo", UserBean.class);
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_order_meeting);
    }

    @Override
    public void configData() {
        // Uses userBean read in getMContext, and initView then displays attends[1], so this must
        // run after the first and before the second.
        attends[0] = userBean.getId();
        attends[1] = userBean.getPersonName();
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        meeting_topic_edit = findViewById(R.id.meeting_topic_edit);
        meeting_pwd_edit = findViewById(R.id.meeting_pwd_edit);
        select_start_time_btn = findViewById(R.id.select_start_time_btn);
        meeting_start_time = findViewById(R.id.meeting_start_time);
        select_end_time_btn = findViewById(R.id.select_end_time_btn);
        meeting_end_time = findViewById(R.id.meeting_end_time);
        select_meeting_people_btn = findViewById(R.id.select_meeting_people_btn);
        meeting_people = findViewById(R.id.meeting_people);
        confirm_btn = findViewById(R.id.confirm_btn);
        video_btn = findViewById(R.id.video_btn);
        pre_host_btn = findViewById(R.id.pre_host_btn);

        // Empty tags mean no time has been picked yet; createOrderMeeting reads the tags, not the
        // displayed text.
        meeting_start_time.setTag("");
        meeting_end_time.setTag("");
        meeting_people.setText(attends[1]);
        back_btn.setOnClickListener(this);
        select_start_time_btn.setOnClickListener(this);
        select_end_time_btn.setOnClickListener(this);
        select_meeting_people_btn.setOnClickListener(this);

        confirm_btn.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View v) {
                createOrderMeeting();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isResumeFist) {
            changeAttends();
        }
        isResumeFist = false;
    }

    private void changeAttends() {
        try {
            // The current user's id and name, each followed by a comma, seed the list passed with
            // the stored contacts to ContactsManager.getSelectContacts; its result replaces
            // attends and its second element is displayed.
            attends = new String[]{userBean.getId() + ",", userBean.getPersonName() + ","};
            attends = ContactsManager.getSelectContacts(ContactsManager.getContactsBean(), attends);
            meeting_people.setText(attends[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.select_start_time_btn:
                showTimePopupWindow(true);
                break;
            case R.id.select_end_time_btn:
                showTimePopupWindow(false);
                break;
            case R.id.select_meeting_people_btn:
                // actionFlag 0 and isMain true are read by ContactsForMeetingActivity; the
                // selection is picked up through ContactsManager in onResume, not through an
                // activity result.
                Intent actionSelectContact = new Intent(context, ContactsForMeetingActivity.class);
                actionSelectContact.putExtra("actionFlag", 0);
                actionSelectContact.putExtra("isMain", true);
                startActivity(actionSelectContact);
                break;

            default:
                break;
        }
    }

    private void createOrderMeeting() {
        String meetingSubject = meeting_topic_edit.getText().toString();
        String meetingPwd = meeting_pwd_edit.getText().toString();

        // Checks run in order: topic, both times picked, start not in the past, end after start;
        // only the first failure is toasted.
        if (!TextUtils.isEmpty(meetingSubject)) {
            if (!TextUtils.isEmpty((String) meeting_start_time.getTag()) && !TextUtils.isEmpty((String) meeting_end_time.getTag())) {
                long start_time = DateUtil.SimpleDateToMillis((String) meeting_start_time.getTag());
                // Duration is whole minutes, truncated: start 10:00 and end 11:30 give 5,400,000
                // ms / 60,000 = 90, while a gap under one minute becomes 0 and is refused below.
                int duration = (int) ((DateUtil.SimpleDateToMillis((String) meeting_end_time.getTag()) - start_time) / (1000 * 60));

                // A start earlier than the current instant, even by one millisecond, is refused.
                if (System.currentTimeMillis() - start_time > 0) {
                    Toast.makeText(context, "会议开始时间不得小于当前时间", Toast.LENGTH_SHORT).show();
                } else if (duration <= 0) {
                    Toast.makeText(context, "会议结束时间不可早于开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog stays up until req_SUCCESS or req_ERROR closes it; the
                    // start goes as epoch milliseconds and the duration as minutes, both as text,
                    // with attends[0] as the attendee ids.
                    loadingDialog = CommonUtil.createLoadingDialog(context);
                    HttpConnect.createMeeting(meetingSubject, meetingPwd, start_time + "",
                            duration + "", attends[0], initSetting(), reqHandler,
                            ORDER_MEETING_REQ);
                }
            } else {
                Toast.makeText(context, "请选择会议时间", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "主题不可为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the meeting options from the two switches; the one video switch sets both participant
     * and host video. If a put throws, it is printed and the partly filled object is still
     * returned.
     */
    private JSONObject initSetting() {
        JSONObject setting = new JSONObject();
        try {
            setting.put("join_before_host", pre_host_btn.isChecked());
            setting.put("participant_video", video_btn.isChecked());
            setting.put("host_video", video_btn.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setting;
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void req_ERROR(int code, String msg, String reqTag) {
        // Only the dialog is closed; the form stays as filled so the user can submit again.
        CommonUtil.closeLoadingDialog(loadingDialog);
    }

    @Override
    public void req_SUCCESS(BaseBean ret, String reqTag) {
        if (ORDER_MEETING_REQ.equals(reqTag)) {
            CommonUtil.closeLoadingDialog(loadingDialog);
            // The server's data part is parsed into MeetingStateBean, and its start and end are
            // then set to the picked strings from the tags.
            MeetingStateBean meetingStateBean = JsonUtil.resultData(ret.getD(), MeetingStateBean.class);
            Intent actionMeetingState = new Intent(this, MeetingStateActivity.class);
            meetingStateBean.setsTime((String) meeting_start_time.getTag());
            meetingStateBean.seteTime((String) meeting_end_time.getTag());
            actionMeetingState.putExtra("meetingData", meetingStateBean);
            actionMeetingState.putExtra("isFromOrder", true);
            startActivity(actionMeetingState);
            // Finishing removes the form, so going back from the meeting-state screen does not
            // return here.
            finish();
        }
    }


    /**
     * flag true writes the picked time to the start field, false to the end field. Each call
     * builds a new popup and picker and replaces wheelWeekMainDate.
     */
    public void showTimePopupWindow(final boolean flag) {

        // 获取屏幕宽度像素
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The popup takes 80% of the screen width, for example 1080 px gives 864 px.
        int width = metrics.widthPixels;

        // 设置弹出窗口布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.show_week_popup_window, null);
        // 创建PopupWindow
        final PopupWindow mPopupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置时间显示Main
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelWeekMainDate = new WheelWeekMain(view, true);
        wheelWeekMainDate.screenheight = screenInfo.getHeight();
        // The calendar starts at the current time and moves to the DateUtils value only when
        // JudgeDate accepts it for the pattern; a failed parse is printed and keeps the current
        // time.
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0, and it is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelWeekMainDate.initDateTimePicker(year, month, day, hour, minute);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // The background drawable lets the focusable popup close on a touch outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(top_center_title, Gravity.BOTTOM, 0, 40);

        // Restores full opacity for every way the popup closes, including outside touches and the
        // back key.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.6f);// 背景灰色
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_ensure = view.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("选择时间");
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picked value goes to both label and tag; createOrderMeeting and req_SUCCESS
                // read only the tag.
                String timeForPublish = wheelWeekMainDate.getTime().toString();
                if (flag) {
                    meeting_start_time.setText(timeForPublish);
                    meeting_start_time.setTag(timeForPublish);
                } else {
                    meeting_end_time.setText(timeForPublish);
                    meeting_end_time.setTag(timeForPublish);
                }
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 dims it while the popup is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // bgAlpha 1表示不透明
        getWindow().setAttributes(lp);
    }
}
