/*
 * Initializes SPUtils with the application in onCreate. Android runs this before any activity, so
 * SPUtils is ready for every screen.
 */
package com.vallaro.qymeeting;

import android.app.Application;

import com.vallaro.qymeeting.util.SPUtils;

/**
 * 启动时把应用 Context 交给 SPUtils
 */
public class MeetingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
    }
}
