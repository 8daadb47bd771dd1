/*
 * Builds the JSON request body for each server call and hands it to InternetUtil.ReqConnect as a
 * POST to Constant.MAIN_HOST plus a fixed path. Every method starts from getCommonObject, which
 * adds a clientInfo block with the platform, app version, product name and OS release, and then
 * adds its own fields. Most calls read the login token from the shared Constant.token, a few take
 * it as an argument, and some send none. Results never come back from these methods: they arrive
 * later through the given ReqHandler, tagged with the requestCode passed in. An exception while
 * building the body is printed and not rethrown, so the caller then gets no callback.
 */
package com.vallaro.qymeeting.net;

import android.os.Build;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络接口
 */
public class HttpConnect {

    /**
     * 验证验证公司号
     *
     * @param companyNumber
     * @param reqHandler
     * @param requestCode
     */
    public static void CheckCompany(String companyNumber, ReqHandler reqHandler, String requestCode) {
        // Sends only the company number and clientInfo, with no login token. The answer arrives at
        // reqHandler under requestCode.
        try {
            JSONObject param = getCommonObject();
            param.put("companyNumber", companyNumber);
            String url = Constant.MAIN_HOST + "qzymeeting/company/queryCompanyInfoExist";
            // isPost is true, so ReqConnect sends param.toString() as a JSON POST body. Every
            // method below ends with this same call.
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录
     *
     * @param companyNumber
     * @param loginName
     * @param password
     * @param reqHandler
     * @param requestCode
     */
    public static void UserLogin(String companyNumber, String loginName, String password, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("companyNumber", companyNumber);
            param.put("loginName", loginName);
            // The password is hashed with CommonUtil.md5 before it goes into the body, so this
            // method does not send the typed text. ChangePwd hashes its old and new passwords with
            // the same call.
            param.put("password", CommonUtil.md5(password));
            String url = Constant.MAIN_HOST + "qzymeeting/login/login";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动登录
     *
     * @param autoLoginToken
     * @param reqHandler
     * @param requestCode
     */
    public static void AutoLogin(String autoLoginToken, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Logs in with autoLoginToken alone, with no name or password and no loginToken.
            param.put("autoLoginToken", autoLoginToken);
            String url = Constant.MAIN_HOST + "qzymeeting/login/autoLogin";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录操作
     *
     * @param reqHandler
     */
    public static void loginOut(ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Reads the shared Constant.token at call time. Calling this after the token has been
            // reset sends the reset value, not the token of the session being ended.
            param.put("loginToken", Constant.token);
            String url = Constant.MAIN_HOST + "qzymeeting/login/loginOut";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param token
     * @param reqHandler
     * @param requestCode
     */
    public static void QueryUserInfo(String token, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Unlike loginOut, this takes the token from the caller, not from Constant.token, so
            // it can query with a token that has not been stored yet.
            param.put("loginToken", token);
            String url = Constant.MAIN_HOST + "qzymeeting/companyPerson/queryCompanyPersonInfo";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     *
     * @param token
     * @param oldPwd
     * @param newPwd
     * @param reqHandler
     * @param requestCode
     */
    public static void ChangePwd(String token, String oldPwd, String newPwd, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", token);
            // Both passwords are md5-hashed as in UserLogin. The new one goes under the key
            // password, the same key that login uses.
            param.put("oldPassword", CommonUtil.md5(oldPwd));
            param.put("password", CommonUtil.md5(newPwd));
            String url = Constant.MAIN_HOST + "qzymeeting/login/setNewPassword";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     *
     * @param token
     * @param key
     * @param value
     * @param reqHandler
     * @param requestCode
     */
    public static void UpdateUserInfo(String token, String key, String value, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", token);
            // The caller picks the field name, so one endpoint can update one field per call; for
            // example, key "k" and value "v" add "k":"v" beside loginToken. A null value makes put
            // drop the key, so only the token and clientInfo are sent.
            param.put(key, value);
            String url = Constant.MAIN_HOST + "qzymeeting/companyPerson/updateCompanyPersonInfo";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页请求消息
     *
     * @param pageIndex
     * @param pageSize
     * @param reqHandler
     * @param requestCode
     */
    public static void GetMessageData(String pageIndex, String pageSize, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // Page index and size go over as the strings given. No range check is made here, so
            // the server decides what an out-of-range page returns.
            param.put("pageIndex", pageIndex);
            param.put("pageSize", pageSize);
            String url = Constant.MAIN_HOST + "qzymeeting/msg/query";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查版本更新
     *
     * @param reqHandler
     * @param requestCode
     */
    public static void CheckVersion(ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // No login token is sent: only the platform type and Constant.version, which also
            // appears inside clientInfo.
            param.put("type", "android");
            param.put("version", Constant.version);
            String url = Constant.MAIN_HOST + "qzymeeting/version/check";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送反馈意见
     *
     * @param view
     * @param reqHandler
     * @param requestCode
     */
    public static void sendFeedback(String view, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // The feedback text goes under the key view, together with the shared token.
            param.put("view", view);
            String url = Constant.MAIN_HOST + "qzymeeting/feedback/view";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 信鸽Token绑定
     *
     * @param token
     * @param account
     * @param reqHandler
     * @param requestCode
     */
    public static void bindXGToken(String token, String account, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Two tokens go out here: loginToken is the session token from Constant.token, while
            // the token argument goes under the key token, next to account.
            param.put("loginToken", Constant.token);
            param.put("account", account);
            param.put("token", token);
            String url = Constant.MAIN_HOST + "qzymeeting/login/tokenBinding";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通讯录数据
     *
     * @param reqHandler
     * @param requestCode
     */
    public static void getContactsList(ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // signPersonFlag is sent as the number 0, not as the string "0".
            param.put("signPersonFlag", 0);
            String url = Constant.MAIN_HOST + "qzymeeting/companyPerson/queryCompanyPersonListForAndroid";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置会议主持人
     *
     * @param personRole
     * @param reqHandler
     * @param requestCode
     */
    public static void setHostPeople(JSONArray personRole, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // personRole is nested as a JSON array, not a string, so param.toString() writes it as
            // [...] inside the body.
            param.put("personRole", personRole);
            String url = Constant.MAIN_HOST + "qzymeeting/companyPerson/setHost";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页会议数据请求
     *
     * @param token
     * @param reqHandler
     * @param requestCode
     */
    public static void QueryIndexMeetings(String token, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Uses the caller's token, unlike queryMeetingsByDate and queryMeetingDate, which read
            // Constant.token.
            param.put("loginToken", token);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeetingListHomePage";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据日期请求会议数据
     *
     * @param startTime
     * @param endTime
     * @param reqHandler
     * @param requestCode
     */
    public static void queryMeetingsByDate(String startTime, String endTime, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // startTime and endTime pass through unchanged as strings, in whatever format the
            // caller built.
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeetingListByTime";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自己的会议列表
     *
     * @param type
     * @param reqHandler
     * @param requestCode
     */
    public static void QueryMyMeetings(String type, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // The type argument is sent under the key startStatus, not type.
            param.put("startStatus", type);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeetingList";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即创建会议
     *
     * @param reqHandler
     * @param requestCode
     */
    public static void CreateMeetingNow(ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Posts to the same beginAInstantMeeting path as CallingMeetingNow but sends only the
            // token, so the server gets no attendees, no isCall flag and no settings.
            param.put("loginToken", Constant.token);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/beginAInstantMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即发起呼叫会议
     *
     * @param attendees
     * @param reqHandler
     * @param requestCode
     */
    public static void CallingMeetingNow(String attendees, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // isCall and both video settings are fixed string "1" values. settings is a nested
            // object, so the body holds settings: {host_video: "1", participant_video: "1"}.
            JSONObject settings = new JSONObject();
            param.put("loginToken", Constant.token);
            param.put("attendees", attendees);
            param.put("isCall", "1");
            settings.put("host_video", "1");
            settings.put("participant_video", "1");
            param.put("settings", settings);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/beginAInstantMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应答呼叫
     *
     * @param meetingId
     * @param status
     * @param reqHandler
     * @param requestCode
     */
    public static void AnswerCalling(String meetingId, String status, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            param.put("meetingId", meetingId);
            // The status argument goes under the key type and is passed on as given.
            param.put("type", status);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/answerTheCall";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建预约会议
     *
     * @param meetingTheme
     * @param meetingPassword
     * @param meetingTime
     * @param meetingLong
     * @param meetingPeople
     * @param reqHandler
     * @param requestCode
     */
    public static void createMeeting(String meetingTheme, String meetingPassword, String meetingTime, String meetingLong,
                                     String meetingPeople, JSONObject meetingSet, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            param.put("topic", meetingTheme);
            // agenda, openStatus and type are fixed: agenda is the string meeting, openStatus is
            // the string "0" and type is the number 2, so callers cannot change them. meetingSet
            // is nested as an object; if it is null, put drops the key and no settings are sent. A
            // null meetingPassword likewise leaves out password.
            param.put("agenda", "meeting");
            param.put("startTime", meetingTime);
            param.put("duration", meetingLong);
            param.put("attendees", meetingPeople);
            param.put("password", meetingPassword);
            param.put("openStatus", "0");
            param.put("type", 2);
            param.put("settings", meetingSet);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/beginAMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请参会人员
     *
     * @param meetingId
     * @param meetingPeople
     * @param reqHandler
     * @param requestCode
     */
    public static void inviteMeetingPeople(String meetingId, String meetingPeople, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            param.put("meetingId", meetingId);
            // Drops the last character of meetingPeople, so "a,b," becomes "a,b"; callers must add
            // one extra character at the end. An empty string makes substring throw, the catch
            // prints it, and no request is sent.
            param.put("attendees", meetingPeople.substring(0, meetingPeople.length() - 1));
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/inviteAttendees";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取会议的详情
     *
     * @param meetingId
     * @param reqHandler
     * @param requestCode
     */
    public static void queryMeetingInfoById(String meetingId, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            // Asks for the details of one meeting by meetingId, with the shared token.
            param.put("meetingId", meetingId);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入会议
     *
     * @param meetingId
     * @param meetingPwd
     * @param reqHandler
     * @param requestCode
     */
    public static void joinMeeting(String meetingId, String meetingPwd, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            param.put("meetingId", meetingId);
            // meetingPwd goes in as given and is not hashed, unlike the login passwords. A null
            // password drops the key.
            param.put("password", meetingPwd);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/joinAMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客加入会议
     *
     * @param meetingId
     * @param meetingPwd
     * @param reqHandler
     * @param requestCode
     */
    public static void joinMeetingByGuest(String meetingId, String meetingPwd, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Sends only meetingId and password, with no loginToken, to a different path than
            // joinMeeting.
            param.put("meetingId", meetingId);
            param.put("password", meetingPwd);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeetingUnLogin";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启和关闭会议
     *
     * @param meetingId
     * @param status
     * @param reqHandler
     * @param requestCode
     */
    public static void updateMeetingStauts(String meetingId, String status, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            param.put("loginToken", Constant.token);
            param.put("meetingId", meetingId);
            // status is passed to updateMeetingStatus as given; this method does not check which
            // values the server accepts.
            param.put("status", status);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/updateMeetingStatus";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开会议
     *
     * @param meetingId
     * @param reqHandler
     * @param requestCode
     */
    public static void leaveMeeting(String meetingId, ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Sends only meetingId, with no loginToken, unlike the other meeting calls.
            param.put("meetingId", meetingId);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/leaveMeeting";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求日程数据
     *
     * @param reqHandler
     * @param requestCode
     */
    public static void queryMeetingDate(ReqHandler reqHandler, String requestCode) {
        try {
            JSONObject param = getCommonObject();
            // Only the shared token is sent, with no date range, unlike queryMeetingsByDate.
            param.put("loginToken", Constant.token);
            String url = Constant.MAIN_HOST + "qzymeeting/meeting/queryMeetingListBySchedule";
            InternetUtil.ReqConnect(url, true, param.toString(), requestCode, reqHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取公共参数
     *
     * @return
     */
    private static JSONObject getCommonObject() {
        // Builds the shared base object: clientInfo holds the platform android, Constant.version,
        // Constant.productName and the device OS release from Build.VERSION.RELEASE. Each call
        // returns a new object, so callers can add fields without affecting each other. If a put
        // throws, the exception is printed and param is returned as far as it was built, possibly
        // without clientInfo.
        JSONObject param = new JSONObject();
        JSONObject client = new JSONObject();
        try {
            client.put("platform", "android");
            client.put("version", Constant.version);
            client.put("productName", Constant.productName);
            client.put("platformVersion", Build.VERSION.RELEASE);
            param.put("clientInfo", client);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
