/*
 * Robolectric tests that send the app's own HttpConnect requests through a ReqHandler whose
 * callbacks are this class: successes land in last, and refusals collect in errors as "code
 * message". signInAs logs in and sets Constant.token, so every request after it runs as that
 * account. The tests compare the ordered list of refusals and then the server's state. A stale
 * token is also shown to skip req_ERROR entirely.
 */
package com.vallaro.qymeeting;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.MeetingStartBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.net.InternetUtil;
import com.vallaro.qymeeting.ui.SettingActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.ui.login.UserLoginActivity;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import meetingserver.MeetingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server's refusals as the app's own requests and ReqHandler deliver them. */
public class ServerRulesTest extends AppTestCase implements ReqHanderCall {
    /**
     * Each refusal is appended in delivery order, so the asserted list follows the order of the
     * requests, which settle delivers one by one.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Only the latest success is kept, so it must be read right after the settle that delivered
     * it.
     */
    private BaseBean last;

    @Override
    public void req_SUCCESS(BaseBean result, String requestCode) {
        last = result;
    }

    @Override
    public void req_ERROR(int errorCode, String msg, String requestCode) {
        errors.add(errorCode + " " + msg);
    }

    /** Signs in as UserLoginActivity does and returns the user; the token becomes Constant.token. */
    private UserBean signInAs(ReqHandler handler, String login) {
        HttpConnect.UserLogin("10001", login, "123456", handler, "login");
        settle();
        UserBean user = JsonUtil.resultData(last.getD(), UserBean.class);
        Constant.token = user.getLoginToken();
        return user;
    }

    @Test
    public void refusalsReachTheCallerWithTheServersMessage() throws Exception {
        ReqHandler handler = new ReqHandler(this, open(SettingActivity.class));
        // The wrong password produces the first expected refusal.
        HttpConnect.UserLogin("10001", "zhangwei", "654321", handler, "login");
        settle();

        signInAs(handler, "zhangwei");
        HttpConnect.CreateMeetingNow(handler, "now");
        settle();
        String ended = JsonUtil.resultData(last.getD(), MeetingStartBean.class).getMeetingId();
        // Status "2" ends the instant meeting, and status "3" below cancels one booked an hour
        // (3600000 ms) ahead, giving one meeting in each state.
        HttpConnect.updateMeetingStauts(ended, "2", handler, "end");
        settle();
        HttpConnect.createMeeting("周会", "", String.valueOf(System.currentTimeMillis() + 3600000), "30", "",
                new JSONObject(), handler, "order");
        settle();
        String cancelled = JsonUtil.resultData(last.getD(), MeetingStateBean.class).getMeetingId();
        HttpConnect.updateMeetingStauts(cancelled, "3", handler, "cancel");
        settle();

        // The second account is no host, so joining both meetings, setting a host and starting a
        // meeting are each refused in turn. Person index 3 therefore keeps hostStatus false, and
        // only the two meetings exist.
        signInAs(handler, "wangfang");
        HttpConnect.joinMeeting(ended, "", handler, "join");
        settle();
        HttpConnect.joinMeeting(cancelled, "", handler, "join");
        settle();
        HttpConnect.setHostPeople(new JSONArray("[{\"companyPersonId\":\"4\",\"status\":\"1\"}]"), handler, "hosts");
        settle();
        HttpConnect.CreateMeetingNow(handler, "now");
        settle();

        assertEquals(Arrays.asList("1 账号或密码错误", "1 会议已结束", "1 会议已取消",
                "1 您没有设置主持人的权限", "1 您不是主持人，不能发起会议"), errors);
        JSONObject state = server.state();
        assertFalse(state.getJSONArray("persons").getJSONObject(3).getBoolean("hostStatus"));
        assertEquals(2, state.getJSONArray("meetings").length());
    }

    @Test
    public void aFailedRequestOrUploadStillReachesTheCaller() throws Exception {
        ReqHandler handler = new ReqHandler(this, open(SettingActivity.class));
        File photo = File.createTempFile("head", ".jpg");
        photo.deleteOnExit();
        // A path under "old/" makes both the query and the upload get 404. A server started and
        // stopped at once leaves a base URL that nothing answers, so both then fail as request
        // exceptions, all with code -1.
        Constant.MAIN_HOST = server.baseUrl() + "old/";
        HttpConnect.QueryUserInfo("t", handler, "info");
        InternetUtil.FileUpdate(photo, "upload", handler);
        settle();
        MeetingServer gone = MeetingServer.start(0);
        gone.stop();
        Constant.MAIN_HOST = gone.baseUrl();
        HttpConnect.QueryUserInfo("t", handler, "info");
        InternetUtil.FileUpdate(photo, "upload", handler);
        settle();
        assertEquals(Arrays.asList("-1 服务器端错误: 404", "-1 服务器端错误: 404", "-1 请求异常", "-1 请求异常"), errors);
    }

    @Test
    public void aStaleTokenClearsEverythingAndLeavesOnlyTheStartScreen() {
        StartActivity start = open(StartActivity.class);
        // Signing in again as the same account through signInAs makes the token saved here stale.
        UserLoginActivity login = signIn("10001", "lina", "123456");
        String stale = Constant.token;
        SettingActivity settings = open(SettingActivity.class);
        ReqHandler handler = new ReqHandler(this, settings);
        signInAs(handler, "lina");

        // The stale token must not reach req_ERROR. Instead it shows the re-login toast, clears
        // the token and stored values, starts the start screen and finishes every open screen,
        // including the earlier start screen.
        HttpConnect.QueryUserInfo(stale, handler, "info");
        settle();
        assertTrue(errors.isEmpty());
        assertEquals("您的账号已在其他设备登录，请重新登录", toast());
        assertEquals("", Constant.token);
        assertNull(SPUtils.readObject("userInfo", UserBean.class));
        assertEquals("", SPUtils.getValue("autoToken", ""));
        assertEquals(StartActivity.class.getName(), nextScreen(settings));
        assertTrue("start screen left open", start.isFinishing());
        assertTrue(login.isFinishing() && settings.isFinishing());
    }
}
