/*
 * Runs the welcome screen, which leads to joining a meeting, logging in, the about page or the two
 * agreement pages. When its views are set up it starts the Zoom SDK if that is not yet initialized
 * and asks the user to enable notifications if they are off. Login needs the agreement box ticked.
 * A stored auto-login token is then sent through HttpConnect, and the result comes back through
 * reqHandler to req_SUCCESS or req_ERROR, matched by request ID. Success stores the user in
 * Constant and SPUtils, binds the push token and opens MainActivity. Failure clears the token and
 * opens the company login form.
 */
package com.vallaro.qymeeting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.login.CompanyLoginActivity;
import com.vallaro.qymeeting.ui.meeting.JoinMeetingActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.PublicMethod;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.zoom.initsdk.InitAuthSDKCallback;
import com.vallaro.zoom.initsdk.InitAuthSDKHelper;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/**
 * 欢迎主页功能描述
 */

public class StartActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall, InitAuthSDKCallback {

    private Button joinMeetingBtn;//加入会议
    private Button loginBtn;//登录按钮
    private CheckBox serviceCheckBox;
    private ReqHandler reqHandler;
    private TextView user_service,//用户服务
            privacy_service,//隐私服务
            about_us;//关于我们

    /**
     * Request ID passed to HttpConnect.AutoLogin and compared in both callbacks, so this response
     * can be told apart from others that reach the same handler, such as the one tagged "bindXG".
     */
    private String AUTO_LOGIN_REQ = "auto_login_req";


    @Override
    public void getMContext() {
        context = this;
        // resources is kept so turnToLogin can read the toast text for an unticked agreement box.
        resources = context.getResources();
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void initView() {
        joinMeetingBtn = findViewById(R.id.join_meeting_btn);
        loginBtn = findViewById(R.id.login_btn);

        serviceCheckBox = findViewById(R.id.serviceCheckBox);
        user_service = findViewById(R.id.user_service);
        privacy_service = findViewById(R.id.privacy_service);
        about_us = findViewById(R.id.about_us);
        user_service.setOnClickListener(this);
        privacy_service.setOnClickListener(this);
        joinMeetingBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        about_us.setOnClickListener(this);
        //初始化sdk
        if (!ZoomSDK.getInstance().isInitialized()) {
            // This activity is passed as the callback, so the result arrives in
            // onZoomSDKInitializeResult. The isInitialized check stops the SDK from being started
            // again when this screen is created a second time.
            InitAuthSDKHelper.getInstance().initSDK(this, this);
        }
        //判断权限
        checkNotificationEnabled();
    }


    @Override
    public void configData() {
        // reqHandler carries HttpConnect results back to req_SUCCESS and req_ERROR. The auto-login
        // and push-binding requests both depend on it being built here before the login button is
        // pressed.
        reqHandler = new ReqHandler(this, this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.about_us://关于我们
                PublicMethod.startActivity(context, AboutActivity.class);
                break;
            case R.id.join_meeting_btn:
                startActivity(new Intent(context, JoinMeetingActivity.class));
                break;
            case R.id.login_btn:
                turnToLogin();
                break;
            case R.id.privacy_service:
                //隐私服务
                turnToService("隐私政策", Constant.privacy_service);
                break;
            case R.id.user_service:
                //用户服务
                turnToService("用户协议", Constant.user_service);
                break;
        }

    }

    /**
     * 跳转到协议页
     */
    private void turnToService(String title, String url) {

        // WebActivity reads the page title and address from the "title" and "url" extras. Both
        // agreement links use this same path and differ only in these two values.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 点击登录请求逻辑
     */
    private void turnToLogin() {
        // An empty default means no token has been saved, which sends the user to the manual login
        // form below.
        String autoToken = SPUtils.getValue("autoToken", "");
        // The agreement box is checked before any request is made, so an unticked box only shows a
        // toast and never reaches the network.
        if (!serviceCheckBox.isChecked()) {
            //必须要选择  用户协议  才能跳转
            Toast.makeText(this, resources.getString(R.string.unSelect_user_service), Toast.LENGTH_SHORT).show();
        } else {
            // A saved token skips the login form. For example, after one successful auto-login the
            // server's new token is stored in "autoToken", so the next press goes straight to
            // AutoLoginReq.
            if (!TextUtils.isEmpty(autoToken)) {
                AutoLoginReq(autoToken);
            } else {
                startActivity(new Intent(context, CompanyLoginActivity.class));
            }
        }
    }

    /**
     * 免登录请求
     */
    private void AutoLoginReq(String token) {
        // The loading dialog stays open until req_SUCCESS or req_ERROR closes it.
        loadingDialog = CommonUtil.createLoadingDialog(context);
        HttpConnect.AutoLogin(token, reqHandler, AUTO_LOGIN_REQ);
    }

    @Override
    public void req_ERROR(int type, String msg, String requestID) {
        // The dialog closes on any failed request, but only an auto-login failure clears the
        // token. Clearing it makes the next press open CompanyLoginActivity instead of trying the
        // same token again.
        CommonUtil.closeLoadingDialog(loadingDialog);
        if (AUTO_LOGIN_REQ.equals(requestID)) {//免登录请求登录错误
            SPUtils.putValue("autoToken", "");
            startActivity(new Intent(context, CompanyLoginActivity.class));
        }
    }

    @Override
    public void req_SUCCESS(BaseBean baseBean, String requestID) {

        // Successes with other IDs, such as the "bindXG" push binding, match nothing here and are
        // ignored.
        if (AUTO_LOGIN_REQ.equals(requestID)) {//获取登录信息成功的回调
            CommonUtil.closeLoadingDialog(loadingDialog);
            // The login token and the admin and host flags go into static Constant fields that
            // other screens read. ContactsActivity, for example, uses Constant.isAdmin to show its
            // manage button.
            UserBean userBean = JsonUtil.resultData(baseBean.getD(), UserBean.class);
            Constant.token = userBean.getLoginToken();
            Constant.isAdmin = userBean.getAdminStatus();
            Constant.isHost = userBean.getHostStatus();
            SPUtils.saveObject("userInfo", userBean);
            // The saved token is replaced with the auto-login token just returned, so the next
            // launch sends the new one.
            SPUtils.putValue("autoToken", userBean.getAutoLoginToken());
            //绑定推送
            HttpConnect.bindXGToken(Constant.deviceToken, userBean.getId(), reqHandler, "bindXG");
            //跳到主界面
            startActivity(new Intent(context, MainActivity.class));
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // On failure both codes are shown and no retry is made, so the meeting settings below are
        // never applied.
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            Toast.makeText(this, "视频组件初始化失败: " + errorCode + ", code=" + internalErrorCode, Toast.LENGTH_SHORT).show();
        } else {
            //注册成功的一些操作

            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(true); // 开启720P
            // These meeting settings are applied only after a successful initialization, because
            // the settings helper belongs to the initialized SDK.
            ZoomSDK.getInstance().getMeetingSettingsHelper().setVideoOnWhenMyShare(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().disableShowMeetingNotification(true);//不显示会议通知
            Toast.makeText(context, "初始化成功！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查是否开启了 app的 消息通知栏 ，没开启的情况下要提示用户
     */
    private void checkNotificationEnabled() {
        // The prompt appears only while notifications are disabled for this app, and it is checked
        // again every time initView runs.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("视频会议通知权限提示")
                    .setMessage("请在“通知”中打开通知权限，不开启可能影响应用体验")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed first so it is not left behind this screen when
                            // the settings page opens.
                            dialog.cancel();
                            Intent intent = new Intent();
                            // The settings screen is chosen by API level. From 26 up, the app
                            // notification page is opened with EXTRA_APP_PACKAGE. Levels 21 to 25
                            // use the same action with the "app_package" and "app_uid" extras.
                            // Level 19 opens the app details page. Level 20 does not equal KITKAT,
                            // so it falls to the last branch, which also opens app details in a
                            // new task.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(intent);
                        }
                    }).create();
            // The buttons are coloured only after show(), because an AlertDialog's buttons are not
            // available until it has been shown.
            dialog.show();
            // 设置弹窗中按钮的颜色
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }


}
