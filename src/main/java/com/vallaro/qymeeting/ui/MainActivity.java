/*
 * Main screen after login: it builds a three-tab bar (meetings, contacts, mine) and asks for
 * missing permissions. It also starts three requests: a version check, push-token binding and
 * meetings for the next seven days. Replies arrive in req_SUCCESS and are sorted by tag. An update
 * reply may show the update dialog, and a meeting list is copied into the device calendar.
 * configData must run before initView because the tab list it fills is what initTabHost iterates.
 * A double press of back within two seconds closes the whole app.
 */
package com.vallaro.qymeeting.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTabHost;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.UpdateBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.fragement.AddressBookFragment;
import com.vallaro.qymeeting.ui.fragement.HomeFragment;
import com.vallaro.qymeeting.ui.fragement.MineFragment;
import com.vallaro.qymeeting.util.CalendarSaveUtils;
import com.vallaro.qymeeting.util.CheckPermissionUtils;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.util.TabItem;
import com.vallaro.qymeeting.weight.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ReqHanderCall {
    /**
     * Static so other screens can read the logged-in user through getUserBean; it is reloaded from
     * stored preferences each time this screen is created.
     */
    public static UserBean userBean;
    private List<TabItem> mTableItemList = new ArrayList<>();
    /**
     * Time of the last back press; zero means none yet, so the first press always gets the
     * warning.
     */
    private long pressTime = 0;
    /**
     * Tag that marks the version-check reply in req_SUCCESS.
     */
    private String UPDATE_REQ = "check_version";


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void getMContext() {
        context = this;
        reqHandler = new ReqHandler(this, context);
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        initTabHost();
        initPermission();
    }

    @Override
    public void configData() {
        // Must run before createBindNetReq, because bindXG skips the bind when this returns null.
        userBean = SPUtils.readObject("userInfo", UserBean.class);

        initTabData();
    }


    @Override
    public void createBindNetReq() {

        checkVersion();
        bindXG();
        queryMeetingByDate("calendar_event");

    }

    private void bindXG() {
        // Binding needs both a user id and a device token; if either is missing, no request is
        // sent.
        if (userBean == null) return;
        if (!TextUtils.isEmpty(Constant.deviceToken)) {
            HttpConnect.bindXGToken(Constant.deviceToken, userBean.getId(), reqHandler, "bindXG");
        }
    }

    private void checkVersion() {
        HttpConnect.CheckVersion(reqHandler, UPDATE_REQ);
    }

    public static UserBean getUserBean() {
        return userBean;
    }


    private void queryMeetingByDate(String tag) {
        // The window starts now; a week is 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits
        // in an int, so the sum does not overflow.
        long nearWeek = System.currentTimeMillis();

        long endSpan = nearWeek + 7 * 24 * 3600 * 1000;
        // Both bounds go to the server as decimal millisecond strings.
        HttpConnect.queryMeetingsByDate(nearWeek + "", endSpan + "", reqHandler, tag);
    }

    private void initPermission() {
        String[] checkOutArr = CheckPermissionUtils.checkPermission(MainActivity.this);
        // Requests only the permissions that are still missing; 100 is the request code for the
        // result callback, which this class does not override.
        if (checkOutArr.length != 0) {
            ActivityCompat.requestPermissions(MainActivity.this, checkOutArr, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long timeL = System.currentTimeMillis() - this.pressTime;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: a press 1,500 ms after the previous one exits the app, while a press at
            // 2,500 ms only shows the warning again and restarts the timer.
            if (timeL < 2000L) {
                activityManager.exitApp();
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                this.pressTime = System.currentTimeMillis();
            }
            // Returning true consumes every back press, so this screen is never simply finished by
            // back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order here sets tab order; the class passed with each item is the fragment shown for that
     * tab.
     */
    public void initTabData() {
        mTableItemList.add(new TabItem(this, R.mipmap.tab_meeting_nomal, R.mipmap.tab_meeting_select, "", "会议", HomeFragment.class));
        mTableItemList.add(new TabItem(this, R.mipmap.tab_link_nomal, R.mipmap.tab_link_select, "", "通讯录", AddressBookFragment.class));
        mTableItemList.add(new TabItem(this, R.mipmap.tab_mine_nomal, R.mipmap.tab_mine_select, "", "我的", MineFragment.class));

    }

    private void initTabHost() {
        final FragmentTabHost fragmentTabHost = findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);

        // Removes the default dividers between tab indicators.
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mTableItemList.size(); i++) {
            TabItem tabItem = mTableItemList.get(i);
            TabSpec tabSpec = fragmentTabHost.newTabSpec(tabItem.getTag())
                    .setIndicator(tabItem.getView());
            fragmentTabHost.addTab(tabSpec, tabItem.getFragment(), null);

            TabWidget tabWidget = fragmentTabHost.getTabWidget();
            // Index i matches the tab just added, since tabs are appended in list order.
            tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
            // The first tab is the one shown at start, so its indicator is marked selected to
            // match.
            if (i == 0) tabItem.setChecked(true);
        }

        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int i = 0; i < mTableItemList.size(); i++) {
                    TabItem tem = mTableItemList.get(i);
                    // The tab id is the tag given to newTabSpec, so exactly the tab with a
                    // matching tag is checked and all others are unchecked.
                    if (tabId.equals(tem.getTag())) {
                        tem.setChecked(true);
                    } else {
                        tem.setChecked(false);
                    }
                }
            }
        });
    }

    private void exeUpdate(BaseBean baseBean) {
        try {
            // Parses the reply's payload; a null result or a reply with no update needed shows
            // nothing.
            UpdateBean updateBean = JsonUtil.resultData(baseBean.getD(), UpdateBean.class);
            if (updateBean == null) return;
            if (updateBean.isNeed_update()) {
                // The dialog is obtained through GetInstant and then filled with the update
                // details before it is shown.
                UpdateDialog updateDialog = UpdateDialog.GetInstant(context);
                updateDialog.setData(updateBean);
                updateDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void req_ERROR(int requestId, String errorMsg, String tag) {

    }

    @Override
    public void req_SUCCESS(BaseBean baseBean, String tag) {
        try {
            // The tag decides how the reply is handled; the reply to the "bindXG" request matches
            // no branch and is ignored.
            if (UPDATE_REQ.equals(tag)) {
                exeUpdate(baseBean);
                return;
            }
            if ("calendar_event".equals(tag)) {
                List<MeetingStateBean> meetingStateBeans = JsonUtil.getList(baseBean.getD(), MeetingStateBean.class);
                saveToCalendar(meetingStateBeans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveToCalendar(List<MeetingStateBean> meetingStateBeans) {
        // A null or empty list adds no events.
        if (meetingStateBeans == null || meetingStateBeans.size() == 0) return;
        for (int index = 0; index < meetingStateBeans.size(); index++) {
            MeetingStateBean meetingStateBean = meetingStateBeans.get(index);
            // Each meeting becomes one calendar event with its topic, an empty second text
            // argument and its start and end times in milliseconds.
            CalendarSaveUtils.addCalendarEvent(context, meetingStateBean.getTopic()
                    , "", meetingStateBean.getStartTime().getTime(), meetingStateBean.getEndTime().getTime());
        }
    }
}
