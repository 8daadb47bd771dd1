/*
 * Describes one bottom tab: its two icons, title, tag and fragment class, plus a lazily inflated
 * view. setChecked switches that view between the grey normal look and the blue selected look.
 */
package com.vallaro.qymeeting.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallaro.qymeeting.R;

/**
 * 主界面底部的一个标签：图标 + 标题 + 对应的 Fragment
 */
public class TabItem {
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECT = Color.parseColor("#2D8CF0");

    private Context context;
    private int normalIcon;
    private int selectIcon;
    private String tag;
    private String title;
    private Class<? extends Fragment> fragment;

    private View view;
    private ImageView iconView;
    private TextView titleView;

    /**
     * tag 为空时以标题作为标签，各标签的标题不同
     */
    public TabItem(Context context, int normalIcon, int selectIcon, String tag, String title, Class<? extends Fragment> fragment) {
        this.context = context;
        this.normalIcon = normalIcon;
        this.selectIcon = selectIcon;
        // A null or empty tag falls back to the title, so tags are distinct only as long as titles
        // are.
        this.tag = TextUtils.isEmpty(tag) ? title : tag;
        this.title = title;
        this.fragment = fragment;
    }

    public String getTag() {
        return tag;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public View getView() {
        // Inflated once and reused; a fresh tab starts unchecked.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
            iconView = view.findViewById(R.id.tab_icon);
            titleView = view.findViewById(R.id.tab_title);
            titleView.setText(title);
            setChecked(false);
        }
        return view;
    }

    public void setChecked(boolean checked) {
        // Makes sure the icon and title views exist, so setChecked may be called before getView.
        getView();
        iconView.setImageResource(checked ? selectIcon : normalIcon);
        titleView.setTextColor(checked ? COLOR_SELECT : COLOR_NORMAL);
    }
}
