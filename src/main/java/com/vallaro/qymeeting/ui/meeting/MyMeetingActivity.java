/*
 * Shows the user's meetings in two tabs, each a MeettingListFragment in a ViewPager, with the tab
 * strip bound to the pager so that swiping and tapping stay in step.
 */
package com.vallaro.qymeeting.ui.meeting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.adapter.MyPagerAdapter;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.fragement.MeettingListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingActivity extends BaseActivity {

    private Button back_btn;
    private TextView top_center_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles by position: index 0 pairs with the fragment created with "0", and index 1 with
     * the one created with "1".
     */
    private String[] titles = {"待参加","已结束"};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    public void inflateContentView() {
        setContentView(R.layout.activity_my_meeting);
    }

    public void configData() {

    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);

        top_center_title.setText("我的会议");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));

        // The order in which fragments are added sets the page order, so it must match titles; the
        // string is what newInstance receives for each page.
        fragmentList.add(MeettingListFragment.newInstance("0"));
        fragmentList.add(MeettingListFragment.newInstance("1"));

        // The adapter takes fragmentList as its pages and uses this activity's support fragment
        // manager.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles are set again after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(titles[0]);
        tabLayout.getTabAt(1).setText(titles[1]);

    }

    @Override
    public void createBindNetReq() {

    }
}
