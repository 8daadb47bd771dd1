/*
 * Checks a fixed set of runtime permissions (camera, external storage read and write, calendar
 * read and write, audio recording) against the given activity. It returns only those not yet
 * granted, in the order they appear in the array, as a String[] ready for a permission request.
 */
package com.vallaro.qymeeting.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {
    // 相机（头像）、存储、日历（会议提醒）、录音（会议）
    private static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 返回尚未授予的权限
     */
    public static String[] checkPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty array, never null, means everything is granted; if only camera and audio are
        // denied, the result is {CAMERA, RECORD_AUDIO}.
        return missing.toArray(new String[0]);
    }
}
