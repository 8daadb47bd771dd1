package com.vallaro.qymeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.net.OkHttpUtil;
import com.vallaro.qymeeting.ui.login.UserLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import meetingserver.MeetingServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a fresh meeting server stand-in on a free loopback port for each test, the app pointed at
 * it, and helpers that open screens and wait until the server's replies have reached them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MeetingServer server;
    protected MeetingApplication app;

    @Before
    public void startServer() throws Exception {
        server = MeetingServer.start(0);
        Constant.MAIN_HOST = server.baseUrl();
        Constant.token = "";
        Constant.isAdmin = false;
        Constant.isHost = false;
        app = (MeetingApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /** Runs the main looper until no request is on its way and every reply has been handled. */
    protected void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkHttpUtil.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets delayed work of the main looper run, such as the splash's timer. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }


    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The server's record of a person, by login name. */
    protected JSONObject person(String login) throws Exception {
        JSONArray all = server.state().getJSONArray("persons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("loginName").equals(login)) return all.getJSONObject(i);
        }
        throw new AssertionError(login);
    }

    /** Sends one of the app's requests through a ReqHandler and returns the reply; a refusal comes back with its code and message. */
    protected BaseBean ask(Consumer<ReqHandler> request) {
        BaseBean[] reply = new BaseBean[1];
        request.accept(new ReqHandler(new ReqHanderCall() {
            public void req_SUCCESS(BaseBean result, String tag) {
                reply[0] = result;
            }

            public void req_ERROR(int code, String msg, String tag) {
                reply[0] = new BaseBean();
                reply[0].setC(code);
                reply[0].setM(msg);
            }
        }, app));
        settle();
        return reply[0];
    }

    /** Signs in through the user-login screen, as the app does after the company check. */
    protected UserLoginActivity signIn(String company, String login, String password) {
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra("cNo", company);
        UserLoginActivity screen = open(UserLoginActivity.class, intent);
        type(screen, R.id.user_edit, login);
        type(screen, R.id.pwd_edit, password);
        click(screen, R.id.confirm_btn);
        return screen;
    }
}
