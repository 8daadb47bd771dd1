/*
 * Presents a full-screen, bottom-anchored share sheet and sends a link to WeChat, QQ or SMS
 * through the Umeng ShareAction API. createWindow stores the share content and context in fields,
 * builds and shows the PopupWindow, and registers this object as the click handler for each
 * option. onClick maps the tapped view to a platform, first checks that the WeChat or QQ app is
 * installed, and calls initShare; the Umeng callback then dismisses the popup and shows a toast
 * with the outcome. The popup is held in a static field shared by all instances, so the callback
 * and cancel path act on the most recently created window.
 */
package com.vallaro.qymeeting.weight.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vallaro.qymeeting.R;

import java.util.List;

public class SharePopupWindow implements View.OnClickListener{
    private static PopupWindow mSharePopupWindow;
    private String mPlatform;

    private boolean outsideTouchable = true;
    private View home_view = null;
    private LinearLayout share_weichat, share_qq, share_sms;
    private TextView share_linear_blank;
    private Button share_button_cancel;

    private Context context;
    private String shareImgUrl;
    private String shareLinkUrl;
    private String shareTitle;
    private String shareDesc;

    /**
     * 方法作用：弹出分享弹窗
     */
    public PopupWindow createWindow(View home_view, Context context, String shareImgUrl,
                                                   String shareLinkUrl, String shareTitle, String shareDesc) {
        this.home_view = home_view;
        this.context = context;
        this.shareImgUrl = shareImgUrl;
        this.shareLinkUrl = shareLinkUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;

        // 1.加载弹窗布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout parameters are not applied; the
        // PopupWindow's MATCH_PARENT size governs it instead.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.share_popupwindow, null);
        share_weichat = linearLayout.findViewById(R.id.share_weichat);
        share_qq = linearLayout.findViewById(R.id.share_qq);
        share_sms = linearLayout.findViewById(R.id.share_sms);
        share_button_cancel = linearLayout.findViewById(R.id.share_button_cancel);
        share_linear_blank = linearLayout.findViewById(R.id.share_linear_blank);

        // 2.依附的LinearLayout声明popupWindow
        mSharePopupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 3.设置Touchable和outsideTouchable两个属性和背景色
        mSharePopupWindow.setFocusable(true);
        mSharePopupWindow.setOutsideTouchable(outsideTouchable);
        mSharePopupWindow.update();
        // A non-null background lets the popup respond to outside touches and the back key on
        // older platform versions; an empty BitmapDrawable adds no visible fill.
        mSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 4.设置动画，使用style方式
        mSharePopupWindow.setAnimationStyle(R.style.style_share_popupwindow);
        // 5.设置好后显示PopupWindow悬浮窗口
        mSharePopupWindow.showAtLocation(home_view, Gravity.BOTTOM, -1, -1);

        share_weichat.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_sms.setOnClickListener(this);
        share_button_cancel.setOnClickListener(this);
        share_linear_blank.setOnClickListener(this);

        return mSharePopupWindow;
    }

    @Override
    public void onClick(View view) {
        // The starting platform is not in the set tested below, so cancel and blank-area taps,
        // which leave it unchanged, fall through both checks without sharing or showing a toast.
        SHARE_MEDIA share_type = SHARE_MEDIA.GOOGLEPLUS;
        String content = "";
        // Starts true so that SMS, which has no install check, and the dismiss cases skip the
        // not-installed toast.
        boolean isInstalled = true;

        switch (view.getId()){
            case R.id.share_weichat:
                share_type = SHARE_MEDIA.WEIXIN;
                content = "您尚未安装微信!";
                isInstalled = isWeixinAvilible(context);
                break;
            case R.id.share_qq:
                share_type = SHARE_MEDIA.QQ;
                content = "您尚未安装QQ!";
                isInstalled = isQQClientAvailable(context);
                break;
            case R.id.share_sms:
                share_type = SHARE_MEDIA.SMS;
                break;
            case R.id.share_button_cancel:
            case R.id.share_linear_blank:
                if(mSharePopupWindow.isShowing()){
                    mSharePopupWindow.dismiss();
                }
                break;
        }

        if(isInstalled){
            // Only these five platforms reach initShare; the switch above can select WEIXIN, QQ
            // and SMS.
            if(share_type == SHARE_MEDIA.WEIXIN || share_type == SHARE_MEDIA.WEIXIN_CIRCLE
                    || share_type == SHARE_MEDIA.QQ || share_type == SHARE_MEDIA.QZONE
                    || share_type == SHARE_MEDIA.SMS){
                initShare(context, share_type,shareTitle, shareDesc,shareLinkUrl, shareImgUrl, umShareListener);
            }
        }else {//未安装
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享
     */
    public static void initShare(Context context, SHARE_MEDIA share_media, String title, String text, String linkurl,
                                 String imgUrl, UMShareListener mUMShareListener) {
        try {
            // The cast requires an Activity context; if it fails, or anything below throws, the
            // exception is caught and printed and no share happens.
            ShareAction shareAction = new ShareAction((Activity) context);
            // SMS sends only the description text; the link, title and thumbnail are used only for
            // the other platforms.
            if(share_media == SHARE_MEDIA.SMS){
                shareAction.setPlatform(share_media).withText(text).setCallback(mUMShareListener);
            } else {
                // The thumbnail is the bundled app icon resource rather than an image loaded from
                // a URL.
                UMImage image = new UMImage(context, R.mipmap.app_icon);

                shareAction.setPlatform(share_media)
                        .setCallback(mUMShareListener);

                UMWeb web = new UMWeb(linkurl);
                web.setTitle(title);
                web.setThumb(image);
                web.setDescription(text);
                shareAction = shareAction.withMedia(web);
            }

            shareAction.share();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分享结果回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each outcome closes whichever popup the static field currently holds before showing
            // the toast.
            mSharePopupWindow.dismiss();
            showMessage(context, platform," 分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            mSharePopupWindow.dismiss();
            showMessage(context, platform," 分享失败");
            Log.e("UMENG", "分享失败", t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mSharePopupWindow.dismiss();
            showMessage(context, platform," 分享取消");
        }
    };

    /**
     * 分享结果提示
     * @param share_media
     * @param content (成功显示提示文字：分享成功，失败显示提示文字：分享失败)
     */
    public static void showMessage( Context context, SHARE_MEDIA share_media, String content){
        // Only WEIXIN and QQ get a display name; any other platform, such as SMS, leaves the
        // prefix empty, so the toast shows only the passed text, e.g. " 分享成功".
        String sharePlatform = "";
        if(share_media.toString().equals("WEIXIN")){
            sharePlatform = "微信";
        }
        if(share_media.toString().equals("QQ")){
            sharePlatform = "QQ";
        }
        Toast.makeText(context, sharePlatform + content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断手机中是否有QQ应用
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic package info only; a null list is treated as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either the lite or the standard QQ package counts, compared ignoring case; the
                // WeChat check below uses an exact match on a single package.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断手机中是否有微信应用
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
