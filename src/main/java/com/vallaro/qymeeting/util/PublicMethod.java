/*
 * Starts an activity of the given class from any Context, adding a new-task flag when the context
 * is not itself an Activity, so application or service contexts also work.
 */
package com.vallaro.qymeeting.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PublicMethod {

    /**
     * 打开界面；非 Activity 的 Context 需要 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
