/*
 * Static fields shared across the app: the server address, login state, app identity, agreement
 * pages, and the meeting status codes, which are sent as strings.
 */
package com.vallaro.qymeeting.config;

/**
 * 全局常量与登录后的运行时状态
 */
public class Constant {
    // 服务器地址（以 "/" 结尾）；运行与测试通过系统属性 qymeeting.host 指向本地服务
    public static String MAIN_HOST = System.getProperty("qymeeting.host", "http://localhost:8080/");

    // 登录后保存的状态
    public static String token = "";
    /**
     * These are mutable statics, so every screen sees the values set at the latest login.
     */
    public static boolean isAdmin = false;
    public static boolean isHost = false;

    public static String version = "1.0.0";
    public static String productName = "qymeeting";
    // 推送令牌，没有推送服务时为空
    public static String deviceToken = "";

    // 协议地址
    public static String user_service = "http://www.meeting-app.example/user_service.html";
    public static String privacy_service = "http://www.meeting-app.example/privacy_service.html";
    // 客服电话
    public static String tel = "400-000-0000";

    // 会议状态（服务器发送的字符串）："0" 未开始
    public static final String MEETING_OPEN = "1";
    /**
     * These codes are compared as strings. MEETING_END is also sent through
     * HttpConnect.updateMeetingStauts when a host hangs up a call.
     */
    public static final String MEETING_END = "2";
    public static final String MEETING_CANCEL = "3";
}
