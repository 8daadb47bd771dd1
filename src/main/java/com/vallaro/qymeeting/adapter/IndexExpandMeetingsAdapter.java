/*
 * Feeds an ExpandableListView with meetings held as a list of groups, where each group is a list
 * of MeetingStateBean. Group headers take their text from the fixed two-entry title array, and
 * each child row shows the topic, the time span and the meeting number. setList swaps the whole
 * nested list and redraws. Tapping a row opens MeetingStateActivity with that row's bean in the
 * "meetingData" extra.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.ui.meeting.MeetingStateActivity;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.DateUtil;

import java.util.List;

/**
 * 首页会议列表：第0组待参加，第1组已结束；分组标题与吸顶标题用同一布局
 */
public class IndexExpandMeetingsAdapter extends BaseExpandableListAdapter {

    /**
     * getGroupView indexes this array by group position, so the outer list can hold at most two
     * groups; a third group would run past the array.
     */
    private String[] mTitle = {"待参加", "已结束"};
    private List<List<MeetingStateBean>> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public IndexExpandMeetingsAdapter(List<List<MeetingStateBean>> list, Context context) {
        this.mList = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<List<MeetingStateBean>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null outer list shows an empty view instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The outer list is read here without a null check. The list view only asks for children
        // of groups that getGroupCount reported, and that count is 0 when the list is null.
        List<MeetingStateBean> group = mList.get(groupPosition);
        return group == null ? 0 : group.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the data changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header view is reused when one is given; only its title text is rewritten.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.meeting_group_item_layout, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText(mTitle[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_meeting_state_item, parent, false);
        }
        // The bean is final so the click listener can capture it. The time text shows the start
        // date and time, a full-width tilde, then only the end time. For example, a meeting from
        // 09:00 to 10:30 shows its start date followed by "09:00～10:30", and the end date is never
        // shown.
        final MeetingStateBean bean = mList.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.meeting_topic)).setText(bean.getTopic());
        ((TextView) convertView.findViewById(R.id.meeting_time)).setText(
                DateUtil.formatDate(bean.getStartTime().getTime(), "yyyy-MM-dd HH:mm") + "～"
                        + DateUtil.formatDate(bean.getEndTime().getTime(), "HH:mm"));
        ((TextView) convertView.findViewById(R.id.meeting_id)).setText("会议号：" + bean.getMeetingId());
        // The listener is set again on every bind because a recycled row may have shown another
        // meeting before; replacing it ties the click to the current bean.
        convertView.findViewById(R.id.item_layout).setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {
                Intent i = new Intent(context, MeetingStateActivity.class);
                // The bean can travel in the Intent because it is Serializable through BaseBean.
                i.putExtra("meetingData", bean);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
