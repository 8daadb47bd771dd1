/*
 * Edits one profile field of the signed-in user, chosen by the "type" extra: "updateName" edits
 * the name, "updateEmail" the email, and any other value, including a missing extra, the phone
 * number. The choice sets both the screen text and reqType, the field key sent to the server
 * together with the new value. On success the server message is shown and the screen closes, and
 * PersonalInfoActivity reloads the profile when it resumes.
 */
package com.vallaro.qymeeting.ui.personal;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.SPUtils;

public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {
    private Button back_btn;
    private TextView top_center_title;
    private TextView right_btn;
    private EditText info_edit;
    private UserBean userBean;
    private ReqHandler reqHandler;
    private String title;
    private String reqType = "";
    private String UPDATE_INFO_REQ = "updateInfoReq";
    /**
     * configData overwrites this default with the intent extra, which is null when none was
     * passed, and a null type falls through to the phone branch.
     */
    private String type = "updateName";

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_update_info_layout);
    }

    @Override
    public void configData() {
        type = getIntent().getStringExtra("type");
        reqHandler = new ReqHandler(this, this);
        userBean = SPUtils.readObject("userInfo", UserBean.class);
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        right_btn = findViewById(R.id.right_btn);
        info_edit = findViewById(R.id.info_edit);
        right_btn.setVisibility(View.VISIBLE);

        if ("updateName".equals(type)) {
            title = "用户名";
            reqType = "personName";
        } else if ("updateEmail".equals(type)) {
            title = "邮箱号";
            reqType = "email";
        } else {
            title = "手机号";
            reqType = "phone";
            // Phone input accepts digits only and at most 11 characters.
            info_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            info_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        top_center_title.setText("修改" + title);
        info_edit.setHint("请输入" + title);

        back_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn:
                updateInfo();
                break;
        }
    }

    private void updateInfo() {
        String newInfo = info_edit.getText().toString();
        // Only empty input is rejected here; nothing else about the format is checked before
        // sending.
        if (TextUtils.isEmpty(newInfo)) {
            Toast.makeText(context, title + "不可为空", Toast.LENGTH_SHORT).show();
        } else {
            updateReq(newInfo);
        }
    }

    private void updateReq(String newInfo) {
        // Uses the login token from the cached profile together with the field key chosen in
        // initView.
        HttpConnect.UpdateUserInfo(userBean.getLoginToken(), reqType, newInfo, reqHandler, UPDATE_INFO_REQ);
    }

    @Override
    public void req_ERROR(int code, String msg, String tag) {
        // Every failure is shown with the server or network message, and the screen stays open so
        // the user can retry.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String tag) {
        if (UPDATE_INFO_REQ.equals(tag)) {
            Toast.makeText(context, bean.getM(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void createBindNetReq() {

    }
}
