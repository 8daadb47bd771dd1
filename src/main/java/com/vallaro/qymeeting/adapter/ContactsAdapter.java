/*
 * Lists one level of the contacts tree, where each ContactsBean is either a department or a
 * person, and binds both kinds into the same row layout. Tapping a department with members opens
 * ContactsActivity with that bean, so the next screen can show its departList. An empty department
 * only shows a toast. Tapping a person opens ContactsDetailActivity. Person rows load a round
 * avatar with Picasso and show an online or offline badge. setContactsList replaces the whole list
 * and refreshes all rows.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.ui.contacts.ContactsActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsDetailActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.CustomSingleClick;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyHolder>{

    private Context context;
    private LayoutInflater layoutInflater;

    private List<ContactsBean> contactsList;

    public ContactsAdapter(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setContactsList(List<ContactsBean> contactsList){
        this.contactsList = contactsList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_contacts_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final ContactsBean bean = contactsList.get(position);

        holder.nameTv.setText(bean.getName());
        // Rows are recycled between departments and people, so each branch sets the arrow, the
        // badge visibility and the click listener itself. Otherwise a row would keep the look and
        // the click target of the item it showed before.
        if (bean.isIsdepart()){
            // Cancelling first stops a person's avatar, still loading into this recycled
            // ImageView, from replacing the group icon when it arrives.
            Picasso.with(context).cancelRequest(holder.Icon);
            holder.Icon.setImageResource(R.mipmap.group_icon);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.state_view.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(new CustomSingleClick() {
                @Override
                protected void OnSingleClick(View view) {
                    // Only a department whose departList has entries opens a new screen.
                    // getDepartList must not return null here, or the tap throws.
                    if (bean != null && bean.getDepartList().size() != 0){
                        Intent i = new Intent(context, ContactsActivity.class);
                        i.putExtra("data", bean);
                        context.startActivity(i);
                    }else {
                        // The toast tells the user that this department has no members.
                        Toast.makeText(context, "该部门暂无人员", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            holder.state_view.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as online. Any other value, including null, shows
            // the offline badge, because equals is called on the literal.
            if ("1".equals(bean.getIsOnline())){
                holder.state_view.setBackgroundResource(R.mipmap.online_small);
            }else {
                holder.state_view.setBackgroundResource(R.mipmap.offline_small);
            }

            // A null or empty photo URL loads the bundled default icon through the same
            // CircleTransform, so every avatar gets the round shape. A URL that fails to load
            // falls back to default_icon through error().
            if(!TextUtils.isEmpty(bean.getPhoto())){
                Picasso.with(context)
                        .load(bean.getPhoto())
                        .transform(new CircleTransform())
                        .error(R.mipmap.default_icon)
                        .into(holder.Icon);
            }else{
                Picasso.with(context)
                        .load(R.mipmap.default_icon)
                        .transform(new CircleTransform())
                        .into(holder.Icon);
            }
            holder.arrow.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(new CustomSingleClick() {
                @Override
                protected void OnSingleClick(View view) {
                    Intent i = new Intent(context, ContactsDetailActivity.class);
                    i.putExtra("data", bean);
                    context.startActivity(i);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return contactsList==null? 0:contactsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the default gives every row one view type and so one layout. The
        // department/person split is made entirely in onBindViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        private ImageView Icon;
        private TextView nameTv;
        private LinearLayout itemLayout;
        private View arrow;
        private View state_view;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            Icon = itemView.findViewById(R.id.img);
            nameTv = itemView.findViewById(R.id.name_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
            arrow = itemView.findViewById(R.id.arrow);
            state_view = itemView.findViewById(R.id.state_view);
        }
    }

}
