/*
 * Lets the user choose meeting hosts from the shared department tree held by ContactsManager and
 * submits the choice to the server. The top level uses the whole tree after setHostContactsSelect
 * has run on it, and each deeper level finds its department by the "key" extra. Every instance
 * joins the contacts-manager stack in getMContext, and cancel, a confirm with nothing chosen and a
 * successful host request all call finishContactsManagerStack. Nothing is fetched here, so the
 * tree must already be in ContactsManager.
 */
package com.vallaro.qymeeting.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.ContactsManagerAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.ContactsManager;

import org.json.JSONArray;

public class ContactsManagerActivity extends BaseActivity implements View.OnClickListener,ReqHanderCall {

    private LinearLayout back_layout;
    private LinearLayout search_layout;
    private LinearLayout managerBtn;
    private TextView cancel_btn;
    private TextView right_btn;
    private TextView title;
    private RecyclerView contactsListView;
    private ContactsManagerAdapter contactsManagerAdapter;
    //标识当前页面是否在表示主目录
    private boolean isMain = false;

    /**
     * Root of the shared tree at the top level, otherwise the department matched by the "key"
     * extra.
     */
    private ContactsBean contactsBean;
    //请求设置主持人接口
    private String SET_HOST_REQ = "set_host_req";
    @Override
    public void getMContext() {
        context = this;
        activityManager.addContactsManagerStack(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_contacts_manager_layout);
    }

    @Override
    public void configData() {
        reqHandler = new ReqHandler(this,this);
        isMain = getIntent().getBooleanExtra("isMain",false);
        if(isMain){
            // The top level takes the shared tree as it is and runs setHostContactsSelect on it
            // before any row is shown.
            contactsBean = ContactsManager.getContactsBean();
            ContactsManager.setHostContactsSelect(contactsBean);
        }else {
            contactsBean = ContactsManager.getContactsById(getIntent().getStringExtra("key"),ContactsManager.getContactsBean());
        }

    }

    @Override
    public void initView() {

        back_layout = findViewById(R.id.back_layout);
        managerBtn = findViewById(R.id.managerBtn);
        cancel_btn = findViewById(R.id.cancel_btn);
        title = findViewById(R.id.title);
        right_btn = findViewById(R.id.right_btn);
        contactsListView = findViewById(R.id.contactsListView);
        search_layout = findViewById(R.id.search_layout);
        //如果是主目录则不显示返回键,并显示搜索栏
        if(isMain) {
            search_layout.setVisibility(View.VISIBLE);
            back_layout.setVisibility(View.GONE);
            title.setText("通讯录");
        }else {
            back_layout.setVisibility(View.VISIBLE);
            // A deeper level takes its title from its node's name, while the top level uses a
            // fixed title.
            title.setText(contactsBean.getName());
            search_layout.setVisibility(View.GONE);
        }
        right_btn.setVisibility(View.VISIBLE);
        cancel_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        contactsListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built once and reused if initView runs again.
        if(contactsManagerAdapter == null){
            contactsManagerAdapter = new ContactsManagerAdapter(context);
        }
        contactsListView.setAdapter(contactsManagerAdapter);
        // Rows are the current node's department list.
        if(contactsBean != null){
            contactsManagerAdapter.setContactsList(contactsBean.getDepartList());
        }

    }

    /**
     * No request is made here: the screen works only from the tree already held by
     * ContactsManager.
     */
    @Override
    public void createBindNetReq() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                //返回键
                finish();
                break;
            case R.id.cancel_btn:
                //取消按钮
                activityManager.finishContactsManagerStack();
                break;
            case R.id.right_btn:
                //设置主持人
                setHostReq();
                break;
            case R.id.search_layout:
                //搜索栏
                startActivity(new Intent(context, ContactsSearchActivity.class));
                break;
        }

    }

    /**
     * 设置主持人请求接口
     */
    private void setHostReq(){
        JSONArray array = new JSONArray();
        // getHostSelectedList gathers the chosen hosts from the whole shared tree, not only this
        // level; with none chosen the stack closes without a request.
        ContactsManager.getHostSelectedList(ContactsManager.getContactsBean(),array);
        if(array.length() == 0){
            activityManager.finishContactsManagerStack();
        }else {
            // The dialog opened here is closed in both req_ERROR and req_SUCCESS.
            loadingDialog = CommonUtil.createLoadingDialog(context);
            HttpConnect.setHostPeople(array, reqHandler, SET_HOST_REQ);
        }
    }
    @Override
    public void req_ERROR(int code, String msg, String tag) {
        // The host request is the only one sent from this screen, so the dialog is closed on any
        // error whatever the tag.
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
        CommonUtil.closeLoadingDialog(loadingDialog);
    }

    @Override
    public void req_SUCCESS(BaseBean bb, String tag) {
        // On success the server's message from bb.getM() is shown and the stack is closed.
        if(SET_HOST_REQ.equals(tag)){
            CommonUtil.closeLoadingDialog(loadingDialog);
            Toast.makeText(context,bb.getM(),Toast.LENGTH_SHORT).show();
            activityManager.finishContactsManagerStack();
        }
    }
}
