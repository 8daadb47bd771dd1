/*
 * Shows one contact's name, email, phone, department, online state and photo from the ContactsBean
 * passed under "data". It compares that contact with the logged-in user read from SPUtils
 * "userInfo", which StartActivity saves after login. Tapping the phone number opens the dialer.
 * The video button, shown only to hosts, sends a CallingMeetingNow request tagged CALLING_REQ. Its
 * successful result is parsed into a MeetingStartBean and passed, with the contact's name, to
 * HostCallingActivity.
 */
package com.vallaro.qymeeting.ui.contacts;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.meeting.HostCallingActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

/**
 * 通讯录详情页
 */

public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {

    //返回按钮
    private Button back_btn;
    private ImageView personal_icon;
    private View state_view;//在线状态
    private TextView top_center_title;//标题
    private TextView name_tv, email_tv, phone_tv, depart_tv;
    private LinearLayout video_btn, file_btn;
    private ContactsBean contactsBean;
    private UserBean userBean;
    private ReqHandler reqHandler;

    /**
     * Request ID given to CallingMeetingNow and checked in req_SUCCESS before any call screen is
     * opened.
     */
    private String CALLING_REQ = "calling_req";

    @Override
    public void getMContext() {
        context = this;
        // The handler is built in getMContext, so it already exists when call() sends a request.
        reqHandler = new ReqHandler(this, this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_contacts_detail);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void configData() {
        contactsBean = (ContactsBean) getIntent().getSerializableExtra("data");
        // This is the user saved by StartActivity after auto-login. It decides whether the video
        // button appears and blocks calls to oneself.
        userBean = SPUtils.readObject("userInfo", UserBean.class);
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        name_tv = findViewById(R.id.name_tv);
        email_tv = findViewById(R.id.email_tv);
        phone_tv = findViewById(R.id.phone_tv);
        depart_tv = findViewById(R.id.depart_tv);
        video_btn = findViewById(R.id.video_btn);
        file_btn = findViewById(R.id.file_btn);
        personal_icon = findViewById(R.id.personal_icon);
        state_view = findViewById(R.id.state_view);
        top_center_title.setText("通讯录");
        initData();
        addListener();
    }

    private void initData() {
        // With no bean, the fields keep their layout defaults and the video button keeps its
        // layout visibility.
        if (null == contactsBean) return;
        name_tv.setText(contactsBean.getName());
        email_tv.setText(contactsBean.getEmail());
        phone_tv.setText(contactsBean.getPhone());
        depart_tv.setText(contactsBean.getDepartName());
        // Only the exact string "1" counts as online, so any other value, including null, shows
        // the offline marker.
        if ("1".equals(contactsBean.getIsOnline())) {//在线
            state_view.setBackgroundResource(R.mipmap.online_big);
        } else {
            state_view.setBackgroundResource(R.mipmap.offline_big);
        }
        // Host status comes from the stored logged-in user, not from the contact being viewed.
        if (userBean.getHostStatus()) {//主持人才有 视频按钮
            video_btn.setVisibility(View.VISIBLE);
        } else {
            video_btn.setVisibility(View.GONE);
        }
        // A non-empty photo address is loaded and cropped to a circle, falling back to the default
        // icon if loading fails. An empty address loads the same default icon, also cropped to a
        // circle.
        if (!TextUtils.isEmpty(contactsBean.getPhoto())) {
            Picasso.with(context).load(contactsBean.getPhoto()).transform(new CircleTransform()).error(R.mipmap.mine_default_icon).into(personal_icon);
        } else {
            Picasso.with(context).load(R.mipmap.mine_default_icon).transform(new CircleTransform()).into(personal_icon);
        }
    }

    private void addListener() {
        back_btn.setOnClickListener(this);
        video_btn.setOnClickListener(this);
        file_btn.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.video_btn:
                call();
                break;
            case R.id.phone_tv:
                callPhone();
                break;
        }

    }

    /**
     * 视频
     */
    private void call() {
        try {
            // Matching IDs mean the user is trying to call themselves, so no request is sent. Any
            // exception from this comparison or the request is logged and swallowed.
            if (userBean.getId().equals(contactsBean.getId())) {
                Toast.makeText(context, "不能向自己发起视频通话", Toast.LENGTH_SHORT).show();
            } else {
                // The reply comes back through reqHandler to req_SUCCESS or req_ERROR, tagged
                // CALLING_REQ.
                HttpConnect.CallingMeetingNow(contactsBean.getId(), reqHandler, CALLING_REQ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + contactsBean.getPhone()));
        startActivity(intent);
    }

    @Override
    public void req_ERROR(int type, String msg, String requestID) {
        // Every failed request shows the message it returned as a toast, whatever its request ID.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean baseBean, String requestID) {

        // The payload is parsed before the ID is checked. HostCallingActivity receives it under
        // the "meetingStateBean" key, along with the contact's name for display.
        MeetingStartBean meetingStartBean = JsonUtil.resultData(baseBean.getD(), MeetingStartBean.class);
        if (CALLING_REQ.equals(requestID)) {//呼叫
            Intent intent = new Intent(context, HostCallingActivity.class);
            intent.putExtra("meetingStateBean", meetingStartBean);
            intent.putExtra("name", contactsBean.getName());
            startActivity(intent);
        }
    }
}
