/*
 * Lets the user pick a day on a CalendarView and lists that day's meetings from the server.
 * createBindNetReq queries today when the screen opens, and each date change sends a new query for
 * the chosen day. Both paths go through queryDayMeetings, which also shows a loading dialog.
 * Responses come back to req_SUCCESS or req_ERROR through the ReqHandler built in configData, so
 * that handler must exist before any query is sent. The list and an empty-state view are shown
 * alternately, and the empty view covers errors, null results and empty results.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.CalendarMeetingStateAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 我的会议日程：日历选中某天，列出当天的会议，打开时显示今天
 */
public class CalendarEventActivity extends BaseActivity implements ReqHanderCall {
    private Button back_btn;
    private TextView top_center_title;
    private CalendarView calendarView;
    private RecyclerView meeting_list_view;
    private LinearLayout default_view;
    private CalendarMeetingStateAdapter meetingStateAdapter;
    /**
     * This tag goes with every request. The handlers never check it, because this screen sends
     * only one kind of request.
     */
    private String QUERY_DAY_MEETINGS_REQ = "query_day_meetings_req";

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_calendar_event);
    }

    @Override
    public void configData() {
        // Passes this activity as the callback, so responses arrive in req_SUCCESS and req_ERROR.
        reqHandler = new ReqHandler(this, context);
    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        calendarView = findViewById(R.id.calendar_view);
        meeting_list_view = findViewById(R.id.meeting_list_view);
        default_view = findViewById(R.id.default_view);

        top_center_title.setText("我的会议");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        meeting_list_view.setLayoutManager(new LinearLayoutManager(this));
        meetingStateAdapter = new CalendarMeetingStateAdapter(this);
        meeting_list_view.setAdapter(meetingStateAdapter);

        // CalendarView reports months starting from 0, the same base that Calendar uses, so the
        // values pass through unchanged.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                queryDayMeetings(year, month, dayOfMonth);
            }
        });
    }

    @Override
    public void createBindNetReq() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is also 0-based and Calendar.DATE is the day of the month, so this call
        // matches what the date listener passes.
        queryDayMeetings(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
    }

    /**
     * 按当天0点到次日0点（毫秒）查询，month从0开始
     */
    private void queryDayMeetings(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Without clear(), getInstance() keeps the current hour, minute, second and millisecond,
        // and set(year, month, day) would not reset them. The start would then sit at the current
        // time of day instead of midnight.
        c.clear();
        c.set(year, month, day);
        long start = c.getTimeInMillis();
        // Adding one calendar day, instead of 86,400,000 ms, keeps end at the next local midnight
        // even on a day with a daylight-saving change, which lasts 23 or 25 hours. Picking a day
        // thus sends its 00:00 and the next day's 00:00 as decimal millisecond strings.
        c.add(Calendar.DATE, 1);
        long end = c.getTimeInMillis();
        // Closes any dialog left open by an earlier query before creating a new one, so quick date
        // changes do not stack dialogs.
        CommonUtil.closeLoadingDialog(loadingDialog);
        loadingDialog = CommonUtil.createLoadingDialog(context);
        HttpConnect.queryMeetingsByDate(start + "", end + "", reqHandler, QUERY_DAY_MEETINGS_REQ);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
    }

    @Override
    public void req_ERROR(int code, String msg, String tag) {
        CommonUtil.closeLoadingDialog(loadingDialog);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        meeting_list_view.setVisibility(View.GONE);
        default_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String tag) {
        // The dialog is closed before parsing, so it goes away even if parsing throws.
        CommonUtil.closeLoadingDialog(loadingDialog);
        try {
            // d holds the JSON array text. The adapter's list is replaced whole, and a null or
            // empty result switches to the empty view.
            List<MeetingStateBean> meetingStateBeans = JsonUtil.getList(bean.getD(), MeetingStateBean.class);
            if (meetingStateBeans == null || meetingStateBeans.size() == 0) {
                meeting_list_view.setVisibility(View.GONE);
                default_view.setVisibility(View.VISIBLE);
            } else {
                default_view.setVisibility(View.GONE);
                meeting_list_view.setVisibility(View.VISIBLE);
            }
            meetingStateAdapter.setMeetingsList(meetingStateBeans);
        } catch (Exception e) {
            // A parse failure only prints the trace. The list keeps its earlier contents and
            // visibility.
            e.printStackTrace();
        }
    }
}
