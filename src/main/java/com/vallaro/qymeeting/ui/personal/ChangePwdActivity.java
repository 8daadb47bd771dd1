/*
 * Lets the signed-in user change their password. The three fields are checked locally, and a
 * request is then sent with the stored login token, the old password and the new one. Results come
 * back through the ReqHanderCall callbacks. A success matching the request tag shows the server's
 * message and closes the screen. An error shows the message and keeps the form open.
 */
package com.vallaro.qymeeting.ui.personal;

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
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.SPUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {

    private Button back_btn;
    private TextView top_center_title;
    private TextView right_btn;
    /**
     * Created in configData with this screen as listener, so request results arrive in req_SUCCESS
     * or req_ERROR.
     */
    private ReqHandler reqHandler;
    private EditText current_pwd_edit;
    private EditText new_pwd_edit;
    private EditText new_pwd_again_edit;
    private String UPDATE_PWD = "update_pwd_req";
    private UserBean userBean;

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_pwd_change);
    }

    @Override
    public void configData() {
        // Must run before any submit, since changePwdReq uses this handler and the login token of
        // the stored user.
        reqHandler = new ReqHandler(this, this);
        userBean = SPUtils.readObject("userInfo", UserBean.class);
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        right_btn = findViewById(R.id.right_btn);
        current_pwd_edit = findViewById(R.id.current_pwd_edit);
        new_pwd_edit = findViewById(R.id.new_pwd_edit);
        new_pwd_again_edit = findViewById(R.id.new_pwd_again_edit);


        // The title bar's right button is shown and used as the submit button.
        right_btn.setVisibility(View.VISIBLE);
        top_center_title.setText("修改密码");
        back_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn:
                changePwd();
                break;

            default:
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure; with all three fields filled but the two
     * new values differing, only the mismatch toast appears. TextUtils.isEmpty counts only null or
     * zero length as empty, so a password of spaces passes.
     */
    private void changePwd() {

        String currentPwd = current_pwd_edit.getText().toString();
        String newPwd = new_pwd_edit.getText().toString();
        String newPwdAgain = new_pwd_again_edit.getText().toString();
        if (TextUtils.isEmpty(currentPwd)) {
            Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwdAgain)) {
            Toast.makeText(context, "请重复输入新密码", Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(newPwdAgain)) {
            Toast.makeText(context, "新密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            changePwdReq(currentPwd, newPwd);
        }
    }

    private void changePwdReq(String oldPwd, String newPwd) {
        loadingDialog = CommonUtil.createLoadingDialog(context);
        // The passwords go as typed; the loading dialog is closed in whichever callback answers.
        HttpConnect.ChangePwd(userBean.getLoginToken(), oldPwd, newPwd, reqHandler, UPDATE_PWD);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void req_ERROR(int code, String msg, String reqTag) {
        CommonUtil.closeLoadingDialog(loadingDialog);
        // Shows the server message and leaves the screen open so the user can try again.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean ret, String reqTag) {
        // Only the password response is handled; it closes the dialog, shows the server's message
        // and closes the screen.
        if (UPDATE_PWD.equals(reqTag)) {
            CommonUtil.closeLoadingDialog(loadingDialog);
            Toast.makeText(context, ret.getM(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
