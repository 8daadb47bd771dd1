/*
 * Shows the notification list fetched from the server, or a placeholder view when there are none
 * or the request fails. configData creates the request handler after getMContext has set the
 * context, and createBindNetReq sends the request. req_SUCCESS then switches between the list and
 * the placeholder. It also stores the newest message id, or "-1" when the list is empty, under the
 * "msgId" preference key.
 */
package com.vallaro.qymeeting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.MessageAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MessageBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

import java.util.List;

public class MessageActivity extends BaseActivity implements ReqHanderCall {
    private Button backBtn;
    private TextView top_center_title;
    private RecyclerView msgListView;
    private MessageAdapter messageAdapter;
    private ReqHandler reqHandler;
    private List<MessageBean> mlist;

    private LinearLayout default_view;

    @Override
    public void getMContext() {
        context = this;
        // Matched by removeActivity in onDestroy, so the shared manager stops holding this screen
        // after it closes.
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void configData() {
        // Created here rather than in getMContext; it relies on context having been set by the
        // earlier hook.
        reqHandler = new ReqHandler(this, context);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        msgListView = findViewById(R.id.message_list_view);
        default_view = findViewById(R.id.default_view);

        msgListView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(this);
        msgListView.setAdapter(messageAdapter);

        top_center_title.setText("通知");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    public void createBindNetReq() {
        // Asks for messages with the string arguments "0" and "20"; the reply comes back tagged
        // "messageReq".
        HttpConnect.GetMessageData("0", "20", reqHandler, "messageReq");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
    }

    @Override
    public void req_ERROR(int requestId, String errorMsg, String tag) {
        // Any failed request hides the list and shows the placeholder view.
        msgListView.setVisibility(View.GONE);
        default_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void req_SUCCESS(BaseBean baseBean, String tag) {
        try {
            // Reads the list from the "msg" field of the reply payload.
            mlist = JsonUtil.getList(baseBean.getD(), MessageBean.class, "msg");
            if (mlist != null && mlist.size() != 0) {
                default_view.setVisibility(View.GONE);
                msgListView.setVisibility(View.VISIBLE);
                messageAdapter.setMessageList(mlist);
                // Saves the id of the first item in the returned list as the stored message id.
                SPUtils.putValue("msgId", mlist.get(0).getId());
            } else {
                msgListView.setVisibility(View.GONE);
                default_view.setVisibility(View.VISIBLE);

                // "-1" is stored when no messages come back.
                SPUtils.putValue("msgId", "-1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
