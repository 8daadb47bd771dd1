/*
 * Lets the user type free-text feedback and send it through HttpConnect.sendFeedback. The request
 * is handled by this screen's own ReqHandler, made in getMContext with this activity as the
 * callback. The "send" text button in the title bar calls send(). A successful reply shows a
 * toast; an error reply is ignored.
 */
package com.vallaro.qymeeting.ui;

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
import com.vallaro.qymeeting.net.HttpConnect;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {
    private Button back_btn;
    private EditText feed_back_edit;
    /**
     * Declared here as well, so this class uses its own field and not the base class's reqHandler.
     */
    private ReqHandler reqHandler;
    private TextView right_btn;

    @Override
    public void getMContext() {
        context = this;
        // The first argument receives the req_SUCCESS and req_ERROR callbacks, and the second
        // serves as the context.
        reqHandler = new ReqHandler(this, this);

    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void configData() {
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        feed_back_edit = findViewById(R.id.feed_back_edit);
        right_btn = findViewById(R.id.right_btn);
        // The title bar's right-side text button is hidden by default in the shared layout and is
        // turned into a "send" button here.
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("发送");

        // Multi-line text input, together with no single line and no horizontal scrolling, makes
        // long feedback wrap inside the box instead of scrolling sideways.
        feed_back_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feed_back_edit.setSingleLine(false);
        feed_back_edit.setHorizontallyScrolling(false);
        feed_back_edit.setHint("为了给您带来更好的体验，请输入您的宝贵意见和建议");

        back_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.right_btn:
                send();
                break;

        }

    }

    private void send() {
        String content = feed_back_edit.getText().toString();
        // Blank input only shows a toast, so no empty request reaches the server. Whitespace-only
        // text is not blank to isEmpty, so it is still sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入您的建议", Toast.LENGTH_SHORT).show();
            return;
        }
        // The "feedback_req" tag comes back in the callbacks, although this screen does not check
        // it.
        HttpConnect.sendFeedback(content, reqHandler, "feedback_req");
    }

    @Override
    public void req_ERROR(int requestId, String errorMsg, String tag) {

    }

    @Override
    public void req_SUCCESS(BaseBean baseBean, String tag) {
        // The screen stays open and keeps the text after a successful send.
        Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
    }
}
