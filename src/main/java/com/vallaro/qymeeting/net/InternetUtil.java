/*
 * Sends HTTP requests through the shared OkHttp client from OkHttpUtil and turns every outcome
 * into JSON shaped like the server's c and m reply. RequstConnect blocks and returns the body
 * string. ReqConnect and FileUpdate enqueue the call and pass a parsed BaseBean and the request
 * code to ReqHandler, which moves them to its own thread. Transport failures and non-2xx replies
 * become a body with c set to -1, so callers receive them as req_ERROR codes, not as exceptions.
 */
package com.vallaro.qymeeting.net;

import android.util.Log;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.util.JsonUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络通讯公用类
 */
public class InternetUtil {

    /**
     * One JSON media type, shared by the POST bodies of both request methods.
     */
    private static MediaType mediaType = MediaType.parse("application/json");

    /**
     * 同步请求方式
     *
     * @param url
     * @param isPost
     * @param param
     * @return
     */
    public static String RequstConnect(String url, boolean isPost, String param) {
        Response response = null;
        String res = null;
        OkHttpClient client = null;

        // 请求参数含密码和令牌，不写入日志
        Log.e("reqResult", "url=" + url);
        try {
            client = OkHttpUtil.getInstance().getOkHttpClient();
            Request.Builder builder = new Request.Builder().addHeader("Content-Type", "application/json");
            // When isPost is false, param is ignored and a GET is sent to url.
            Request request = isPost ? builder.url(url).
                    method("POST", RequestBody.create(mediaType, param)).
                    build() : builder.url(url).get().build();

            // execute() blocks the calling thread until the reply arrives, so this must run off
            // the Android main thread. There, the network call throws
            // NetworkOnMainThreadException, which the catch below turns into c -1.
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                res = response.body().string();
            } else {
                // A non-2xx reply is replaced by a fixed c -1 body, so the HTTP status code is
                // lost here. ReqConnect, by contrast, puts the code in the message.
                res = "{\"c\":" + "-1" + ",\"m\":\"数据异常\"" + "}";
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = "{\"c\":-1,\"m\":\"请求异常\"}";
        }
        Log.e("reqResult", res);
        return res;
    }

    /**
     * 异步请求方式
     *
     * @param url
     * @param isPost
     * @param param
     * @param requestCode
     */
    public static void ReqConnect(String url, boolean isPost, String param, final String requestCode, final ReqHandler reqHandler) {
        OkHttpClient client = null;
        // 请求参数含密码和令牌，不写入日志
        Log.e("reqResult", "url=" + url);
        try {
            client = OkHttpUtil.getInstance().getOkHttpClient();
            Request.Builder builder = new Request.Builder().addHeader("Content-Type", "application/json");
            Request request = isPost ? builder.url(url).
                    method("POST", RequestBody.create(mediaType, param)).
                    build() : builder.url(url).get().build();

            // These callbacks run on an OkHttp worker thread, not the UI thread. They only call
            // reqHandler.sendMessage, which posts to the handler's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("error", "数据异常");
                    e.printStackTrace();
                    reqHandler.sendMessage(JsonUtil.resultData("{\"c\":-1,\"m\":\"请求异常\"}", BaseBean.class), requestCode);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        // The status code is spliced into the message; for example, a 500 reply
                        // becomes c -1 with a message ending in 500.
                        reqHandler.sendMessage(JsonUtil.resultData("{\"c\":-1,\"m\":\"服务器端错误: " + response.code() + "\"}", BaseBean.class), requestCode);
                        return;
                    }
                    // body().string() reads the whole body and closes it. How a body that is not
                    // valid JSON turns out depends on JsonUtil.resultData, and ReqHandler drops a
                    // null result without any callback.
                    String result = response.body().string();
                    BaseBean res = JsonUtil.resultData(result, BaseBean.class);
                    reqHandler.sendMessage(res, requestCode);
                    Log.e("result", result);
                }
            });
        } catch (Exception e) {
            // Failures while building the request, such as a null url, are printed here, and no
            // callback is sent.
            e.printStackTrace();
        }
    }

    /**
     * 图片文件上传
     *
     * @param file
     * @param requestCode
     * @param reqHandler
     */
    public static void FileUpdate(File file, final String requestCode, final ReqHandler reqHandler) {
        try {
            // Sends a multipart form with two parts. The parameter part is JSON holding only
            // loginToken, without the clientInfo that HttpConnect adds. The file part is always
            // named userHeadPic.jpg, whatever the real file is called.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            JSONObject json = new JSONObject();
            json.put("loginToken", Constant.token);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("parameter", json.toString())
                    .addFormDataPart("file", "userHeadPic.jpg", fileBody)
                    .build();
            Request request = new Request.Builder().url(Constant.MAIN_HOST + "qzymeeting/upload/userPicture").post(requestBody).build();

            OkHttpUtil.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("error", "数据异常");
                    e.printStackTrace();
                    reqHandler.sendMessage(JsonUtil.resultData("{\"c\":-1,\"m\":\"请求异常\"}", BaseBean.class), requestCode);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        reqHandler.sendMessage(JsonUtil.resultData("{\"c\":-1,\"m\":\"服务器端错误: " + response.code() + "\"}", BaseBean.class), requestCode);
                        return;
                    }
                    String result = response.body().string();
                    BaseBean res = JsonUtil.resultData(result, BaseBean.class);
                    reqHandler.sendMessage(res, requestCode);
                    Log.e("result", result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
