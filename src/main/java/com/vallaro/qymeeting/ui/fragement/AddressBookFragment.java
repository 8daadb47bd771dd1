/*
 * Shows the company address book as a list and fetches it again from the server each time the
 * screen resumes; only admins see the button that opens the contacts manager. The fetch goes
 * through HttpConnect under a request tag, and ReqHandler reports back to req_SUCCESS or
 * req_ERROR. On success the list parsed from the "companyDepartment" key goes to the adapter. It
 * is then wrapped in a root ContactsBean, which is handed to ContactsManager and stored with
 * SPUtils. initView reads userBean, so onCreate has to run before the view is built.
 */
package com.vallaro.qymeeting.ui.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.ContactsAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsManagerActivity;
import com.vallaro.qymeeting.util.ContactsManager;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressBookFragment extends BaseFragment implements ReqHanderCall {

    private Context context;
    private LinearLayout managerBtn;
    private UserBean userBean;
    private ReqHandler reqHandler;
    private RecyclerView contactsListView;
    /**
     * Replaced with a new list on each successful response rather than changed in place.
     */
    private List<ContactsBean> mList = new ArrayList<>();
    private ContactsAdapter contactsAdapter;
    /**
     * A single root node, changed and saved again after each response instead of being rebuilt.
     */
    private ContactsBean contactsBean = new ContactsBean();
    /**
     * The tag sent with the fetch; req_SUCCESS checks it and ignores responses with other tags.
     */
    private String QUERY_CONSTACTS = "query_contacts_req";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.userBean = MainActivity.getUserBean();
        // This fragment is the callback, so results of every request made with reqHandler arrive
        // in req_ERROR or req_SUCCESS.
        reqHandler = new ReqHandler(this, context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adress_book_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        managerBtn = view.findViewById(R.id.managerBtn);
        contactsListView = view.findViewById(R.id.contactsListView);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means the list reflects changes made in the contacts manager
        // after returning from it.
        getContactsList();
    }

    private void getContactsList(){

        HttpConnect.getContactsList(reqHandler,QUERY_CONSTACTS);

    }

    private void initView() {
        // userBean comes from MainActivity in onCreate and is used here without a null check, so
        // it must already be set.
        if(userBean.getAdminStatus()){
            managerBtn.setVisibility(View.VISIBLE);
        }else{
            managerBtn.setVisibility(View.GONE);
        }
        contactsListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created once per fragment instance and attached again each time the view
        // is rebuilt.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsAdapter(context);
        }
        contactsListView.setAdapter(contactsAdapter);

        managerBtn.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {

                if(contactsBean == null){
                    return;
                }
                Intent intent = new Intent(context, ContactsManagerActivity.class);
                intent.putExtra("isMain",true);
                startActivity(intent);
            }
        });

    }

    @Override
    public void req_ERROR(int code, String message, String requestTag) {
        // A failure only shows the message; the adapter keeps whatever list it had before.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String requestTag) {

        if(QUERY_CONSTACTS.equals(requestTag)){
            mList = JsonUtil.getList(bean.getD(), ContactsBean.class, "companyDepartment");
            // The adapter gets the new list before it is saved, so the screen updates even if
            // saving has trouble.
            contactsAdapter.setContactsList(mList);

            saveContacts();
        }

    }

    private void saveContacts(){
        // The fetched departments become the children of one root node named "通讯录" that is marked
        // as a department.
        contactsBean.setDepartList(mList);
        contactsBean.setName("通讯录");
        contactsBean.setIsdepart(true);

        ContactsManager.setContactsBean(contactsBean);

        // The same node is shared in memory through ContactsManager and stored under the key
        // "contacts".
        SPUtils.saveObject("contacts",contactsBean);
    }

}
