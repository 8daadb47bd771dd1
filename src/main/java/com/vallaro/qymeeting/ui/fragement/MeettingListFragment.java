/*
 * Shows one list of the user's meetings, chosen by a tag string that newInstance stores in the
 * fragment arguments. onCreate reads the tag and sends the first query, and pull-to-refresh sends
 * it again. req_SUCCESS parses the "list" key and either fills the adapter or shows the empty
 * view. A failed request shows a toast and the empty view.
 */
package com.vallaro.qymeeting.ui.fragement;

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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.MyMeetingStateAdapter;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.util.JsonUtil;

import java.util.List;

public class MeettingListFragment extends BaseFragment implements ReqHanderCall {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView meeting_list_view;
    private MyMeetingStateAdapter meetingStateAdapter;
    private ReqHandler reqHandler;
    private LinearLayout default_view;
    /**
     * Starts as "0" but onCreate overwrites it from the arguments.
     */
    private String tag = "0";

    /**
     * Putting the tag in the arguments lets it survive when the system recreates the fragment.
     */
    public static MeettingListFragment newInstance(String tag) {
        MeettingListFragment fragment = new MeettingListFragment();
        Bundle bun = new Bundle();
        bun.putString("tag", tag);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must come from newInstance.
        tag = getArguments().getString("tag");

        reqHandler = new ReqHandler(this, getActivity());
        // The query is sent only at creation, not on resume; after that the list changes only on
        // pull-to-refresh.
        queryMeetingList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        meeting_list_view = view.findViewById(R.id.meeting_list_view);
        default_view = view.findViewById(R.id.default_view);
        initView();
    }

    private void initView() {
        meeting_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (meetingStateAdapter == null) {
            // The adapter is kept for the life of the fragment and attached again to each new
            // view.
            meetingStateAdapter = new MyMeetingStateAdapter(getActivity());
        }
        meeting_list_view.setAdapter(meetingStateAdapter);
        // Only pull-to-refresh is used, so the load-more listener below just closes the footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryMeetingList();
                // Closes the header after 1500 ms no matter when the response arrives.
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

    private void queryMeetingList() {
        // The tag is sent as the query filter; the response tag is not checked because this is the
        // only request this fragment makes.
        HttpConnect.QueryMyMeetings(tag, reqHandler, "meetingData");
    }

    @Override
    public void req_ERROR(int code, String message, String requestTag) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        default_view.setVisibility(View.VISIBLE);
        meeting_list_view.setVisibility(View.GONE);
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String requestTag) {

        try {
            List<MeetingStateBean> meetingStateBeans = JsonUtil.getList(bean.getD(), MeetingStateBean.class, "list");
            // An empty or missing "list" shows the empty view instead of the list.
            if (meetingStateBeans == null || meetingStateBeans.size() == 0) {
                default_view.setVisibility(View.VISIBLE);
                meeting_list_view.setVisibility(View.GONE);
            } else {
                default_view.setVisibility(View.GONE);
                meeting_list_view.setVisibility(View.VISIBLE);
                meetingStateAdapter.setMeetingsList(meetingStateBeans);
            }
        }catch (Exception e){
            // Exceptions are only printed, so the previous list or empty view stays on screen.
            e.printStackTrace();
        }
    }
}
