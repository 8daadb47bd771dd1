/*
 * The pair of callbacks that ReqHandler invokes on its thread, each carrying the original request
 * code.
 */
package com.vallaro.qymeeting.lister;

import com.vallaro.qymeeting.model.BaseBean;

/**
 * 请求回调接口
 */
public interface ReqHanderCall {

	void req_SUCCESS(BaseBean result, String requestCode);

	void req_ERROR(int errorCode, String msg, String requestCode);
}
