/*
 * Lists one level of contacts for a management screen where people can be ticked. Department rows
 * hide their checkbox and open a nested ContactsManagerActivity with the department id under
 * "key". Person rows show the checkbox. Every checkbox change writes both a changed flag and the
 * new select state onto the bean, so each bean records whether it was toggled as well as its
 * current state. setContactsList replaces the list and refreshes all rows.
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
import com.vallaro.qymeeting.ui.contacts.ContactsManagerActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.CustomSingleClick;

import java.util.List;

public class ContactsManagerAdapter extends RecyclerView.Adapter<ContactsManagerAdapter.MyHolder> {

    private Context context;
    private LayoutInflater layoutInflater;

    private List<ContactsBean> contactsList;

    public ContactsManagerAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setContactsList(List<ContactsBean> contactsList) {
        this.contactsList = contactsList;
        notifyDataSetChanged();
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
        // The state is restored before the listener is attached, so binding a row never marks its
        // bean as changed. Only a later change of the box calls setChange(true).
        holder.check_btn.setChecked(bean.isSelect());
        if (bean.isIsdepart()) {
            // Cancelling a pending avatar load for this recycled ImageView keeps a person's photo
            // from overwriting the group icon.
            Picasso.with(context).cancelRequest(holder.Icon);
            holder.Icon.setImageResource(R.mipmap.group_icon);
            holder.arrow.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the checkbox's space in the row, so department rows
            // take the same layout as person rows.
            holder.check_btn.setVisibility(View.INVISIBLE);
            holder.itemLayout.setOnClickListener(new CustomSingleClick() {
                @Override
                protected void OnSingleClick(View view) {
                    // A department with an empty departList shows a toast saying it has no members
                    // instead of opening a screen. getDepartList must not be null.
                    if (bean != null && bean.getDepartList().size() != 0) {
                        Intent i = new Intent(context, ContactsManagerActivity.class);
                        i.putExtra("key", bean.getId());
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "该部门暂无人员", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            holder.check_btn.setVisibility(View.VISIBLE);
            // A null or empty photo loads the bundled default icon with the same round transform.
            // A failed URL falls back to default_icon.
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
            // Setting this listener replaces the navigation listener a recycled department row may
            // still carry, so tapping a person row does nothing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        // This listener is attached for both kinds of row. On a department row the checkbox is
        // invisible and so receives no taps.
        holder.check_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The changed flag is set on every toggle, including one that flips the box back
                // to its loaded state, so it means the bean was touched, not that its value
                // differs.
                bean.setChange(true);
                bean.setSelect(isChecked);
            }
        });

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
        private CheckBox check_btn;
        private View arrow;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            Icon = itemView.findViewById(R.id.img);
            nameTv = itemView.findViewById(R.id.name_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
            check_btn = itemView.findViewById(R.id.check_btn);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }

}
