/*
 * Shows contact search results as person rows with avatar, name and checkbox, reusing the contacts
 * manager row layout with its arrow hidden. Checking a row marks its bean as changed and stores
 * the new select state on it. A row whose bean is not enabled shows a fixed, disabled checkbox and
 * gets no listener. setContactsList swaps in a new result list and redraws all rows.
 */
package com.vallaro.qymeeting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.util.CircleTransform;

import java.util.List;

public class ContactsSearchAdapter extends RecyclerView.Adapter<ContactsSearchAdapter.MyHolder>{

    private Context context;
    private LayoutInflater layoutInflater;

    private List<ContactsBean> contactsList;

    public ContactsSearchAdapter(Context context){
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
        View view = layoutInflater.inflate(R.layout.adapter_contacts_manager_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final ContactsBean bean = contactsList.get(position);

        holder.nameTv.setText(bean.getName());

        // A null or empty photo loads the bundled default icon through the same round transform. A
        // URL that fails to load falls back to default_icon.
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
        // Every result is bound as a person row, whatever its isIsdepart value, so the shared
        // layout's navigation arrow is always hidden.
        holder.arrow.setVisibility(View.GONE);

        // Drop the recycled row's listener so it cannot update the previous bean
        holder.check_btn.setOnCheckedChangeListener(null);
        // Enabled and checked states come from the bean before any listener exists, so restoring
        // them marks nothing as changed.
        holder.check_btn.setEnabled(bean.isEnable());
        holder.check_btn.setChecked(bean.isSelect());
        // Returning here leaves a disabled row with no listener at all, since the one from its
        // previous binding was cleared above. Its bean is never updated from this screen.
        if (!bean.isEnable()){
            return;
        }

        holder.check_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle sets the changed flag, even one back to the original state, before
                // storing the new selection.
                bean.setChange(true);
                bean.setSelect(b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactsList==null? 0:contactsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the default view type and one layout.
        return super.getItemViewType(position);
    }

    class MyHolder extends RecyclerView.ViewHolder{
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
