/*
 * Searches the shared contacts tree by name and lets the user change selections on the matches.
 * The tree from ContactsManager is flattened once into originList. Each submitted query is matched
 * against every name as a case-insensitive regular expression, and the hits replace the list.
 * Confirm copies the check state of rows marked as changed back into the shared tree by id, while
 * back and cancel close without copying. The list stays empty until a query is submitted.
 */
package com.vallaro.qymeeting.ui.contacts;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.ContactsSearchAdapter;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.ContactsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsSearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_layout;
    private LinearLayout managerBtn;
    private TextView cancel_btn;
    private TextView right_btn;
    private TextView title;
    private SearchView search_view;
    private RecyclerView contactsListView;
    /**
     * Root of the shared tree; when it is null the list is never set up and submitted queries are
     * ignored.
     */
    private ContactsBean contactsBean;
    private ContactsSearchAdapter contactsSearchAdapter;
    //原始数据
    private List<ContactsBean> originList = new ArrayList<>();
    //当前搜索结果数据
    private List<ContactsBean> currentSearchList;
    @Override
    public void getMContext() {
        context = this;
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_contacts_search_layout);
    }

    @Override
    public void configData() {
        contactsBean = ContactsManager.getContactsBean();
    }

    @Override
    public void initView() {
        back_layout = findViewById(R.id.back_layout);
        managerBtn = findViewById(R.id.managerBtn);
        cancel_btn = findViewById(R.id.cancel_btn);
        title = findViewById(R.id.title);
        right_btn = findViewById(R.id.right_btn);
        search_view = findViewById(R.id.search_view);
        contactsListView = findViewById(R.id.contactsListView);
        initSearchView();
        right_btn.setVisibility(View.VISIBLE);
        cancel_btn.setVisibility(View.VISIBLE);
        back_layout.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        // Returning here leaves the adapter unset; onQueryTextSubmit checks contactsBean before
        // touching it.
        if(contactsBean == null){
            return;
        }
        initContactsListView();

    }
    private void initContactsListView(){
        // contactsToSigleList receives the current list and its result replaces it; this flat list
        // is the only data searched.
        originList = ContactsManager.contactsToSigleList(contactsBean,originList);
        if(contactsSearchAdapter == null){
            contactsSearchAdapter = new ContactsSearchAdapter(context);
        }
        contactsListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached with no rows; rows appear only after a successful search.
        contactsListView.setAdapter(contactsSearchAdapter);
    }
    /**
     * 搜索栏初始化
     */
    private void initSearchView(){
        //输入法回车键显示为搜索
        search_view.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //展开搜索框
        search_view.setIconified(false);
        //设置查询框长显示
        search_view.setIconifiedByDefault(false);
        //让查询框直接获取焦点
        search_view.setFocusable(true);
        search_view.requestFocusFromTouch();
        //关键词提示内容
        search_view.setQueryHint("搜索联系人");
        //去掉背景图片
        search_view.findViewById(R.id.search_plate).setBackground(null);
        search_view.findViewById(R.id.submit_area).setBackground(null);
        EditText searchEditText = search_view.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this,R.color.gray9));
        searchEditText.setTextColor(ContextCompat.getColor(this,R.color.black6));
        // Only a submitted query searches; onQueryTextChange returns false without filtering, so
        // typing alone changes nothing.
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query or a missing tree leaves the list as it is.
                if(!TextUtils.isEmpty(query) && contactsBean != null){
                    currentSearchList = getResultList(query);
                    // currentSearchList is replaced before this check; on no match a message is
                    // shown and the adapter is not updated.
                    if(currentSearchList == null || currentSearchList.size() == 0){
                        Toast.makeText(context,"当前目录未匹配到该联系人！",Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    contactsSearchAdapter.setContactsList(currentSearchList);

                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    /**
     * 匹配搜索关键词
     */
    private List<ContactsBean> getResultList(String keyword){
        List<ContactsBean> resultList = new ArrayList<>();
        try {
            // The keyword reaches isContain as a regular expression, so an invalid one such as "("
            // throws on the first non-empty name; the catch then returns the still-empty result
            // and the caller shows the no-match message.
            for(int i=0;i<originList.size();i++){
                if(isContain(originList.get(i).getName(),keyword)){
                    resultList.add(originList.get(i));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return resultList;

    }

    /**
     * 查看该字符串是否包含与正则匹配的内容（忽略大小写）
     */
    public static boolean isContain(String originStr, String regexStr) {
        // A null or empty name is rejected before any pattern is compiled.
        if(TextUtils.isEmpty(originStr)) {
            return false;
        }
        // find matches anywhere in the name, ignoring case: "WEI" is found in "Zhang Wei", and "."
        // matches any name that has at least one character.
        Pattern pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(originStr);
        return matcher.find();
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
                finish();
                break;
            case R.id.right_btn:
                //保存选中的联系人
                saveSelectPeople();
                break;
        }
    }
    /*
      搜索列表选中的联系人状态刷新到源数据上
     */
    private void saveSelectPeople(){
        try {
            // Only rows flagged by isChange are written back, each located in the shared tree by
            // its id; any exception is printed and the screen still closes.
            if (currentSearchList != null && currentSearchList.size() != 0) {
                for (int i = 0; i < currentSearchList.size(); i++) {
                    if(currentSearchList.get(i).isChange()){
                        ContactsBean temp = currentSearchList.get(i);
                        ContactsManager.SetContactsCheckStateById(temp.isSelect(), ContactsManager.getContactsBean(), temp.getId());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }
    @Override
    public void createBindNetReq() {

    }
}
