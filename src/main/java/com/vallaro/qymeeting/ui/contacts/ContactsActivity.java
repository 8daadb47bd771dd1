/*
 * Shows the sub-departments of one department, taken from the ContactsBean passed under the "data"
 * extra, with the department name as the title. The manage button is visible only when
 * Constant.isAdmin, set at login, is true. It opens ContactsManagerActivity with the same bean and
 * "isMain" set to true.
 */
package com.vallaro.qymeeting.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.ContactsAdapter;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.ui.BaseActivity;

/**
 * 通讯录部门列表页
 */

public class ContactsActivity extends BaseActivity implements  View.OnClickListener {
    //返回按钮
    private LinearLayout back_layout;
    //管理按钮
    private LinearLayout managerBtn;
    //管理取消按钮
    private TextView cancel_btn, title;
    //部门列表
    private RecyclerView contactsListView;
    //部門列表適配器
    private ContactsAdapter contactsAdapter;
    /**
     * This department bean fills the title and the list and is forwarded unchanged to the manager
     * screen.
     */
    private ContactsBean contactsBean;


    @Override
    public void getMContext() {
        context = this;
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.fragment_adress_book_layout);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void configData() {
        try {
            // A failed read or cast is logged and leaves contactsBean null.
            contactsBean = (ContactsBean) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        back_layout = findViewById(R.id.back_layout);
        managerBtn = findViewById(R.id.managerBtn);
        cancel_btn = findViewById(R.id.cancel_btn);
        title = findViewById(R.id.title);
        contactsListView = findViewById(R.id.contactsListView);
        title.setText(contactsBean.getName());
        back_layout.setVisibility(View.VISIBLE);
        // Visibility is set from the admin flag stored at login each time initView runs.
        if (Constant.isAdmin) {
            managerBtn.setVisibility(View.VISIBLE);
        } else {
            managerBtn.setVisibility(View.GONE);
        }
        back_layout.setOnClickListener(this);
        managerBtn.setOnClickListener(this);
        contactsListView.setLayoutManager(new LinearLayoutManager(
                context));
        // An existing adapter is reused rather than replaced if initView runs again.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsAdapter(context);
        }
        contactsListView.setAdapter(contactsAdapter);
        // Without a bean the adapter keeps an empty list.
        if (null != contactsBean)
            contactsAdapter.setContactsList(contactsBean.getDepartList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.managerBtn:
                // "isMain" is set to true and the same department bean is handed over, so the
                // manager screen works on the department shown here.
                Intent intent = new Intent(this, ContactsManagerActivity.class);
                intent.putExtra("isMain", true);
                intent.putExtra("data", contactsBean);
                startActivity(intent);
                break;

        }
    }

}
