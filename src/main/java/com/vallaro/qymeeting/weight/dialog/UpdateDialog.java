/*
 * Shows a centred update notice filled from an UpdateBean, with a confirm button that opens the
 * bean's client URL in a browser and then closes the dialog. setData must run before the first
 * show, because onCreate calls initView, which reads the bean at once. When the bean marks the
 * update as forced, confirming is the only way to close the dialog.
 */
package com.vallaro.qymeeting.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.UpdateBean;

/**
 * 检测到版本更新时弹出的对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Button bt_confirm;
    private Button bt_cancel;
    private TextView version_code;
    private TextView content_tv;
    private View vertical_line;

    private DialogClick dialogClick;

    private Context context;

    public static UpdateDialog dialog;

    private UpdateBean updateBean;

    /**
     * Replaces the shared static dialog field on each call, so it refers only to the latest
     * instance.
     */
    public static UpdateDialog GetInstant(Context context) {
        dialog = new UpdateDialog(context);
        return dialog;
    }

    public UpdateDialog(@NonNull Context context) {
        this(context, R.style.customDialog);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setData(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    public void addDialogClick(DialogClick dialogClick){
        this.dialogClick = dialogClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);

        //设置宽度
        params.width = (int) (size.x * 0.75);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // Outside taps never close it; the back key still does unless initView makes a forced
        // update non-cancelable.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        version_code = findViewById(R.id.version_code);
        content_tv = findViewById(R.id.content_tv);
        bt_confirm = findViewById(R.id.btnConfirm);
        bt_cancel = findViewById(R.id.btnCancel);

        vertical_line = findViewById(R.id.vertical_line);

        content_tv.setText(updateBean.getUpdateDescription());
        version_code.setText(updateBean.getVersionNumber());

        // The divider is hidden together with the cancel button so the confirm button stands
        // alone, and setCancelable(false) also blocks the back key.
        if(updateBean.isForceUpdate()){
            bt_cancel.setVisibility(View.GONE);
            vertical_line.setVisibility(View.GONE);

            setCancelable(false);
        }

        bt_cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnConfirm:
                turnToWeb();
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * 点击确定后在浏览器中打开客户端下载地址
     */
    private void turnToWeb(){
        Intent intent =new Intent();
        // These strings equal Intent.ACTION_VIEW and Intent.CATEGORY_BROWSABLE; if no installed
        // app can handle the URI, startActivity throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri uri = Uri.parse(updateBean.getClientUrl());
        intent.setData(uri);
        context.startActivity(intent);
    }

    public interface DialogClick{
        void onDialogClick(String leftContent, String rightContent);
    }
}
