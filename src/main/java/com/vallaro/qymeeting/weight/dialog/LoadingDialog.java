/*
 * Dialog in the customDialog style showing the dialog_loading layout; it stays up until it is
 * dismissed.
 */
package com.vallaro.qymeeting.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.vallaro.qymeeting.R;

/**
 * 网络请求时的加载框：进度圈 + 文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Touches outside don't close it, while Back still can, since cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
