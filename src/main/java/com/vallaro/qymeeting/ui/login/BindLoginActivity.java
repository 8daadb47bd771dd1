/*
 * Screen with a back button and a confirm button; back closes the screen, and confirm opens
 * MainActivity.
 */
package com.vallaro.qymeeting.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.MainActivity;

public class BindLoginActivity extends BaseActivity {
    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_bind_login);
    }

    @Override
    public void configData() {

    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.back_btn);
        cPwdEdit = findViewById(R.id.pwd_edit);
        confirmBtn = findViewById(R.id.confirm_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just closes this screen; nothing is sent.
                finish();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // Unlike the back button, confirm does not call finish after starting
                // MainActivity.
                startActivity(intent);
            }
        });
    }

    /////////Func/////////
    private Button backBtn,confirmBtn;
    private EditText cPwdEdit;
}
