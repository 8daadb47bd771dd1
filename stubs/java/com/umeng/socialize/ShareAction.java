// Stand-in for the share SDK's share action: not the real SDK; a plain replacement so the app runs.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Hands the text (or the link) to the platform: an SMS intent for SMS, a plain-text send intent to
 * the WeChat or QQ app otherwise, and reports through the callback.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mWeb;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        String text = mWeb != null ? mWeb.toText() : mText;
        Intent intent;
        if (mPlatform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            boolean qq = mPlatform == SHARE_MEDIA.QQ || mPlatform == SHARE_MEDIA.QZONE;
            intent.setPackage(qq ? "com.tencent.mobileqq" : "com.tencent.mm");
        }
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(mPlatform, e);
            }
            return;
        }
        if (mCallback != null) {
            mCallback.onResult(mPlatform);
        }
    }
}
