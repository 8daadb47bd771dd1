/*
 * Covers the path from launch to a signed-in session: the splash timer and its one-time guide, the
 * guide pager, the start screen's SDK setup, notification prompt, terms gate and links, the
 * company number check, user sign-in, and auto-login with a kept token. Each test gets a fresh
 * local server and reset session constants from the base class. Values written through SPUtils
 * stay for the rest of a test, which is how later steps see earlier ones, as when the splash skips
 * the guide on its second run.
 */
package com.vallaro.qymeeting;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.ui.AboutActivity;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.ui.WebActivity;
import com.vallaro.qymeeting.ui.guid.GuideActivity;
import com.vallaro.qymeeting.ui.guid.WelcomeActivity;
import com.vallaro.qymeeting.ui.login.CompanyLoginActivity;
import com.vallaro.qymeeting.ui.login.UserLoginActivity;
import com.vallaro.qymeeting.ui.meeting.JoinMeetingActivity;
import com.vallaro.qymeeting.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide, start screen, company and user sign-in, auto-login. */
public class LaunchAndSignInTest extends AppTestCase {

    @Test
    public void splashShowsTheGuideOnceThenTheStartScreen() {
        WelcomeActivity splash = open(WelcomeActivity.class);
        // At 1400 ms nothing has been started, and 100 ms later the guide has, so the splash
        // routes on at 1500 ms.
        advance(1400);
        assertNull(nextScreen(splash));
        advance(100);
        assertEquals(GuideActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // The second splash in the same test goes straight to the start screen because the first
        // run already showed the guide.
        splash = open(WelcomeActivity.class);
        advance(1500);
        assertEquals(StartActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void guideDotFollowsThePageAndTheLastPageStarts() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        LinearLayout dots = guide.findViewById(R.id.dots_container);
        View start = guide.findViewById(R.id.turnBtn);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // On page 1 only dot 1 uses the selected drawable, and the start button stays hidden until
        // the last page.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.guide_dot_defult, dotImage(dots, 0));
        assertEquals(R.drawable.guide_dot_selected_bg, dotImage(dots, 1));
        assertEquals(View.GONE, start.getVisibility());

        // The last page hides the dots and shows the start button; going back to page 0 restores
        // both and moves the selected dot.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(R.drawable.guide_dot_selected_bg, dotImage(dots, 0));
        assertEquals(R.drawable.guide_dot_defult, dotImage(dots, 1));

        pager.setCurrentItem(2);
        click(guide, R.id.turnBtn);
        assertEquals(StartActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    private static int dotImage(LinearLayout dots, int i) {
        // getCreatedFromResId tells which drawable resource the dot's image was loaded from.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startScreenInitialisesTheSdkGatesLoginAndOpensItsPages() throws Exception {
        // Clearing the SDK singleton by reflection makes the start screen initialise it from
        // scratch, so the success toast and isInitialized reflect this run.
        Field sdk = ZoomSDK.class.getDeclaredField("sInstance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        StartActivity start = open(StartActivity.class);
        assertEquals("初始化成功！", toast());
        assertTrue(ZoomSDK.getInstance().isInitialized());
        assertNull("no prompt while notifications are on", ShadowAlertDialog.getLatestAlertDialog());

        // With notifications off, the next start screen shows the prompt, and its positive button
        // opens the app's notification settings with the package name as extra.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start = open(StartActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("视频会议通知权限提示", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Without the terms box ticked, login shows the required-terms toast and starts nothing.
        click(start, R.id.login_btn);
        assertEquals(app.getString(R.string.unSelect_user_service), toast());
        assertNull(nextScreen(start));

        click(start, R.id.user_service);
        // The user agreement is followed to check the page title; the privacy link is checked on
        // its intent alone.
        WebActivity web = (WebActivity) follow(start);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.top_center_title)).getText().toString());
        assertEquals(Constant.user_service, web.getIntent().getStringExtra("url"));
        click(start, R.id.privacy_service);
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals(Constant.privacy_service, privacy.getStringExtra("url"));

        click(start, R.id.about_us);
        assertEquals(AboutActivity.class.getName(), nextScreen(start));
        click(start, R.id.join_meeting_btn);
        assertEquals(JoinMeetingActivity.class.getName(), nextScreen(start));

        // Once the box is ticked, login goes to company sign-in, since no auto-login token is kept
        // in this test.
        click(start, R.id.serviceCheckBox);
        click(start, R.id.login_btn);
        assertEquals(CompanyLoginActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void companyLoginChecksTheNumberWithTheServer() {
        // An empty number is refused locally with a toast, before any request.
        CompanyLoginActivity screen = open(CompanyLoginActivity.class);
        click(screen, R.id.confirm_btn);
        assertEquals("企业编号不可为空!", toast());

        screen = open(CompanyLoginActivity.class);
        // An unknown number reaches the server, whose refusal text is shown as the toast, and
        // nothing is started.
        type(screen, R.id.company_no_edit, "99999");
        click(screen, R.id.confirm_btn);
        assertEquals("企业编号不存在", toast());
        assertNull(nextScreen(screen));

        screen = open(CompanyLoginActivity.class);
        type(screen, R.id.company_no_edit, "10001");
        click(screen, R.id.confirm_btn);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The company number is passed on as the cNo extra, and the download address from the
        // reply is kept in preferences under clientUrl.
        assertEquals("10001", next.getStringExtra("cNo"));
        assertEquals("http://www.meeting-app.example/download/qymeeting.apk", SPUtils.getValue("clientUrl", ""));
    }

    @Test
    public void userLoginRefusesEmptyFieldsAndWrongPasswordThenKeepsTheSession() throws Exception {
        // Empty account and empty password are each refused with their own toast before any
        // request.
        signIn("10001", "", "123456");
        assertEquals("账号不可为空！", toast());
        signIn("10001", "zhangwei", "");
        assertEquals("密码不可为空！", toast());
        UserLoginActivity screen = signIn("10001", "zhangwei", "654321");
        assertEquals("账号或密码错误", toast());
        assertNull(nextScreen(screen));
        // After a wrong password the token is still the empty value set in startServer, so nothing
        // of a session was kept.
        assertEquals("", Constant.token);

        screen = signIn("10001", "zhangwei", "123456");
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
        JSONObject me = person("zhangwei");
        // A successful sign-in keeps the server's loginToken in memory, its autoLoginToken in
        // preferences, the admin flag, and the user record under userInfo.
        assertEquals(me.getString("loginToken"), Constant.token);
        assertEquals(me.getString("autoLoginToken"), SPUtils.getValue("autoToken", ""));
        assertTrue(Constant.isAdmin);
        UserBean kept = SPUtils.readObject("userInfo", UserBean.class);
        assertEquals("张伟", kept.getPersonName());
        assertEquals("1", kept.getId());
    }

    @Test
    public void autoLoginRenewsAKeptTokenAndClearsAStaleOne() throws Exception {
        signIn("10001", "lina", "123456");
        String firstToken = Constant.token;
        // The auto token issued by the first sign-in is saved to be replayed later, once the
        // server has replaced it.
        String stale = SPUtils.getValue("autoToken", "");
        // Started activities are tracked for the whole application, so the sign-in's intent is
        // cleared here or nextScreen(start) could return it.
        shadowOf(app).clearNextStartedActivities();

        StartActivity start = open(StartActivity.class);
        click(start, R.id.serviceCheckBox);
        click(start, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(start));
        JSONObject me = person("lina");
        assertEquals(me.getString("loginToken"), Constant.token);
        // Auto-login issues a new login token and rotates the auto token, and this login also
        // carries the host flag.
        assertNotEquals(firstToken, Constant.token);
        assertEquals(me.getString("autoLoginToken"), SPUtils.getValue("autoToken", ""));
        assertTrue(Constant.isHost);

        // Putting back the old auto token, which the server replaced above, makes auto-login fail:
        // the app falls back to company sign-in and clears the kept token.
        SPUtils.putValue("autoToken", stale);
        start = open(StartActivity.class);
        click(start, R.id.serviceCheckBox);
        click(start, R.id.login_btn);
        assertEquals(CompanyLoginActivity.class.getName(), nextScreen(start));
        assertEquals("", SPUtils.getValue("autoToken", ""));
    }
}
