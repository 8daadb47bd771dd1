/*
 * Click listener base class that forwards a click to OnSingleClick only if at least one second has
 * passed since the last forwarded click on this same instance.
 */
package com.vallaro.qymeeting.util;

import android.view.View;

/**
 * 防止快速重复点击：距上次点击不足 1 秒的点击被忽略
 */
public abstract class CustomSingleClick implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Starting from 0 lets the first click through. Ignored clicks don't move lastClickTime,
        // so clicks 400 ms and 1000 ms after a handled one are ignored and handled, in that order.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            OnSingleClick(v);
        }
    }

    protected abstract void OnSingleClick(View v);
}
