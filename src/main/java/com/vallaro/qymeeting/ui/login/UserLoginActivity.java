/*
 * Second login step: takes an account and password for the company number passed in by
 * CompanyLoginActivity and sends them to the server. Input is checked account first, then
 * password, and each empty field stops with its own toast; valid input shows a loading dialog and
 * sends UserLogin tagged "userLogin". On success the reply's user bean sets the global token,
 * admin and host flags. It is saved under "userInfo" with its auto-login token under "autoToken",
 * and MainActivity is opened. On error the dialog closes and the server's message is toasted.
 */
package com.vallaro.qymeeting.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

public class UserLoginActivity extends BaseActivity implements ReqHanderCall {

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_user_login);
    }

    @Override
    public void configData() {
        // Extra written by CompanyLoginActivity.req_SUCCESS; if the extra is absent, this becomes
        // null and replaces the "" default.
        cNo = getIntent().getStringExtra("cNo");
    }

    @Override
    public void createBindNetReq() {
        reqHandler = new ReqHandler(this,this);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.back_btn);
        userEdit = findViewById(R.id.user_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        loginBtn = findViewById(R.id.confirm_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginBtn.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {
                String account = userEdit.getText().toString();
                String password = pwdEdit.getText().toString();
                login(account,password);
            }
        });
    }


    ///////////Func//////////
    private Button backBtn, loginBtn;
    private EditText userEdit, pwdEdit;
    private String cNo = "";

    private void login(String account, String password) {
        // Example: with both fields empty, only the account toast appears, since the checks stop
        // at the first failure.
        if (TextUtils.isEmpty(account)){
            Toast.makeText(context,"账号不可为空！",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(password)){
            Toast.makeText(context,"密码不可为空！",Toast.LENGTH_SHORT).show();
        } else{
            loginReq(account,password);
        }
    }

    @Override
    public void req_ERROR(int code, String msg, String req_ID) {
        CommonUtil.closeLoadingDialog(loadingDialog);
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String req_ID){
        CommonUtil.closeLoadingDialog(loadingDialog);
        UserBean userBean = JsonUtil.resultData(bean.getD(),UserBean.class);
        // The Constant.token set here is what MineFragment copies onto each refreshed user bean.
        Constant.token = userBean.getLoginToken();
        Constant.isAdmin = userBean.getAdminStatus();
        Constant.isHost  = userBean.getHostStatus();
        SPUtils.saveObject("userInfo",userBean);
        // The auto-login token is stored under its own key, apart from the "userInfo" object.
        SPUtils.putValue("autoToken",userBean.getAutoLoginToken());
        startActivity(new Intent(context, MainActivity.class));
    }

    private void loginReq(String account, String password) {
        loadingDialog  = CommonUtil.createLoadingDialog(context);
        HttpConnect.UserLogin(cNo,account,password,reqHandler,"userLogin");
    }
}
