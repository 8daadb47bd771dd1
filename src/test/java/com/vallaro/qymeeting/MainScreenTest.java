/*
 * Exercises the signed-in main screen against the local server: its three tabs and their icons,
 * the permission request, double-back exit, and the update dialog driven by the seed's version
 * record. It also covers sending the device's push token and copying upcoming meetings into a
 * calendar provider, and the forced sign-out when the same account signs in elsewhere. post sends
 * raw requests with its own OkHttpClient, so server state can change as if from another device
 * without going through the app. The device token is reset after each test because one test sets
 * it.
 */
package com.vallaro.qymeeting;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.ui.fragement.AddressBookFragment;
import com.vallaro.qymeeting.ui.guid.WelcomeActivity;
import com.vallaro.qymeeting.ui.fragement.MineFragment;
import com.vallaro.qymeeting.ui.login.BindLoginActivity;
import com.vallaro.qymeeting.ui.login.UserLoginActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.dialog.UpdateDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import meetingserver.MeetingServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, a sign-out from elsewhere, and bind login. */
public class MainScreenTest extends AppTestCase {

    @After
    public void noPushToken() {
        // Cleared after each test so a push token set by one test is not sent by the next.
        Constant.deviceToken = "";
    }

    private MainActivity signedInMain(String login) {
        return (MainActivity) follow(signIn("10001", login, "123456"));
    }

    @Test
    public void mainScreenSwitchesTabsAsksPermissionsAndExitsOnSecondBack() {
        MainActivity main = signedInMain("lina");
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        TabWidget widget = tabs.getTabWidget();
        assertEquals(3, widget.getTabCount());
        // Tab 0 starts with its selected icon; each tab click swaps the icons, and the fragments
        // are found by the tag named after the tab.
        assertEquals(R.mipmap.tab_meeting_select, icon(widget, 0));
        widget.getChildTabViewAt(1).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("通讯录") instanceof AddressBookFragment);
        assertEquals(R.mipmap.tab_meeting_nomal, icon(widget, 0));
        assertEquals(R.mipmap.tab_link_select, icon(widget, 1));
        widget.getChildTabViewAt(2).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("我的") instanceof MineFragment);
        assertEquals(R.mipmap.tab_link_nomal, icon(widget, 1));
        assertEquals(R.mipmap.tab_mine_select, icon(widget, 2));

        // The main screen asks for camera, audio and calendar access together with request code
        // 100.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CALENDAR)));

        // The first back press is consumed and only toasts; the second one right after it finishes
        // the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // Once all the asked permissions are granted, a new main screen requests none.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        assertNull(shadowOf(open(MainActivity.class)).getLastRequestedPermission());
    }

    private static int icon(TabWidget widget, int i) {
        ImageView view = widget.getChildTabViewAt(i).findViewById(R.id.tab_icon);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndAForcedOneOnlyConfirms() throws Exception {
        MainActivity main = signedInMain("chenjing");
        // The dialog is read from a static field, which holds the dialog shown most recently.
        UpdateDialog dialog = UpdateDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.version_code)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());
        // A normal update can be dismissed with cancel, and cancel starts nothing.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextScreen(main));

        server.stop();
        Path seed = Files.createTempFile("seed", ".json");
        JSONObject forced = new JSONObject(new String(Files.readAllBytes(Paths.get(MeetingServer.SEED)), "UTF-8"));
        forced.getJSONObject("version").put("forceUpdate", true);
        Files.write(seed, forced.toString().getBytes("UTF-8"));
        server = MeetingServer.start(0, seed.toString());
        // The seed file can be deleted right after start, as the server has already read it.
        Files.delete(seed);
        // The restarted server has a new port, so the host is pointed at it again before signing
        // in.
        Constant.MAIN_HOST = server.baseUrl();

        main = signedInMain("chenjing");
        dialog = UpdateDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        // A forced update hides cancel and cannot be dismissed by back or an outside tap; confirm
        // opens the seed's clientUrl with ACTION_VIEW and closes the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(forced.getJSONObject("version").getString("clientUrl"), download.getDataString());
        assertFalse(dialog.isShowing());
    }

    /** Stands for the phone's calendar: one calendar, and the events the app inserts. */
    public static class Calendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();

        /**
         * Every query, whatever its uri or selection, returns one row with _ID 7, so the app
         * always finds exactly one calendar.
         */
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{7L});
            return calendars;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Inserted values are kept for the test to read, and the returned uri ends with the
            // 1-based count, e.g. the first insert gives .../1.
            events.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void mainScreenBindsThePushTokenAndCopiesNextWeeksMeetingsToTheCalendar() throws Exception {
        // Registered under CalendarContract.AUTHORITY, so the app's calendar reads and inserts
        // reach this object.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        UserLoginActivity login = signIn("10001", "lina", "123456");
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        // One meeting starts in one day and the other in nine; only the first falls within the
        // next week, so exactly one event is expected.
        post("meeting/beginAMeeting", "loginToken", Constant.token, "topic", "周会",
                "startTime", String.valueOf(now + day), "duration", "60");
        post("meeting/beginAMeeting", "loginToken", Constant.token, "topic", "月会",
                "startTime", String.valueOf(now + 9 * day), "duration", "60");
        // Set after sign-in but before the main screen opens, which is when the token is sent to
        // the server.
        Constant.deviceToken = "push-lina";

        follow(login);
        assertEquals("push-lina", person("lina").getString("pushToken"));
        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.get(0);
        assertEquals("周会", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(now + day, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // DTEND is the start plus the 60-minute duration, i.e. 3600000 ms later.
        assertEquals(now + day + 3600 * 1000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
    }

    @Test
    public void signedOutElsewhereClearsTheSessionAndReturnsToTheStartScreen() throws Exception {
        open(WelcomeActivity.class);
        // The splash runs first so the guide flag is stored; the end of the test checks it
        // survives the sign-out.
        advance(1500);
        UserLoginActivity login = signIn("10001", "wangfang", "123456");
        MainActivity main = (MainActivity) follow(login);
        // Signing in again from outside makes the server issue a new token; the password is hashed
        // with CommonUtil.md5 as the app sends it.
        post("login/login", "companyNumber", "10001", "loginName", "wangfang", "password", CommonUtil.md5("123456"));

        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching to the contacts tab makes a request with the replaced token, which the server
        // refuses and the app handles as a sign-out.
        tabs.setCurrentTab(1);
        settle();
        assertEquals("您的账号已在其他设备登录，请重新登录", toast());
        assertEquals("", Constant.token);
        // Sign-out clears the token, the kept user record and the auto token, then returns to the
        // start screen and closes both the main and sign-in screens.
        assertNull(SPUtils.readObject("userInfo", Object.class));
        assertEquals("", SPUtils.getValue("autoToken", ""));
        assertEquals(StartActivity.class.getName(), nextScreen(main));
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
        WelcomeActivity launch = open(WelcomeActivity.class);
        advance(1500);
        // The guide flag outlives the sign-out, so the next launch goes straight to the start
        // screen.
        assertEquals("the guide only once", StartActivity.class.getName(), nextScreen(launch));
    }

    @Test
    public void bindLoginConfirmOpensTheMainScreen() {
        BindLoginActivity bind = open(BindLoginActivity.class);
        // Confirm with nothing typed still opens the main screen.
        click(bind, R.id.confirm_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(bind));
    }

    /** A request from elsewhere than this app (another device, or the setup of a test). */
    private JSONObject post(String call, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value; an odd count would make keyValues[i + 1] throw.
        for (int i = 0; i < keyValues.length; i += 2) body.put(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + "qzymeeting/" + call)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // A separate client runs the call synchronously and does not count in settle's check of
        // the app's running calls; the reply text is the failure message unless its c is 0.
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        assertEquals(reply.toString(), 0, reply.getInt("c"));
        return reply;
    }
}
