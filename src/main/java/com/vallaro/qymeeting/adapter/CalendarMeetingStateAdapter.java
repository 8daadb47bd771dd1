/*
 * Shows a list of meetings as rows, each with a topic and a start–end time range, and opens
 * MeetingStateActivity for the tapped meeting. setMeetingsList keeps the given list and redraws
 * every row. Until it is called the list is null and getItemCount reports zero rows. Each bind
 * reads one MeetingStateBean and gives the row a click handler that passes that same bean on as
 * the "meetingData" extra.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class CalendarMeetingStateAdapter extends RecyclerView.Adapter<CalendarMeetingStateAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;


    public CalendarMeetingStateAdapter(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    private List<MeetingStateBean> mList;

    /**
     * The list is stored as given, not copied, and notifyDataSetChanged rebinds every visible row
     * rather than animating individual changes.
     */
    public void setMeetingsList(List<MeetingStateBean> meetingsList){
        this.mList = meetingsList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_calendar_meeting_state_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final MeetingStateBean bean = mList.get(position);
        holder.mTopic.setText(bean.getTopic());
        // Both ends are formatted with "HH:mm" and joined by a full-width tilde, so a meeting from
        // 9:00 to 10:30 shows as "09:00～10:30". A bean with a null start or end time throws here.
        String endDate = DateUtil.formatDate(bean.getStartTime().getTime(), "HH:mm") + "～"
                +DateUtil.formatDate(bean.getEndTime().getTime(), "HH:mm");
        holder.mDec.setText(endDate);
        holder.jMBtn.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {
                Intent i = new Intent(context, MeetingStateActivity.class);
                // The whole bean goes into the Intent, which compiles only because
                // MeetingStateBean is Serializable or Parcelable; the started screen reads it back
                // under the same key.
                i.putExtra("meetingData", bean);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before any data arrives.
        return mList == null? 0 :mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{


        ImageView hostImg;
        TextView mTopic;
        TextView mDec;
        LinearLayout jMBtn;

        public MyViewHolder(@NonNull View view) {
            super(view);
            hostImg = view.findViewById(R.id.host_img);
            mTopic = view.findViewById(R.id.meeting_topic);
            mDec = view.findViewById(R.id.meeting_dec);
            jMBtn = view.findViewById(R.id.my_info_item);
        }
    }
}
