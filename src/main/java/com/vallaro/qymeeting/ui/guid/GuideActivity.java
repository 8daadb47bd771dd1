/*
 * Shows a swipeable first-run guide of three full-screen images with a matching row of indicator
 * dots. initV builds one ImageView page and one dot for each entry of imgs, so pages and dots line
 * up by index, hands the pages to the inner adapter and listens for page changes. Selecting the
 * last page hides the dots and shows a button that opens StartActivity and closes the guide; any
 * other page shows the dots and highlights the one at its index.
 */
package com.vallaro.qymeeting.ui.guid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.StartActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {
    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_guide_layout);
    }

    @Override
    public void configData() {

    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void initView() {
        initV();
    }


    ////////////////FUNC-////////////////
    private int[] imgs = {R.drawable.guid_first_pic, R.drawable.guid_second_pic, R.drawable.guid_third_pic};
    /**
     * Pages are built once in initV and reused by the adapter; page i here matches dot i in
     * dotsContainer.
     */
    private List<View> viewList = new ArrayList<>();
    private ViewPager viewPager;
    private TextView turnBtn;
    private LinearLayout dotsContainer;


    private void initV() {
        viewPager = findViewById(R.id.guideViewPager);
        turnBtn = findViewById(R.id.turnBtn);
        dotsContainer = findViewById(R.id.dots_container);
        for (int i = 0; i < imgs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imgs[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);

            ImageView dot = new ImageView(this);
            // Just the first dot starts highlighted, matching the pager's starting page 0.
            if (i == 0) {
                dot.setImageResource(R.drawable.guide_dot_selected_bg);
            } else {
                dot.setImageResource(R.drawable.guide_dot_defult);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot after the first gets a 20-pixel left margin, so three dots have two gaps
            // between them.
            if (i > 0) {
                layoutParams.leftMargin = 20;
            }
            dot.setLayoutParams(layoutParams);
            dotsContainer.addView(dot);
        }
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With three images the last index is 2, so swiping to the third page swaps the
                // dots for the button.
                if (i == imgs.length - 1){
                    dotsContainer.setVisibility(View.GONE);
                    turnBtn.setVisibility(View.VISIBLE);
                    turnBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(GuideActivity.this, StartActivity.class));
                            finish();
                        }
                    });
                } else {
                    turnBtn.setVisibility(View.GONE);
                    dotsContainer.setVisibility(View.VISIBLE);
                    // Example: selecting page 1 sets dot 1 to the selected drawable and dots 0 and
                    // 2 back to the default one.
                    for (int j = 0; j < dotsContainer.getChildCount(); j++) {
                        ImageView dot = (ImageView) dotsContainer.getChildAt(j);
                        if (j == i) {
                            dot.setImageResource(R.drawable.guide_dot_selected_bg);
                        } else {
                            dot.setImageResource(R.drawable.guide_dot_defult);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Serves the prebuilt views from viewList instead of creating pages on demand; each page
     * object is the view itself.
     */
    private class MyPagerAdapter extends PagerAdapter{

        public MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are matched by identity because instantiateItem returns the very view it adds.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position),0);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the same view that instantiateItem added lets it be added again when the
            // page comes back.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed after
            // notifyDataSetChanged, so it destroys and re-creates them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
