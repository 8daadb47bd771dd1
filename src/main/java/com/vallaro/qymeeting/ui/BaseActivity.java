/*
 * Base class for the app's screens: onCreate calls five abstract hooks in a fixed order. Set the
 * context, inflate the layout, prepare data, bind views, then start network requests. Subclasses
 * depend on this order, since findViewById works only after the layout is inflated and request
 * handlers need the context. An exception in any hook is printed and the remaining hooks are
 * skipped, but the activity stays open.
 */
package com.vallaro.qymeeting.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.util.ActivityManager;
import com.vallaro.qymeeting.weight.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected ReqHandler reqHandler;
    protected Context context;
    /**
     * Fetched once per activity from the shared manager, which subclasses use to register
     * themselves and to exit the app.
     */
    protected ActivityManager activityManager = ActivityManager.getInstance();
    protected LoadingDialog loadingDialog;
    protected Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getMContext();
            inflateContentView();
            configData();
            initView();
            createBindNetReq();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public abstract void getMContext();

    public abstract void inflateContentView();

    public abstract void configData();

    public abstract void initView();

    public abstract void createBindNetReq();
}
