/*
 * First login step: the user enters a company number, which is checked with the server before
 * moving on. Confirm rejects an empty entry with a toast; otherwise it shows a loading dialog and
 * sends CheckCompany tagged "checkCompany". An error reply closes the dialog and toasts the
 * server's message. A success closes it, stores the payload's clientUrl through SPUtils and opens
 * UserLoginActivity with the number as the "cNo" extra.
 */
package com.vallaro.qymeeting.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.CustomSingleClick;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

/**
 * 公司Id
 */

public class CompanyLoginActivity extends BaseActivity implements ReqHanderCall {
    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_company_login);
    }

    @Override
    public void configData() {

    }

    @Override
    public void createBindNetReq() {
        reqHandler = new ReqHandler(this,this);
    }

    @Override
    public void initView() {
        companyNoEdit = findViewById(R.id.company_no_edit);
        confirmBtn = findViewById(R.id.confirm_btn);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmBtn.setOnClickListener(new CustomSingleClick() {
            @Override
            protected void OnSingleClick(View view) {
                cofirm();
            }
        });
    }


    //////////Func///////////
    private EditText companyNoEdit;
    private Button confirmBtn,backBtn;
    private ProgressDialog mProgress;
    /**
     * Holds the last submitted number so req_SUCCESS can forward it; cofirm sets it before the
     * request goes out.
     */
    private String companyNo = "";

    private void cofirm() {
        companyNo = companyNoEdit.getText().toString();
        // Only an empty field is rejected; a value made of spaces passes and goes to the server as
        // typed.
        if (TextUtils.isEmpty(companyNo)){
            Toast.makeText(context,"企业编号不可为空!",Toast.LENGTH_SHORT).show();
        } else{
            checkCompanyReq(companyNo);
        }
    }

    private void checkCompanyReq(String data) {
        // The dialog is kept in loadingDialog so both reply callbacks can close it.
        loadingDialog  = CommonUtil.createLoadingDialog(context);
        HttpConnect.CheckCompany(data,reqHandler,"checkCompany");
    }


    @Override
    public void req_ERROR(int code, String msg, String req_ID) {
        CommonUtil.closeLoadingDialog(loadingDialog);
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String req_ID) {
        CommonUtil.closeLoadingDialog(loadingDialog);
        // req_ID is not checked because this screen sends a single kind of request.
        SPUtils.putValue("clientUrl",JsonUtil.readjsonString("clientUrl",bean.getD()));
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("cNo",companyNo);
        startActivity(intent);
    }
}
