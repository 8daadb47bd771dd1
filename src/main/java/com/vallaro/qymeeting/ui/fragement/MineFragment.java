/*
 * Shows the signed-in user's profile and links to four other screens. It starts from the user bean
 * taken from MainActivity in onCreate, fills the name, company, department, photo and role views
 * once the layout is built, and then asks the server for fresh user info on every resume. A
 * successful reply replaces the bean, updates the global admin and host flags, puts the current
 * session token on the new bean, stores it under "userInfo" and repaints the same views.
 */
package com.vallaro.qymeeting.ui.fragement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.AboutActivity;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.SettingActivity;
import com.vallaro.qymeeting.ui.meeting.MyMeetingActivity;
import com.vallaro.qymeeting.ui.personal.PersonalInfoActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.PublicMethod;
import com.vallaro.qymeeting.util.SPUtils;

/**
 * 我的界面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, ReqHanderCall {
    private Context context;
    private ImageView person_pic;
    private ReqHandler reqHandler;
    private UserBean userBean;
    /**
     * Tag sent with the user-info request; req_SUCCESS acts only when the reply carries this same
     * tag.
     */
    private String USER_INFO_REQ = "personalInfoReq";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        my_info_item = rootView.findViewById(R.id.my_info_item);
        my_meeting_item = rootView.findViewById(R.id.my_meeting_item);
        my_setting_item = rootView.findViewById(R.id.my_setting_item);
        about_us_item = rootView.findViewById(R.id.about_us_item);

        person_pic = rootView.findViewById(R.id.person_pic);
        nameTv = rootView.findViewById(R.id.name);
        companyTv = rootView.findViewById(R.id.companyTv);
        originTv = rootView.findViewById(R.id.originTv);
        roleTv = rootView.findViewById(R.id.roleTv);

        my_info_item.setOnClickListener(this);
        my_meeting_item.setOnClickListener(this);
        my_setting_item.setOnClickListener(this);
        about_us_item.setOnClickListener(this);
        // The views can be filled here because onCreate, which sets context and userBean, runs
        // before onCreateView in the fragment lifecycle.
        initView();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        reqHandler = new ReqHandler(this, context);
        userBean = MainActivity.getUserBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so each return to this screen fetches the
        // profile from the server again.
        personalInfoReq();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_info_item:
                PublicMethod.startActivity(getActivity(), PersonalInfoActivity.class);
                break;
            case R.id.my_meeting_item:
                PublicMethod.startActivity(getActivity(), MyMeetingActivity.class);
                break;
            case R.id.my_setting_item:
                PublicMethod.startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.about_us_item:
                PublicMethod.startActivity(getActivity(), AboutActivity.class);
                break;
            default:
                break;
        }
    }


    /////////Func///////////

    private TextView my_info_item, companyTv, nameTv, originTv, roleTv;
    private RelativeLayout my_meeting_item, my_setting_item, about_us_item;


    private void personalInfoReq() {
        // Sends the token held by the current bean; req_SUCCESS copies Constant.token onto each
        // replacement bean so the next call still has one.
        HttpConnect.QueryUserInfo(userBean.getLoginToken(), reqHandler, USER_INFO_REQ);
    }

    private void initView() {
        resetPersonalData();
    }

    private void resetPersonalData() {
        // An exception while filling the views is just printed, so fields set before it keep their
        // new text and the rest keep their old text.
        try {
            companyTv.setText(userBean.getCompanyName());
            nameTv.setText(userBean.getPersonName());
            originTv.setText(userBean.getDepartmentName());
            // An empty or null photo URL loads the bundled default icon, and a URL that fails to
            // load falls back to that same icon; both pass through CircleTransform.
            if (!TextUtils.isEmpty(userBean.getPhoto())) {
                Picasso.with(context).load(userBean.getPhoto()).transform(new CircleTransform()).
                        error(R.mipmap.mine_default_icon).into(person_pic);
            } else {
                Picasso.with(context).load(R.mipmap.mine_default_icon).transform(new CircleTransform()).into(person_pic);
            }
            // Host outranks admin: a user with both flags set shows 主持人, one with just the admin
            // flag shows 管理员, and one with neither shows 参与者.
            if (userBean.getHostStatus()) {
                roleTv.setText("主持人");
            } else if (userBean.getAdminStatus()) {
                roleTv.setText("管理员");
            } else {
                roleTv.setText("参与者");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void req_ERROR(int code, String msg, String req_ID) {

    }

    @Override
    public void req_SUCCESS(BaseBean bean, String req_ID) {
        if (USER_INFO_REQ.equals(req_ID)) {
            userBean = JsonUtil.resultData(bean.getD(),UserBean.class);
            Constant.isAdmin = userBean.getAdminStatus();
            Constant.isHost  = userBean.getHostStatus(); 
            // Without this, the replacement bean would carry whatever token the payload held, and
            // the next personalInfoReq reads its token from this bean.
            userBean.setLoginToken(Constant.token);
            // Stored under the same "userInfo" key that UserLoginActivity writes after login.
            SPUtils.saveObject("userInfo", userBean);
            resetPersonalData();
        }
    }

}
