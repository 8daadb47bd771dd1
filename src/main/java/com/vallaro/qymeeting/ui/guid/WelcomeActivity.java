/*
 * Splash screen that waits 1.5 seconds and then routes to the guide on the first launch, or to
 * StartActivity on later ones, based on a flag kept through SPUtils.
 */
package com.vallaro.qymeeting.ui.guid;

import android.content.Intent;
import android.os.Handler;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.util.SPUtils;

/**
 * 启动页
 */

public class WelcomeActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_welcome_layout);
    }

    @Override
    public void initView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnToGuideOrStart();
            }
        },1500);


    }

    @Override
    public void configData() {
        // Defaults to true when nothing is stored, so a fresh install sees the guide.
        isFirstInstall = SPUtils.getValue("isFirstInstall",true);
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay routes nowhere.
        handler.removeCallbacksAndMessages(null);
    }

    /////////FUNC//////////
    private boolean isFirstInstall = true;

    private void turnToGuideOrStart() {
        Intent intent = new Intent();
        if (isFirstInstall){
            // Cleared before leaving, so the next launch reads false and goes straight to
            // StartActivity.
            SPUtils.putValue("isFirstInstall",false);
            intent.setClass(WelcomeActivity.this,GuideActivity.class);
        } else{
            intent.setClass(WelcomeActivity.this,StartActivity.class);
        }
        startActivity(intent);
        // Finished so that going back from the next screen does not return to the splash.
        finish();
    }
}
