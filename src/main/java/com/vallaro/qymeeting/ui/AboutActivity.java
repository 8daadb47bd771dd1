/*
 * Shows the "about" screen with the app version, links to the user agreement and privacy policy, a
 * dial action, a share action and a feedback entry. The BaseActivity hooks run in order, and
 * initView binds the views and routes every row's click to onClick. onClick then picks an action
 * from the view id. The feedback row is hidden when there is no login token, so only logged-in
 * users reach FeedbackActivity.
 */
package com.vallaro.qymeeting.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.PublicMethod;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Button backBtn;
    private TextView top_center_title;
    private RelativeLayout phone_btn,send_msg_btn;
    private RelativeLayout share_btn, user_service, privacy_service;
    private TextView version_code;

    @Override
    public void getMContext() {
        // Sets context before initView and the click handlers use it, and registers the screen
        // with the shared activity manager.
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void configData() {

    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        version_code = findViewById(R.id.version_code);
        send_msg_btn = findViewById(R.id.send_msg_btn);
        share_btn = findViewById(R.id.share_btn);
        phone_btn = findViewById(R.id.phone_btn);
        user_service = findViewById(R.id.user_service);
        privacy_service = findViewById(R.id.privacy_service);

        top_center_title.setText("关于我们");
        version_code.setText("版本号V" + Constant.version);
        // An empty or null token means no logged-in user, so the feedback row is removed from the
        // layout (GONE) rather than just made invisible.
        if(TextUtils.isEmpty(Constant.token)) send_msg_btn.setVisibility(View.GONE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the previous one in the back stack.
                AboutActivity.this.finish();
            }
        });


        // The five rows share this activity as one listener, and onClick tells them apart by view
        // id.
        send_msg_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        phone_btn.setOnClickListener(this);
        user_service.setOnClickListener(this);
        privacy_service.setOnClickListener(this);

    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg_btn:
                PublicMethod.startActivity(context, FeedbackActivity.class);
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.phone_btn:
                callPhone();
                break;
            case R.id.user_service:
                // Both legal pages open in the same in-app web view and differ only in title and
                // URL.
                turnToService("用户协议", Constant.user_service);
                break;
            case R.id.privacy_service:
                turnToService("隐私政策", Constant.privacy_service);
                break;
            default:
                break;
        }
    }


    /**
     * Opens WebActivity and passes the page title and address as the "title" and "url" extras,
     * which that screen must read under the same keys.
     */
    private void turnToService(String title, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call, so no call-phone permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + Constant.tel));
        startActivity(intent);
    }

    private void share() {
        // Copies a fixed welcome message with the download link to the clipboard. The user then
        // pastes it into another app, because no share sheet is opened.
        CommonUtil.setClipboard(context, String.format("欢迎使用企智云，下载链接:%s", "http://www.meeting-app.example/mreg/"));
        Toast.makeText(context,"内容复制成功，请前往分享！",Toast.LENGTH_SHORT).show();
    }
}
