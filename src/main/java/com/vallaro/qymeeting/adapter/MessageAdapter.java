/*
 * Binds a list of MessageBean to RecyclerView rows, with one inflated item layout per holder.
 * MyHolder looks up the three text views once, and onBindViewHolder fills them from the message at
 * that position. setMessageList replaces the list and redraws every row; a null list gives zero
 * rows.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.MessageBean;
import com.vallaro.qymeeting.util.DateUtil;

import java.util.List;

/**
 * 通知列表，每行显示标题、内容和时间
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyHolder> {

    private Context context;
    private LayoutInflater layoutInflater;

    private List<MessageBean> messageList;

    public MessageAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setMessageList(List<MessageBean> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_message_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // This is only called for positions below getItemCount, so a null list never reaches this
        // line.
        MessageBean bean = messageList.get(position);
        holder.titleTv.setText(bean.getTitle());
        holder.contentTv.setText(bean.getContent());
        // createTime is already epoch milliseconds and goes straight to the formatter, unlike the
        // Date fields the meeting adapters unwrap with getTime.
        holder.timeTv.setText(DateUtil.formatDate(bean.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private TextView timeTv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.msg_title);
            contentTv = itemView.findViewById(R.id.msg_content);
            timeTv = itemView.findViewById(R.id.msg_time);
        }
    }
}
