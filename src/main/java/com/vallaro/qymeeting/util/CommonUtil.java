/*
 * Small helpers: a lower-case hex MD5 digest of UTF-8 text, a plain-text clipboard copy, and a
 * pair of calls that show a LoadingDialog and later close it.
 */
package com.vallaro.qymeeting.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.vallaro.qymeeting.weight.dialog.LoadingDialog;

import java.security.MessageDigest;

public class CommonUtil {

    /**
     * MD5，小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255, and %02x pads to two
                // digits: -1 becomes "ff" and 5 becomes "05", giving 32 characters for the 16-byte
                // digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null text, ends here and yields an empty string instead of
            // an exception.
            return "";
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void setClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 显示加载框并返回
     */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        // The dialog is already showing; keep the reference to pass to closeLoadingDialog.
        return dialog;
    }

    public static void closeLoadingDialog(LoadingDialog dialog) {
        // Accepts null and an already dismissed dialog, so it can be called on every exit path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
