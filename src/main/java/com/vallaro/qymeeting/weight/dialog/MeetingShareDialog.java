/*
 * Shows a centred, fixed-width confirmation after a meeting is created. Its title, meeting number
 * and topic text come from a MeetingStateBean passed to setData. The bean and title must be set
 * before the dialog is first shown, because onCreate calls initView, which reads them at once. The
 * confirm button builds an invitation from the bean's number, password, link and topic, copies it
 * to the clipboard with a toast, and closes the dialog. The cancel and top close buttons only
 * close it.
 */
package com.vallaro.qymeeting.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.util.CommonUtil;

/**
 * 分享会议时弹出的对话框
 */
public class MeetingShareDialog extends Dialog implements View.OnClickListener {
    private Button bt_confirm;
    private Button bt_cancel;
    private Button top_close_btn;
    private TextView content_tv;
    private TextView meeting_id;
    private TextView dialog_title;

    private DialogClick dialogClick;

    /**
     * Default heading, replaced by whatever setData passes, including null.
     */
    private String title = "会议创建成功";
    private Context context;

    public static MeetingShareDialog dialog;

    private MeetingStateBean meetingStateBean;

    /**
     * Each call builds a new dialog and overwrites the shared static field, so the field refers
     * only to the most recently created instance.
     */
    public static MeetingShareDialog GetInstant(Context context) {
        dialog = new MeetingShareDialog(context);
        return dialog;
    }

    public MeetingShareDialog(@NonNull Context context) {
        this(context, R.style.customDialog);
    }

    public MeetingShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setData(MeetingStateBean bean,String title) {
        this.meetingStateBean = bean;
        this.title = title;
    }

    public void addDialogClick(DialogClick dialogClick){
        this.dialogClick = dialogClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_create_meeting);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        //设置宽度
        params.width = (int) (size.x * 0.75);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // Outside taps do not close the dialog; the back key still can, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        dialog_title = findViewById(R.id.dialog_title);
        meeting_id = findViewById(R.id.meeting_id);
        content_tv = findViewById(R.id.content_tv);
        bt_confirm = findViewById(R.id.btnConfirm);
        bt_cancel = findViewById(R.id.btnCancel);
        top_close_btn = findViewById(R.id.top_close_btn);

        dialog_title.setText(title);
        meeting_id.setText(meetingStateBean.getMeetingId());
        content_tv.setText("主题："+meetingStateBean.getTopic()+"已创建成功，已通过消息通知至参会人员，可选择其它方式继续邀请参会人员。");

        bt_cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);

        top_close_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnConfirm:
                copyContent();
                dismiss();
                break;
            case R.id.btnCancel:
            case R.id.top_close_btn:
                dismiss();
                break;
        }
    }

    /**
     * 复制内容至剪切板
     */
    private void copyContent(){
        // Placeholders are positional: the topic (%4$s) appears before the link (%3$s) in the
        // text, so the arguments below must stay in the order number, password, link, topic.
        String template = "我在企云视频中创建了一个会议，会议号码为：%1$s，入会密码为：%2$s，主题：%4$s，打开分享链接前来参会：%3$s";
        String content = String.format(template,meetingStateBean.getMeetingId(), meetingStateBean.getPassword(),meetingStateBean.getDownloadUrl(), meetingStateBean.getTopic());
        CommonUtil.setClipboard(context,content);
        Toast.makeText(context, "内容复制成功，请前往分享！", Toast.LENGTH_SHORT).show();
    }

    public interface DialogClick{
        void onDialogClick(String leftContent, String rightContent);
    }
}
