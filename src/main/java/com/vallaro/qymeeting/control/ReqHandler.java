/*
 * Delivers network results to a screen's callback on the thread whose Looper this handler was
 * built on. Background code passes a parsed BaseBean and a request code to sendMessage, which
 * packs both into a Bundle. handleMessage unpacks them and routes by the bean's code: 0 goes to
 * req_SUCCESS, 12 clears the login state and returns to StartActivity, and any other code goes to
 * req_ERROR.
 */
package com.vallaro.qymeeting.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.util.ActivityManager;
import com.vallaro.qymeeting.util.PublicMethod;
import com.vallaro.qymeeting.util.SPUtils;

public class ReqHandler extends Handler {
    private ReqHanderCall reqHanderCall;
    private Context context;
	private int BAD_CODE = -1;


	public ReqHandler(ReqHanderCall reqHanderCall, Context context) {
		this.reqHanderCall = reqHanderCall;
        this.context = context;
	}

	/**
	 * A null result is dropped here, so the caller gets no callback at all for that request.
	 */
	public void sendMessage(BaseBean result, String requestCode) {
		if (result == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("requestCode", requestCode);
		bundle.putSerializable("result", result);
		Message msg = obtainMessage();
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		String requestCode = msg.getData().getString("requestCode");
		BaseBean result = (BaseBean) msg.getData().getSerializable("result");
		callBackMessageHandler(result, requestCode);
	}

	private void callBackMessageHandler(BaseBean result, String requestCode) {
		if (result == null) {
			reqHanderCall.req_ERROR(BAD_CODE, "empty return ", requestCode);
			return;
		}
		if (result.getC() == 0) {
			reqHanderCall.req_SUCCESS(result, requestCode);
		} else if (result.getC() == 12) {
            Toast.makeText(context, result.getM(), Toast.LENGTH_SHORT).show();
		    // Code 12 makes no req_ERROR call. Stored data and the in-memory token are cleared
		    // before StartActivity starts and the other activities close.
		    SPUtils.clear(context);
            Constant.token = "";
            PublicMethod.startActivity(context,StartActivity.class);
            ActivityManager.getInstance().finishOthersActivity(StartActivity.class);
        } else {
            reqHanderCall.req_ERROR(result.getC(), result.getM(), requestCode);
		}
	}
}
