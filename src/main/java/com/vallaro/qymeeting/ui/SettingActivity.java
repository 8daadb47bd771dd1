/*
 * Settings screen with three switches for video, voice and beauty. initCheckBox sets each switch
 * from its stored preference, false if none is saved. It then attaches listeners that write every
 * later toggle straight back to the same SpKey entry. Nothing is sent to a server, and values are
 * saved on each toggle, with no save button.
 */
package com.vallaro.qymeeting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.SpKey;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.SwitchButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button backBtn;
    private TextView top_center_title;
    private SwitchButton video_btn, voice_btn, beauty_btn;

    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);

    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void configData() {

    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        video_btn = findViewById(R.id.video_btn);
        voice_btn = findViewById(R.id.voice_btn);
        beauty_btn = findViewById(R.id.beauty_btn);

        top_center_title.setText("设置");
        backBtn.setOnClickListener(this);
        // Runs after findViewById, so the switch fields are set before they are read.
        initCheckBox();

    }

    private void initCheckBox() {
        // The stored values are applied before any listener is attached, so restoring them never
        // goes through the listeners.
        voice_btn.setChecked(SPUtils.getValue(SpKey.voice_status, false));
        video_btn.setChecked(SPUtils.getValue(SpKey.video_status, false));
        beauty_btn.setChecked(SPUtils.getValue(SpKey.beauty_status, false));

        video_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Writes on every toggle, so leaving the screen any way keeps the latest state.
                SPUtils.putValue(SpKey.video_status, isChecked);
            }
        });
        voice_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtils.putValue(SpKey.voice_status, isChecked);
            }
        });
        beauty_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtils.putValue(SpKey.beauty_status, isChecked);
            }
        });
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so every other click is ignored.
        if (v.getId() == R.id.back_btn) {
            this.finish();
        }
    }
}
