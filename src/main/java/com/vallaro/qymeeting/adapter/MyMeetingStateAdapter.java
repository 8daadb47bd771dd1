/*
 * Shows a flat list of MeetingStateBean in a RecyclerView, using the same row layout as the home
 * page's expandable list. Each bind writes the topic, time span and meeting number into the
 * holder's cached views. It also attaches a click handler that opens MeetingStateActivity with the
 * bean in the "meetingData" extra. setMeetingsList replaces the list and redraws; a null list
 * means no rows.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.ui.meeting.MeetingStateActivity;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.DateUtil;

import java.util.List;

/**
 * 我的会议列表，每行显示主题、时间和会议号，点击进入会议详情
 */
public class MyMeetingStateAdapter extends RecyclerView.Adapter<MyMeetingStateAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MeetingStateBean> mList;

    public MyMeetingStateAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setMeetingsList(List<MeetingStateBean> meetingsList) {
        this.mList = meetingsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_meeting_state_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The bean is final so the anonymous listener can capture this row's meeting.
        final MeetingStateBean bean = mList.get(position);
        holder.mTopic.setText(bean.getTopic());
        // The start is shown with date and minutes and the end with time only, joined by a
        // full-width tilde, so a 14:00 to 15:00 meeting ends in "14:00～15:00". Both times must be
        // non-null, because getTime is called on them directly.
        holder.mTime.setText(DateUtil.formatDate(bean.getStartTime().getTime(), "yyyy-MM-dd HH:mm") + "～"
                + DateUtil.formatDate(bean.getEndTime().getTime(), "HH:mm"));
        holder.mId.setText("会议号：" + bean.getMeetingId());
        // The listener is set again on every bind so that a recycled holder opens the meeting it
        // now shows, not the one it showed before.
        holder.itemLayout.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {
                Intent i = new Intent(context, MeetingStateActivity.class);
                i.putExtra("meetingData", bean);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row's views, which are found once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTopic;
        TextView mTime;
        TextView mId;
        LinearLayout itemLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            mTopic = view.findViewById(R.id.meeting_topic);
            mTime = view.findViewById(R.id.meeting_time);
            mId = view.findViewById(R.id.meeting_id);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }
}
