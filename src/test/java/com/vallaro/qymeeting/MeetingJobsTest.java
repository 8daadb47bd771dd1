/*
 * Drives the meeting screens end to end under Robolectric against a local MeetingServer, checking
 * both what each screen shows and what the server recorded. Each test signs in, seeds meetings
 * through the server's HTTP API with call and schedule, then opens activities, clicks views and
 * follows the intents they start. Assertions read server state through onlyMeeting or meeting,
 * widget state through text and reflection, and join options through setting. Constant.token, set
 * by a sign-in, decides whose meetings call and schedule create, and clicks on a confirm button
 * are spaced more than a second apart.
 */
package com.vallaro.qymeeting;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.net.InternetUtil;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.MessageActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsForMeetingActivity;
import com.vallaro.qymeeting.ui.meeting.JoinMeetingActivity;
import com.vallaro.qymeeting.ui.meeting.MeetingStateActivity;
import com.vallaro.qymeeting.ui.meeting.OrderMeetingActivity;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.weight.dialog.MeetingShareDialog;
import com.vallaro.zoom.initsdk.InitAuthSDKHelper;
import com.vallaro.zoom.initsdk.meeting.CmeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import meetingserver.MeetingServer;
import us.zoom.sdk.ZoomSDK;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, messages, instant/join/scheduled meetings, details, lists. */
public class MeetingJobsTest extends AppTestCase {

    /**
     * Schedules one meeting an hour ahead and eight that started between 600 and 180 minutes ago.
     * It then checks that the home list splits them under two group titles with the upcoming group
     * first, keeps the current title pinned while scrolling, and hands the clicked meeting on as
     * the meetingData extra.
     */
    @Test
    public void homeTabGroupsMeetingsByState() throws Exception {
        // lina sees the host layout here, while the second account at the end of the test sees the
        // guest layout.
        signIn("10001", "lina", "123456");
        MainActivity home = main().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.host_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.guest_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.default_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sign_btn).getVisibility());
        schedule("周会", 60, 60, "");
        // Trace: i = 7 gives -600 + 420 = -180 minutes, so this 30-minute meeting is the most
        // recent of the ended ones and the one listed first under the second title.
        for (int i = 0; i < 8; i++) schedule("复盘会" + i, -600 + i * 60, 30, "");
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        advance(2000);
        assertEquals(View.GONE, home.findViewById(R.id.default_view).getVisibility());
        ExpandableListView list = home.findViewById(R.id.meetingsListView);
        // The expanded rows alternate: child 0 is the first group header, 1 its meeting, 2 the
        // second header and 3 the first meeting under it.
        assertEquals("待参加", text(list.getChildAt(0), R.id.title));
        assertEquals("周会", text(list.getChildAt(1), R.id.meeting_topic));
        assertEquals("已结束", text(list.getChildAt(2), R.id.title));
        assertEquals("复盘会7", text(list.getChildAt(3), R.id.meeting_topic));
        assertEquals("待参加", pinned(list));
        // Scrolling row 3 to the top puts the second group in view, so the pinned header must
        // switch to that group's title.
        list.setSelection(3);
        advance(100);
        assertEquals("复盘会7", text(list.getChildAt(0), R.id.meeting_topic));
        assertEquals("已结束", pinned(list));
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity pops the intent that the click queued, so each intent can be read
        // only once.
        MeetingStateBean shown = (MeetingStateBean) shadowOf(home).getNextStartedActivity().getSerializableExtra("meetingData");
        assertEquals("复盘会7", shown.getTopic());

        signIn("10001", "wangfang", "123456");
        home = main().get();
        assertEquals(View.GONE, home.findViewById(R.id.host_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.guest_layout).getVisibility());
    }

    /**
     * After the message list has been opened, pausing and resuming the home screen makes it hide
     * sign_btn, the dot that was visible before.
     */
    @Test
    public void messagesListedAndReadingClearsTheDot() throws Exception {
        signIn("10001", "lina", "123456");
        ActivityController<MainActivity> main = main();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.sign_btn).getVisibility());
        click(main.get(), R.id.message_btn);
        Activity messages = follow(main.get());
        RecyclerView list = messages.findViewById(R.id.message_list_view);
        advance(100);
        // The seed holds three messages. The first row shows the time formatted to minutes.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("新版本上线", text(list.getChildAt(0), R.id.msg_title));
        assertEquals("2024-05-20 10:00", text(list.getChildAt(0), R.id.msg_time));
        // Without this lifecycle replay, home keeps the visibility it had at setup and the dot
        // check below would fail.
        main.pause().resume();
        settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.sign_btn).getVisibility());
    }

    /**
     * Restarts the server on a copy of its seed whose messages array is empty, so the message
     * screen must fall back to its placeholder view.
     */
    @Test
    public void noMessagesShowThePlaceholder() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(MeetingServer.SEED)), UTF_8));
        java.io.File empty = java.io.File.createTempFile("seed", ".json");
        empty.deleteOnExit();
        // The temp file gets the full seed with only messages replaced, so sign-in and contacts
        // keep working.
        Files.write(empty.toPath(), seed.put("messages", new JSONArray()).toString().getBytes(UTF_8));
        server.stop();
        // The new server's baseUrl can differ from the old one, so Constant.MAIN_HOST is repointed
        // before anything signs in.
        server = MeetingServer.start(0, empty.getPath());
        Constant.MAIN_HOST = server.baseUrl();
        signIn("10001", "lina", "123456");
        MessageActivity messages = open(MessageActivity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.default_view).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.message_list_view).getVisibility());
    }

    /**
     * The click creates one meeting with host id "2" and status "1". The first back press only
     * shows a toast. The second finishes the screen, and the server records one leave and status
     * "2".
     */
    @Test
    public void instantMeetingFromHomeAndLeaveByBackTwice() throws Exception {
        // The meeting SDK is initialised before any screen tries to start a meeting.
        InitAuthSDKHelper.getInstance().initSDK(app, null);
        signIn("10001", "lina", "123456");
        MainActivity home = main().get();
        click(home, R.id.meetingNowLabel);
        JSONObject m = onlyMeeting();
        assertEquals("2", m.getString("hostId"));
        assertEquals("1", m.getString("status"));
        Activity meeting = follow(home);
        assertTrue(meeting instanceof CmeetingActivity);
        meeting.onBackPressed();
        assertEquals("再次点击退出会议", toast());
        assertFalse(meeting.isFinishing());
        meeting.onBackPressed();
        settle();
        assertTrue(meeting.isFinishing());
        m = onlyMeeting();
        assertEquals(1, m.getInt("leaves"));
        assertEquals("2", m.getString("status"));
    }

    /**
     * A meeting link opens the join screen without a token. The screen fills in the number and
     * password from the link, then rejects an empty number and a wrong password before it joins.
     */
    @Test
    public void guestJoinsByLink() throws Exception {
        // Gets a token straight from the login endpoint, sending the password as the MD5 that
        // CommonUtil.md5 computes, so schedule can act as lina without opening any screen.
        Constant.token = call("login/login", "companyNumber", "10001", "loginName", "lina",
                "password", CommonUtil.md5("123456")).getString("loginToken");
        String id = schedule("周会", 60, 60, "8888");
        // With the token cleared, the join screen treats the user as a guest: the default name is
        // shown and stays editable.
        Constant.token = "";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qymeeting://join?meetingId=" + id + "$password=8888"));
        JoinMeetingActivity join = open(JoinMeetingActivity.class, link);
        assertEquals(id, text(join, R.id.meeting_no_edit));
        assertEquals("8888", text(join, R.id.meeting_pwd_edit));
        assertEquals("游客", text(join, R.id.userName));
        assertTrue(join.findViewById(R.id.userName).isEnabled());
        type(join, R.id.meeting_no_edit, "");
        click(join, R.id.confirm_btn);
        assertEquals("请输入会议编号", toast());
        type(join, R.id.meeting_no_edit, id);
        type(join, R.id.meeting_pwd_edit, "1");
        click(join, R.id.confirm_btn);
        assertEquals("会议密码错误", toast());
        type(join, R.id.meeting_pwd_edit, "8888");
        // Ticking the mic option before confirming leads to: microphone muted, video left on, and
        // video forced to start.
        click(join, R.id.micCheckBtn);
        click(join, R.id.confirm_btn);
        assertTrue(setting("muteMyMicrophoneWhenJoinMeeting"));
        assertFalse(setting("turnOffMyVideoWhenJoinMeeting"));
        assertTrue(setting("forceAutoStartMyVideoWhenJoinMeeting"));
        Activity meeting = follow(join);
        assertTrue(meeting instanceof CmeetingActivity);
        JSONObject m = onlyMeeting();
        assertEquals("1", m.getString("status"));
        // Joining counts one person in the meeting and moves its status to "1".
        assertEquals(1, m.getInt("inMeeting"));
        meeting.onBackPressed();
        meeting.onBackPressed();
        settle();
        assertEquals(1, onlyMeeting().getInt("leaves"));
        assertNotEquals("the open and leave replies are no join data", "加入会议失败", toast());
    }

    /**
     * A signed-in user's name is fixed and disabled. Ticking the video option turns video off, and
     * joining adds her id "3" to the attendees.
     */
    @Test
    public void signedInUserJoinsFromHome() throws Exception {
        signIn("10001", "lina", "123456");
        String id = schedule("周会", 60, 60, "");
        signIn("10001", "wangfang", "123456");
        MainActivity home = main().get();
        click(home, R.id.join_meeting_layout);
        Activity join = follow(home);
        assertEquals("王芳", text(join, R.id.userName));
        assertFalse(join.findViewById(R.id.userName).isEnabled());
        type(join, R.id.meeting_no_edit, id);
        click(join, R.id.videoCheckBtn);
        click(join, R.id.confirm_btn);
        assertFalse(setting("muteMyMicrophoneWhenJoinMeeting"));
        assertTrue(setting("turnOffMyVideoWhenJoinMeeting"));
        assertFalse(setting("forceAutoStartMyVideoWhenJoinMeeting"));
        assertTrue(follow(join) instanceof CmeetingActivity);
        assertEquals("[\"3\"]", onlyMeeting().getJSONArray("attendees").toString());
    }

    /**
     * Walks the scheduling form through its checks in order (topic, time chosen, start not before
     * now, end not before start), picks a department of attendees, and confirms. The saved meeting
     * must run tomorrow from 10:00 to 11:30, and the details screen must open with the share popup
     * showing.
     */
    @Test
    public void scheduleMeeting() throws Exception {
        signIn("10001", "lina", "123456");
        MainActivity home = main().get();
        click(home, R.id.planMeetingLabel);
        ActivityController<OrderMeetingActivity> form = next(home, OrderMeetingActivity.class);
        OrderMeetingActivity order = form.get();
        confirm(order, "主题不可为空");
        type(order, R.id.meeting_topic_edit, "项目评审");
        confirm(order, "请选择会议时间");
        // Day 0 at 00:00 is today's midnight, already past, so the next confirm hits the
        // start-time check.
        pickTime(order, R.id.select_start_time_btn, 0, 0, 0);
        pickTime(order, R.id.select_end_time_btn, 1, 11, 30);
        confirm(order, "会议开始时间不得小于当前时间");
        pickTime(order, R.id.select_start_time_btn, 1, 10, 0);
        // Tomorrow 10:00 to 09:00 ends before it starts, so this triggers the end-time message.
        pickTime(order, R.id.select_end_time_btn, 1, 9, 0);
        confirm(order, "会议结束时间不可早于开始时间");
        pickTime(order, R.id.select_end_time_btn, 1, 11, 30);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        // Uses the same date pattern as the start-time text, so only the day part has to be
        // computed here.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start.getTime());
        assertEquals(day + " 10:00", text(order, R.id.meeting_start_time));

        click(order, R.id.select_meeting_people_btn);
        ContactsForMeetingActivity picker = next(order, ContactsForMeetingActivity.class).get();
        tick(picker, "市场部");
        click(picker, R.id.right_btn);
        assertTrue(picker.isFinishing());
        // Replays the return from the picker; the form shows the picked names only after this
        // resume.
        form.pause().resume();
        assertEquals("李娜,陈静,", text(order, R.id.meeting_people));

        // Waits past the confirm button's one-second guard, since the last confirm call clicked it
        // moments ago.
        Thread.sleep(1100);
        click(order, R.id.confirm_btn);
        JSONObject m = onlyMeeting();
        assertEquals("项目评审", m.getString("topic"));
        assertEquals(millis(day + " 10:00"), m.getLong("startTime"));
        // From 10:00 to 11:30 is 90 minutes, which is 5,400,000 ms between start and end.
        assertEquals(90 * 60000L, m.getLong("endTime") - m.getLong("startTime"));
        // Ticking the department adds ids "2" and "5", which match the two names shown above.
        assertEquals("[\"2\",\"5\"]", m.getJSONArray("attendees").toString());
        assertTrue(order.isFinishing());
        Activity details = follow(order);
        assertTrue(details instanceof MeetingStateActivity);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.getContentView().findViewById(R.id.share_sms));
    }

    /**
     * For the host, the details screen shows the add icon. Sharing falls back to a toast until the
     * chat apps are installed. Adding the department invites id "5" next to the existing "3", and
     * joining opens the meeting.
     */
    @Test
    public void detailsForTheHost() throws Exception {
        signIn("10001", "lina", "123456");
        String id = schedule("项目评审", 60, 60, "6666", "3");
        MeetingStateActivity d = details(id);
        assertEquals("项目评审", text(d, R.id.meeting_topic));
        assertEquals("王芳;", text(d, R.id.meeting_people));
        assertEquals(View.VISIBLE, d.findViewById(R.id.add_icon).getVisibility());

        share(d, R.id.share_weichat);
        assertEquals("您尚未安装微信!", toast());
        // Registering the two packages with the shadow package manager is what makes the share
        // buttons build intents instead of toasting.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        share(d, R.id.share_weichat);
        Intent sent = shadowOf(d).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("主题：项目评审"));
        share(d, R.id.share_qq);
        assertEquals("com.tencent.mobileqq", shadowOf(d).getNextStartedActivity().getPackage());
        share(d, R.id.share_sms);
        sent = shadowOf(d).getNextStartedActivity();
        assertEquals("smsto", sent.getData().getScheme());
        String body = sent.getStringExtra("sms_body");
        // The SMS body carries the meeting number, password and topic in the same sentence that
        // the share dialog copies.
        assertTrue(body, body.contains("会议号码为：" + id + "，入会密码为：6666，主题：项目评审，"));

        click(d, R.id.add_meeting_person_btn);
        ContactsForMeetingActivity picker = next(d, ContactsForMeetingActivity.class).get();
        tick(picker, "市场部");
        click(picker, R.id.right_btn);
        assertEquals("邀请成功", toast());
        // The host id "2" from the department is not added, while the earlier "3" stays.
        assertEquals("[\"3\",\"5\"]", onlyMeeting().getJSONArray("attendees").toString());

        InitAuthSDKHelper.getInstance().initSDK(app, null);
        click(d, R.id.meeting_join_btn);
        assertTrue(follow(d) instanceof CmeetingActivity);
        assertEquals("1", onlyMeeting().getString("status"));
        assertEquals(1, onlyMeeting().getInt("inMeeting"));
    }

    /**
     * Meetings are made by lina with id "3" invited, then viewed as that invitee. The open meeting
     * offers join but no invite or add controls. Ended and cancelled meetings hide the buttons,
     * and a details screen opened without data shows an empty topic.
     */
    @Test
    public void detailsForOthersAndClosedMeetings() throws Exception {
        signIn("10001", "lina", "123456");
        String open = schedule("周会", 60, 60, "", "3");
        // It started 180 minutes ago and lasted 60, so it ended two hours before the test.
        String ended = schedule("复盘会", -180, 60, "", "3");
        String cancelled = schedule("取消的会", 60, 60, "", "3");
        // Sent while lina's token is still current, because call always uses Constant.token;
        // status "3" marks this meeting closed for the check below.
        call("meeting/updateMeetingStatus", "meetingId", cancelled, "status", "3");
        signIn("10001", "wangfang", "123456");
        MeetingStateActivity d = details(open);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnLayout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.meeting_invite_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.add_icon).getVisibility());
        InitAuthSDKHelper.getInstance().initSDK(app, null);
        click(d, R.id.meeting_join_btn);
        assertTrue(follow(d) instanceof CmeetingActivity);
        assertEquals(1, meeting(open).getInt("inMeeting"));
        for (String closed : new String[]{ended, cancelled}) {
            assertEquals(View.GONE, details(closed).findViewById(R.id.btnLayout).getVisibility());
        }
        // With no meetingData extra, the topic text stays empty.
        assertEquals("", text(open(MeetingStateActivity.class), R.id.meeting_topic));
    }

    /**
     * The day view first lists only today's meeting. Picking tomorrow in the calendar swaps in
     * tomorrow's meeting, and clicking a row opens its details with that meeting attached.
     */
    @Test
    public void meetingsByDay() throws Exception {
        signIn("10001", "lina", "123456");
        // An offset of 0 starts the meeting now, and 24 * 60 minutes starts the other at the same
        // time tomorrow.
        schedule("今天的会", 0, 30, "");
        schedule("明天的会", 24 * 60, 30, "");
        MainActivity home = main().get();
        click(home, R.id.myMeetingLabel);
        Activity days = follow(home);
        RecyclerView list = days.findViewById(R.id.meeting_list_view);
        advance(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("今天的会", text(list.getChildAt(0), R.id.meeting_topic));
        CalendarView calendar = days.findViewById(R.id.calendar_view);
        // The date listener is stored on the CalendarView's internal delegate, so reflection
        // reaches it to simulate a tap on a date.
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar.MONTH is zero-based, which is what onSelectedDayChange expects.
        pick.onSelectedDayChange(calendar, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        settle();
        advance(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("明天的会", text(list.getChildAt(0), R.id.meeting_topic));
        list.getChildAt(0).findViewById(R.id.my_info_item).performClick();
        Intent next = shadowOf(days).getNextStartedActivity();
        assertEquals(MeetingStateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("明天的会", ((MeetingStateBean) next.getSerializableExtra("meetingData")).getTopic());
    }

    /**
     * The third bottom tab leads to the user's own meetings, split over two tabs. The ended tab
     * shows its placeholder, the upcoming tab lists one meeting, and it lists two after a refresh.
     */
    @Test
    public void myMeetingsFromMineTab() throws Exception {
        signIn("10001", "lina", "123456");
        schedule("周会", 60, 60, "");
        MainActivity main = main().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        settle();
        click(main, R.id.my_meeting_item);
        Activity mine = follow(main);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("待参加", tabs.getTabAt(0).getText());
        assertEquals("已结束", tabs.getTabAt(1).getText());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) mine.findViewById(R.id.viewPager)).getAdapter();
        View upcoming = pages.getItem(0).getView();
        View ended = pages.getItem(1).getView();
        assertEquals(View.VISIBLE, ended.findViewById(R.id.default_view).getVisibility());
        RecyclerView list = upcoming.findViewById(R.id.meeting_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Added after the page loaded, so the count changes only once the refresh below fetches
        // again.
        schedule("月会", 120, 60, "");
        ((SmartRefreshLayout) upcoming.findViewById(R.id.refreshLayout)).autoRefresh();
        advance(2000);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * The share dialog shows the meeting number and topic. Confirming dismisses it and puts one
     * invitation sentence with the number, password, topic and download link on the clipboard.
     */
    @Test
    public void shareDialogCopiesTheInvitation() throws Exception {
        signIn("10001", "lina", "123456");
        String id = schedule("季度会", 60, 60, "1234");
        MeetingStateBean bean = bean(id);
        MeetingShareDialog dialog = MeetingShareDialog.GetInstant(details(id));
        dialog.setData(bean, "会议创建成功");
        dialog.show();
        assertEquals(id, text(dialog.findViewById(R.id.meeting_id), 0));
        assertTrue(text(dialog.findViewById(R.id.content_tv), 0).contains("季度会"));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("我在企云视频中创建了一个会议，会议号码为：" + id + "，入会密码为：1234，主题：季度会，打开分享链接前来参会："
                + bean.getDownloadUrl(), copied);
    }

    // ---- helpers ----

    private ActivityController<MainActivity> main() {
        // setup() runs create, start, postCreate and resume, visible() attaches the window so
        // clicks and layout work, and settle runs the work posted during start-up.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        return c;
    }

    /** Opens the screen the given one started, keeping its controller for pause and resume. */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Checking the component first gives a clear failure when a click started some other
        // screen; advance afterwards lets timed start-up work such as list loads run.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup().visible();
        settle();
        advance(100);
        return c;
    }

    private MeetingStateActivity details(String id) throws Exception {
        // Passes a bean fetched from the server under the same meetingData extra the screens use.
        return open(MeetingStateActivity.class, new Intent(app, MeetingStateActivity.class).putExtra("meetingData", bean(id)));
    }

    private MeetingStateBean bean(String id) throws Exception {
        // Parses the reply's data with the app's own JsonUtil into a MeetingStateBean.
        return JsonUtil.resultData(call("meeting/queryMeeting", "meetingId", id).toString(), MeetingStateBean.class);
    }

    private void share(MeetingStateActivity d, int platform) {
        // The invite button opens a popup; the platform button is then found in the most recently
        // shown popup window.
        click(d, R.id.meeting_invite_btn);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(platform).performClick();
        settle();
    }

    private void confirm(Activity order, String expected) throws InterruptedException {
        Thread.sleep(1100); // the confirm button ignores a second click within a second
        click(order, R.id.confirm_btn);
        assertEquals(expected, toast());
    }

    /** Picks day (0 today), hour and minute in the time popup and confirms. */
    private void pickTime(Activity order, int button, int day, int hour, int minute) {
        // Each time button opens its own popup, so the latest popup window is the one this click
        // opened.
        click(order, button);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((NumberPicker) popup.findViewById(R.id.wv_date)).setValue(day);
        ((NumberPicker) popup.findViewById(R.id.wv_hours)).setValue(hour);
        ((NumberPicker) popup.findViewById(R.id.wv_mins)).setValue(minute);
        // Confirming writes the chosen day, hour and minute back to the form; setValue alone only
        // moves the pickers.
        popup.findViewById(R.id.tv_ensure).performClick();
    }

    private static long millis(String text) throws Exception {
        // Parsed in the default time zone, as the form's own text is; Locale.CHINA does not change
        // the digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text).getTime();
    }

    /** Ticks the picker row with the given name. */
    private void tick(Activity picker, String name) {
        // Only rows that are attached as children are searched, so a name further down the list
        // fails with the AssertionError below.
        RecyclerView rows = picker.findViewById(R.id.contactsListView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.name_tv))) {
                ((CheckBox) rows.getChildAt(i).findViewById(R.id.check_btn)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The group title drawn pinned over the top of the home list. */
    private static String pinned(ExpandableListView list) {
        // Reads the list's pinned-header flag and view by reflection. It fails when no header is
        // drawn, before the title is read.
        assertTrue(ReflectionHelpers.<Boolean>getField(list, "mHeaderVisible"));
        return text((View) ReflectionHelpers.getField(list, "mHeaderView"), R.id.title);
    }

    private static String text(Object root, int id) {
        // An id of 0 means root itself is the TextView, as in the dialog checks. Otherwise the id
        // is looked up from an Activity or a View.
        View view = id == 0 ? (View) root : root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** A value the join screens gave the meeting SDK stand-in's settings. */
    private static boolean setting(String name) {
        // Reads the named field of the meeting settings helper by reflection, so the value is
        // whatever the join screen last set there.
        return ReflectionHelpers.getField(ZoomSDK.getInstance().getMeetingSettingsHelper(), name);
    }

    private JSONObject onlyMeeting() throws Exception {
        // Asserting exactly one meeting also fails a flow that creates a duplicate.
        JSONArray meetings = server.state().getJSONArray("meetings");
        assertEquals(1, meetings.length());
        return meetings.getJSONObject(0);
    }

    private JSONObject meeting(String id) throws Exception {
        // A linear search by meetingId, for tests that hold several meetings.
        JSONArray meetings = server.state().getJSONArray("meetings");
        for (int i = 0; i < meetings.length(); i++) {
            if (id.equals(meetings.getJSONObject(i).getString("meetingId"))) return meetings.getJSONObject(i);
        }
        throw new AssertionError("no meeting " + id);
    }

    /** Asks the server directly, as the signed-in user, and returns the reply's data. */
    private JSONObject call(String path, Object... kv) throws Exception {
        // kv holds key and value pairs, so it needs an even length with String keys; an odd length
        // throws at kv[i + 1].
        JSONObject req = new JSONObject().put("loginToken", Constant.token);
        for (int i = 0; i < kv.length; i += 2) req.put((String) kv[i], kv[i + 1]);
        JSONObject reply = new JSONObject(InternetUtil.RequstConnect(server.baseUrl() + "qzymeeting/" + path, true, req.toString()));
        // Any reply code other than 0 fails the test with the whole reply as the message; the data
        // object "d" is returned, or null when it is absent.
        assertEquals(reply.toString(), 0, reply.getInt("c"));
        return reply.optJSONObject("d");
    }

    /** A meeting of the signed-in host starting in so many minutes; returns its number. */
    private String schedule(String topic, long inMinutes, int minutes, String password, String... attendees) throws Exception {
        // The start is now + inMinutes * 60000 ms: 60 gives one hour ahead and -600 gives ten
        // hours ago. Attendee ids are joined with commas, giving an empty string when there are
        // none.
        return call("meeting/beginAMeeting", "topic", topic, "password", password, "duration", "" + minutes,
                "startTime", "" + (System.currentTimeMillis() + inMinutes * 60000), "attendees", String.join(",", attendees))
                .getString("meetingId");
    }
}
