/*
 * Home screen showing the user's meetings in two groups with pinned headers, plus shortcut buttons
 * and a new-message marker. onCreate gets the context, user and a ReqHandler, and onCreateView
 * binds the views and runs initView. Each onResume sends the meeting-list and message requests
 * again. All responses come back to req_SUCCESS or req_ERROR, told apart by tag: the meeting list
 * rebuilds mList for the adapter, the instant-meeting reply starts a Zoom meeting, and the message
 * reply shows or hides sign_btn. The fragment also listens to Zoom meeting status so it can report
 * leaving an instant meeting.
 */
package com.vallaro.qymeeting.ui.fragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.IndexExpandMeetingsAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.MessageBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.MessageActivity;
import com.vallaro.qymeeting.ui.meeting.CalendarEventActivity;
import com.vallaro.qymeeting.ui.meeting.JoinMeetingActivity;
import com.vallaro.qymeeting.ui.meeting.OrderMeetingActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.PublicMethod;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.PinnedHeaderExpandableListView;
import com.vallaro.qymeeting.weight.dialog.LoadingDialog;
import com.vallaro.zoom.initsdk.meeting.MeetingStartHelper;
import com.vallaro.zoom.initsdk.meeting.ZoomMeetingSettingHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MeetingServiceListener, ReqHanderCall, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private ImageView message_btn;
    private ImageView scanner_btn;
    private Context context;
    private View sign_btn;
    /**
     * Host and guest variants of the shortcut area; initView makes exactly one of them visible,
     * based on the user's host status.
     */
    private LinearLayout host_layout, guest_layout;
    private LinearLayout meetingNowLabel;
    private LinearLayout joinMeetingLabel;
    private LinearLayout myMeetingLabel;
    private LinearLayout planMeetingLabel;
    private LinearLayout default_view;
    private LinearLayout g_joinMeetingLabel;
    private LinearLayout g_myMeetingLabel;
    private SmartRefreshLayout refreshLayout;
    private PinnedHeaderExpandableListView meetingsListView;
    private ReqHandler reqHandler;
    private LoadingDialog loadingDialog;
    private UserBean userBean;
    private IndexExpandMeetingsAdapter meetingStateAdapter;
    private String MY_MEETINGS_REQ = "myMeetingsReq";
    private String INSTANT_MEETING_REQ = "instantMeetingReq";
    /**
     * Set only when an instant-meeting response arrives; onMeetingStatusChanged uses it to know
     * which meeting to leave.
     */
    private MeetingStartBean meetingStartBean;
    /**
     * Header titles by group index: 0 is the "unEnd" group and 1 is the "end" group, in the order
     * req_SUCCESS adds them.
     */
    private String[] mTitle = {"待参加", "已结束"};
    private List<List<MeetingStateBean>> mList = new ArrayList<>(2);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_layout, container, false);

        message_btn = view.findViewById(R.id.message_btn);
        scanner_btn = view.findViewById(R.id.scanner_btn);
        sign_btn = view.findViewById(R.id.sign_btn);
        host_layout = view.findViewById(R.id.host_layout);
        meetingNowLabel = view.findViewById(R.id.meetingNowLabel);
        joinMeetingLabel = view.findViewById(R.id.joinMeetingLabel);
        myMeetingLabel = view.findViewById(R.id.myMeetingLabel);
        planMeetingLabel = view.findViewById(R.id.planMeetingLabel);

        guest_layout = view.findViewById(R.id.guest_layout);
        g_joinMeetingLabel = view.findViewById(R.id.join_meeting_layout);
        g_myMeetingLabel = view.findViewById(R.id.my_meeting_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        meetingsListView = view.findViewById(R.id.meetingsListView);
        default_view = view.findViewById(R.id.default_view);

        message_btn.setOnClickListener(this);
        scanner_btn.setOnClickListener(this);
        meetingNowLabel.setOnClickListener(this);
        joinMeetingLabel.setOnClickListener(this);
        myMeetingLabel.setOnClickListener(this);
        planMeetingLabel.setOnClickListener(this);
        g_joinMeetingLabel.setOnClickListener(this);
        g_myMeetingLabel.setOnClickListener(this);

        // Runs after every findViewById above, because initView touches the layouts and the list
        // view.
        initView();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.userBean = MainActivity.getUserBean();
        reqHandler = new ReqHandler(this, context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent each time the screen comes back, so meetings and the message
        // marker stay current after other activities.
        meetingListReq();
        messageReq();
    }

    private void messageReq(){
        // The literal tag "messageReq" is the one req_SUCCESS matches for the message marker.
        HttpConnect.GetMessageData("0","20",reqHandler,"messageReq");
    }

    private void initView() {

        // If reading host status throws, for example because userBean is null, the error is
        // printed and both layouts keep their XML visibility.
        try {
            if (userBean.getHostStatus()) {
                host_layout.setVisibility(View.VISIBLE);
                guest_layout.setVisibility(View.GONE);
            } else {
                host_layout.setVisibility(View.GONE);
                guest_layout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (meetingStateAdapter == null) {
            // The adapter is built once around the first, empty mList; later responses pass new
            // lists through setList.
            meetingStateAdapter = new IndexExpandMeetingsAdapter(mList, context);
        }
        meetingsListView.setOnHeaderUpdateListener(this);
        meetingsListView.setAdapter(meetingStateAdapter);

        // Load-more is turned off, so the load-more listener below only closes the footer if it is
        // ever triggered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // SmartRefreshLayout takes this height in dp.
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                meetingListReq();
                // The header closes after 1500 ms whether or not the response has arrived.
                refreshLayout.finishRefresh(1500);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                refreshLayout.finishLoadMore(1500);
            }
        });

    }

    private void meetingListReq() {
        // The request carries the user's login token and comes back tagged MY_MEETINGS_REQ.
        HttpConnect.QueryIndexMeetings(userBean.getLoginToken(), reqHandler, MY_MEETINGS_REQ);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Clicks on scanner_btn also come here but match no case, so they do nothing.
            case R.id.message_btn:
                PublicMethod.startActivity(context, MessageActivity.class);
                break;
            // The host and guest versions of a shortcut share a case and open the same activity.
            case R.id.joinMeetingLabel:
            case R.id.join_meeting_layout:
                PublicMethod.startActivity(context, JoinMeetingActivity.class);
                break;
            case R.id.myMeetingLabel:
            case R.id.my_meeting_layout:
                PublicMethod.startActivity(context, CalendarEventActivity.class);
                break;
            case R.id.planMeetingLabel:
                PublicMethod.startActivity(context, OrderMeetingActivity.class);
                break;
            case R.id.meetingNowLabel:
                createInstantMeetingReq();
                break;
        }
    }

    private void createInstantMeetingReq() {
        // The loading dialog stays open until req_SUCCESS for this tag or any req_ERROR closes it.
        loadingDialog = CommonUtil.createLoadingDialog(context);
        HttpConnect.CreateMeetingNow(reqHandler, INSTANT_MEETING_REQ);
    }

    @Override
    public void req_ERROR(int code, String message, String requestTag) {
        CommonUtil.closeLoadingDialog(loadingDialog);

        // Only a failed meeting-list request switches to the empty view; other failures just close
        // the dialog.
        if (MY_MEETINGS_REQ.equals(requestTag)) {
            default_view.setVisibility(View.VISIBLE);
            meetingsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String requestTag) {
        try{
        if (MY_MEETINGS_REQ.equals(requestTag)) {

            // A new outer list each time, so the adapter never holds groups from an earlier
            // response.
            mList = new ArrayList<>(2);

            List<MeetingStateBean> meetingStateBeanList = JsonUtil.getList(bean.getD(), MeetingStateBean.class, "unEnd");
            List<MeetingStateBean> meetingStateBeansOther = JsonUtil.getList(bean.getD(), MeetingStateBean.class, "end");
            // A missing group counts as empty.
            if (meetingStateBeanList == null) meetingStateBeanList = new ArrayList<>();
            if (meetingStateBeansOther == null) meetingStateBeansOther = new ArrayList<>();

            // The empty view is shown when both groups are empty.
            if (meetingStateBeanList.size() == 0 && meetingStateBeansOther.size() == 0) {
                default_view.setVisibility(View.VISIBLE);
                meetingsListView.setVisibility(View.GONE);
            } else {
                default_view.setVisibility(View.GONE);
                meetingsListView.setVisibility(View.VISIBLE);
                // "unEnd" goes first and "end" second, matching the titles in mTitle.
                mList.add(meetingStateBeanList);
                mList.add(meetingStateBeansOther);
                meetingStateAdapter.setList(mList);
                // Both groups are opened so every meeting shows without a tap.
                for (int i = 0; i < mList.size(); i++) {
                    meetingsListView.expandGroup(i);
                }
            }

        } else if (INSTANT_MEETING_REQ.equals(requestTag)) {

            CommonUtil.closeLoadingDialog(loadingDialog);
            meetingStartBean = JsonUtil.resultData(bean.getD(), MeetingStartBean.class);
            // The user's Zoom meeting settings are applied before the meeting starts.
            ZoomMeetingSettingHelper.initUserMeetingSetting();
            MeetingStartHelper.getInstance().startMeetingWithNumber(context, this, meetingStartBean, userBean);

        } else if("messageReq".equals(requestTag)){

            List<MessageBean> messageBeanList = JsonUtil.getList(bean.getD(), MessageBean.class, "msg");

            if(messageBeanList != null && messageBeanList.size() != 0){
                // "-1" is the fallback when no id has been stored, so the marker shows unless the
                // first message's id equals the stored one.
                String msgId = SPUtils.getValue("msgId","-1");
                if(msgId.equals(messageBeanList.get(0).getId())){
                    sign_btn.setVisibility(View.GONE);
                }else{
                    sign_btn.setVisibility(View.VISIBLE);
                }
            }
        }

        }catch (Exception e){
            // Any parse or view error is only printed, and the views keep their previous state.
            e.printStackTrace();
        }

    }

    @Override
    public View getPinnedHeader() {
        // Inflated without a parent, so the layout params are set here by hand.
        View headerView = getLayoutInflater().inflate(R.layout.meeting_group_item_layout, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // 更新标题
        try {
            // A negative position means no group is visible, so the header is left alone.
            if (meetingStateAdapter == null || firstVisibleGroupPos < 0)
                return;
            TextView tvTitle = headerView.findViewById(R.id.title);
            // The position indexes mTitle, which holds one title for each of the two groups.
            tvTitle.setText(mTitle[firstVisibleGroupPos]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // meetingStartBean is set only by an instant-meeting response. Once the meeting goes IDLE
        // the leave is reported under the tag "leave", which req_SUCCESS does not handle.
        if (meetingStartBean != null) {
            if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE)
                HttpConnect.leaveMeeting(meetingStartBean.getMeetingId(), reqHandler, "leave");
        }
    }
}
