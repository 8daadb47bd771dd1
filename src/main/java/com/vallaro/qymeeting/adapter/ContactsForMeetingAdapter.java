/*
 * Lists one level of contacts for picking meeting participants, with a checkbox on every row. A
 * department opens a nested ContactsForMeetingActivity for its members, carrying the department id
 * under "key" along with the actionFlag and meetingId given to setValue, so every deeper screen
 * works on the same task and meeting. Checking a department hands the new state and the bean to
 * ContactsManager.SetContactsCheckState. Checking a person only sets that bean's select flag. The
 * beans hold the selection: each bind reads isSelect and isEnable from them, so choices survive
 * scrolling and rebinding.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.ui.contacts.ContactsForMeetingActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.ContactsManager;
import com.vallaro.qymeeting.util.CustomSingleClick;

import java.util.List;

public class ContactsForMeetingAdapter extends RecyclerView.Adapter<ContactsForMeetingAdapter.MyHolder> {

    private Context context;
    private LayoutInflater layoutInflater;

    private List<ContactsBean> contactsList;
    /**
     * -1 and "" are what a nested screen receives if setValue was not called before a department
     * is tapped.
     */
    private int actionFlag = -1;
    private String meetingId = "";

    public ContactsForMeetingAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setContactsList(List<ContactsBean> contactsList) {
        this.contactsList = contactsList;
        notifyDataSetChanged();
    }

    /**
     * The click handler reads these fields when the tap happens, not at bind time, so a call made
     * after binding still reaches rows already on screen.
     */
    public void setValue(int actionFlag,String meetingId){
        this.actionFlag = actionFlag;
        this.meetingId = meetingId;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_contacts_manager_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final ContactsBean bean = contactsList.get(position);
        holder.nameTv.setText(bean.getName());
        // Drop the recycled row's listener so setChecked does not update the previous bean
        holder.check_btn.setOnCheckedChangeListener(null);
        if (bean.isIsdepart()) {
            // The checked state is restored while no listener is attached, so rebinding neither
            // touches the previous bean nor fires SetContactsCheckState for this one.
            holder.check_btn.setChecked(bean.isSelect());
            // A bean whose isEnable is false shows a checkbox the user cannot toggle, for
            // departments and people alike.
            holder.check_btn.setEnabled(bean.isEnable());
            Picasso.with(context).cancelRequest(holder.Icon);
            holder.Icon.setImageResource(R.mipmap.group_icon);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(new CustomSingleClick() {
                @Override
                protected void OnSingleClick(View view) {
                    // A department with an empty departList shows the no-members toast instead of
                    // opening a screen. getDepartList must not be null.
                    if (bean != null && bean.getDepartList().size() != 0) {
                        Intent i = new Intent(context, ContactsForMeetingActivity.class);
                        // Only the department id is passed, not the bean, unlike ContactsAdapter,
                        // which passes the bean.
                        i.putExtra("key", bean.getId());
                        i.putExtra("actionFlag",actionFlag);
                        i.putExtra("meetingId",meetingId);
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "该部门暂无人员", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // This listener is attached after setChecked, so only a later change of the box, such
            // as a user tap, reaches ContactsManager.
            holder.check_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ContactsManager.SetContactsCheckState(isChecked, bean);
                }
            });
        } else {
            holder.check_btn.setChecked(bean.isSelect());
            holder.check_btn.setEnabled(bean.isEnable());
            if (!TextUtils.isEmpty(bean.getPhoto())) {
                Picasso.with(context)
                        .load(bean.getPhoto())
                        .transform(new CircleTransform())
                        .error(R.mipmap.default_icon)
                        .into(holder.Icon);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.default_icon)
                        .transform(new CircleTransform())
                        .into(holder.Icon);
            }
            holder.arrow.setVisibility(View.GONE);
            // Clearing the click listener removes the one a recycled department row left behind,
            // so tapping a person row opens nothing and selection goes through the checkbox alone.
            holder.itemLayout.setOnClickListener(null);
            holder.check_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A person's choice is stored only on the bean and does not pass through
                    // ContactsManager.
                    bean.setSelect(isChecked);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contactsList == null ? 0 : contactsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the default view type and one layout. Departments and people differ only
        // in how they are bound.
        return super.getItemViewType(position);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView Icon;
        private TextView nameTv;
        private LinearLayout itemLayout;
        private View arrow;
        private CheckBox check_btn;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            Icon = itemView.findViewById(R.id.img);
            nameTv = itemView.findViewById(R.id.name_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
            arrow = itemView.findViewById(R.id.arrow);
            check_btn = itemView.findViewById(R.id.check_btn);
        }
    }

}
