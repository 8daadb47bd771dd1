/*
 * Lets the user pick meeting participants from a department tree, either while creating a meeting
 * or when inviting people into an existing one. Each instance shows one level of the tree. The top
 * level loads the whole tree from a cached copy or from the server and publishes it through
 * ContactsManager, and deeper levels look up their node in that shared tree by the "key" extra.
 * Selection state lives in the shared tree, so every level and the search screen see the same
 * picks. Cancel clears the picks, and cancel, confirm and a successful invite all end by calling
 * finishPeopleForMeetingStack on the stack each instance joins in getMContext.
 */
package com.vallaro.qymeeting.ui.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.ContactsForMeetingAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.ContactsManager;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

import java.util.List;

/**
 * 创建会议或添加参会人员时用到的选择联系人界面
 */

public class ContactsForMeetingActivity extends BaseActivity implements View.OnClickListener,ReqHanderCall {
    private LinearLayout back_layout;
    private LinearLayout search_layout;
    private LinearLayout managerBtn;
    private TextView cancel_btn;
    private TextView right_btn;
    private TextView title;
    private RecyclerView contactsListView;
    private ContactsForMeetingAdapter contactsForMeetingAdapter;
    //标识当前页面是否在表示主目录
    private boolean isMain = false;
    //业务操作标识 0:代表创建会议；1:代表添加参会人员
    private int actionFlag = -1;
    //会议ID
    private String meetingId = "";

    /**
     * Node shown by this screen: a synthetic root at the top level, otherwise the department found
     * by the "key" extra; at the top level it stays null until the server reply arrives if the
     * cache held nothing.
     */
    private ContactsBean contactsBean;
    //请求联系人接口
    private String QUERY_CONTACTS = "meeting_query_contacts";
    //添加联系人的请求接口
    private String ADD_CONTACTS_REQ = "add_contacts_req";
    //当前列表不能被选中的联系人ID
    private String unableIds = "";

    @Override
    public void getMContext() {
        context = this;
        // Joining this stack lets finishPeopleForMeetingStack act on this screen together with the
        // other levels opened during the same selection.
        activityManager.addPeopelForMeetingStack(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_contacts_manager_layout);
    }

    @Override
    public void configData() {
        // The handler is created first because both the top-level fetch and the invite request
        // deliver their results through it to req_ERROR and req_SUCCESS on this class.
        reqHandler = new ReqHandler(this,this);
        isMain = getIntent().getBooleanExtra("isMain",false);
        meetingId = getIntent().getStringExtra("meetingId");
        actionFlag = getIntent().getIntExtra("actionFlag",-1);
        // At the top level the cached tree is installed as the shared tree before unavailable
        // people are marked, because initUnablePeople reads ContactsManager.getContactsBean()
        // rather than the local field.
        if(isMain){
            unableIds = getIntent().getStringExtra("unableIds");
            contactsBean= SPUtils.readObject("contacts",ContactsBean.class);
            ContactsManager.setContactsBean(contactsBean);
            initUnablePeople();
        }else {
            // A deeper level resolves its node by id inside the shared tree that the top level
            // installed.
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
        search_layout = findViewById(R.id.search_layout);

        right_btn.setVisibility(View.VISIBLE);
        cancel_btn.setVisibility(View.VISIBLE);
        if(isMain){
            back_layout.setVisibility(View.GONE);
        }else {
            back_layout.setVisibility(View.VISIBLE);
        }
        right_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        //如果是主目录则显示搜索栏
        if(isMain) {
            search_layout.setVisibility(View.VISIBLE);
            search_layout.setOnClickListener(this);
        }else {
            search_layout.setVisibility(View.GONE);
        }
        contactsListView = findViewById(R.id.contactsListView);
        contactsListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built once and given actionFlag and meetingId; a repeated initView call
        // reuses it.
        if(contactsForMeetingAdapter == null){
            contactsForMeetingAdapter = new ContactsForMeetingAdapter(context);
            contactsForMeetingAdapter.setValue(actionFlag,meetingId);
        }
        contactsListView.setAdapter(contactsForMeetingAdapter);
        // When the top level had no cached tree, the title and rows are filled later in
        // req_SUCCESS instead.
        if(contactsBean != null){
            title.setText(contactsBean.getName());
            contactsForMeetingAdapter.setContactsList(contactsBean.getDepartList());
        }

    }

    @Override
    public void createBindNetReq() {
        // Only the top level fetches, and only when the cache gave nothing; deeper levels reuse
        // the shared tree.
        if(contactsBean == null && isMain) {
            getContactsList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取联系人接口
     */
    private void getContactsList(){
        HttpConnect.getContactsList(reqHandler,QUERY_CONTACTS);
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
                ContactsManager.SetContactsCheckState(false,ContactsManager.getContactsBean());
                activityManager.finishPeopleForMeetingStack();
                break;
            case R.id.right_btn:
                //确定按钮
                if(actionFlag == 0){
                    activityManager.finishPeopleForMeetingStack();
                }else if(actionFlag == 1){
                    addMeetingPeople();
                }
                break;
            case R.id.search_layout:
                //搜索栏
                Intent intent = new Intent(context, ContactsSearchActivity.class);
                intent.putExtra("isFromMeeting",true);
                startActivity(intent);
                break;
        }

    }
    /**
     * 主持人添加联系人到会议请求接口
     */
    private void addMeetingPeople(){
        String[] values = new String[2];
        // getSelectContacts fills the two-slot array from the whole shared tree; only values[0] is
        // used, as the id text sent with the invite, and when it is null or empty the stack is
        // closed without a request.
        values = ContactsManager.getSelectContacts(ContactsManager.getContactsBean(), values);
        if(values[0] != null && values[0].length() > 0){
            // The loading dialog is opened only for the invite, which is why req_ERROR closes it
            // only for that tag.
            loadingDialog = CommonUtil.createLoadingDialog(context);
            HttpConnect.inviteMeetingPeople(meetingId,values[0],reqHandler,ADD_CONTACTS_REQ);
        }else {
            activityManager.finishPeopleForMeetingStack();
        }
    }
    @Override
    public void req_ERROR(int code, String msg, String tag) {
        if(ADD_CONTACTS_REQ.equals(tag)){
            CommonUtil.closeLoadingDialog(loadingDialog);
        }
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bb, String tag) {
        // The list under "companyDepartment" in the response data becomes the children of a new
        // root node, which is installed as the shared tree before unavailable people are marked
        // and the rows are shown.
        if(QUERY_CONTACTS.equals(tag) && isMain){
            String dataStr = bb.getD();
            List<ContactsBean> temp = JsonUtil.getList(dataStr,ContactsBean.class,"companyDepartment");
            contactsBean = new ContactsBean();
            contactsBean.setDepartList(temp);
            contactsBean.setIsdepart(true);
            contactsBean.setName("通讯录");
            ContactsManager.setContactsBean(contactsBean);
            initUnablePeople();
            title.setText(contactsBean.getName());
            contactsForMeetingAdapter.setContactsList(contactsBean.getDepartList());
        }else if(ADD_CONTACTS_REQ.equals(tag)){
            CommonUtil.closeLoadingDialog(loadingDialog);
            // Shows the server's message from bb.getM() before closing the stack.
            Toast.makeText(context,bb.getM(),Toast.LENGTH_SHORT).show();
            activityManager.finishPeopleForMeetingStack();
        }
    }
    //初始化不需要选择的联系人
    private void initUnablePeople(){
        // unableIds is expected to end with one separator: "12;34;" is trimmed to "12;34" and
        // split into "12" and "34", and each is disabled in the shared tree by id. The trimmed
        // text is written back to the field.
        if(!TextUtils.isEmpty(unableIds) && ContactsManager.getContactsBean() != null) {
            unableIds = unableIds.substring(0, unableIds.length() - 1);
            String[] ids = unableIds.split(";");
            for (String id : ids) {
                ContactsManager.SetContactsEnableStateById(false, ContactsManager.getContactsBean(), id);
            }
        }
    }
}
