/*
 * Drives the contacts feature against the local server by signing in, switching the main screen to
 * its contacts tab, and walking department and person rows by their visible names. Each tap starts
 * the next screen and follow opens it, so a test holds several live levels at once. Assertions
 * read both the screens (texts, check boxes, backgrounds, toasts, started intents) and the
 * server's own state JSON, which shows what the app sent as well as what it showed. Rows are found
 * by laying out the RecyclerView by hand and matching the name_tv text; tap and box both build on
 * that lookup. Two tests first restart the server with an extended seed.
 */
package com.vallaro.qymeeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaro.qymeeting.adapter.ContactsSearchAdapter;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.ui.meeting.MeetingStateActivity;
import com.vallaro.qymeeting.ui.meeting.OrderMeetingActivity;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.zoom.initsdk.meeting.CmeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import meetingserver.MeetingServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact tree, host management, contact search and the attendee picker. */
public class ContactsJobsTest extends AppTestCase {

    @Test
    public void contactsTreeDetailsDialAndCall() throws Exception {
        // Must run before any screen opens, since it replaces the server and its address; the
        // extra empty department is what the first tap below relies on.
        seedMore();
        open(StartActivity.class);
        Activity main = main("zhangwei");
        assertEquals(View.VISIBLE, main.findViewById(R.id.managerBtn).getVisibility());
        // The empty department only shows a toast and starts nothing, which is why no follow comes
        // after this tap.
        tap(main, "行政部");
        assertEquals("该部门暂无人员", toast());
        tap(main, "技术部");
        Activity tech = follow(main);
        assertEquals("技术部", text(tech, R.id.title));
        tap(tech, "研发组");
        Activity dev = follow(tech);
        tap(dev, "李娜");
        Activity lina = follow(dev);
        assertEquals("13800000002", text(lina, R.id.phone_tv));
        // Comparing constant states checks the background came from the online_big resource; two
        // distinct Drawable objects would not compare equal themselves.
        assertEquals(app.getDrawable(R.mipmap.online_big).getConstantState(),
                lina.findViewById(R.id.state_view).getBackground().getConstantState());
        click(lina, R.id.phone_tv);
        // The dial intent is read directly rather than followed, since it targets the system
        // dialer and no screen of the app handles it.
        Intent dial = shadowOf(lina).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        click(lina, R.id.video_btn);
        Activity calling = follow(lina);
        assertEquals("正在呼叫 李娜", text(calling, R.id.calling_name));
        // nextScreen only reads the intent the calling screen started, without opening the meeting
        // activity.
        assertEquals(CmeetingActivity.class.getName(), nextScreen(calling));
        // The call is the first record in the server's meetings list, with the callee's id as its
        // only attendee; hanging up changes status on that same record.
        JSONObject call = server.state().getJSONArray("meetings").getJSONObject(0);
        assertTrue(call.getBoolean("isCall"));
        assertEquals("[\"2\"]", call.getJSONArray("attendees").toString());
        click(calling, R.id.hang_up_btn);
        assertTrue(calling.isFinishing());
        assertEquals("2", server.state().getJSONArray("meetings").getJSONObject(0).getString("status"));

        // The main screen from the start of the test is still live, so its tree can be tapped
        // again to reach the signed-in user's own details.
        tap(main, "总经办");
        Activity office = follow(main);
        tap(office, "张伟");
        Activity me = follow(office);
        click(me, R.id.video_btn);
        assertEquals("不能向自己发起视频通话", toast());
        assertNull(nextScreen(me));
        // The self-call is refused before any request is made: the count stays at the one meeting
        // created by the earlier call.
        assertEquals(1, server.state().getJSONArray("meetings").length());
    }

    @Test
    public void participantGetsNeitherManageNorCall() {
        // This login gets no manage button on either tree level, an offline contact shows the
        // offline_big image, and no video button is offered.
        Activity main = main("wangfang");
        assertEquals(View.GONE, main.findViewById(R.id.managerBtn).getVisibility());
        tap(main, "市场部");
        Activity market = follow(main);
        assertEquals(View.GONE, market.findViewById(R.id.managerBtn).getVisibility());
        tap(market, "陈静");
        Activity chen = follow(market);
        assertEquals(app.getDrawable(R.mipmap.offline_big).getConstantState(),
                chen.findViewById(R.id.state_view).getBackground().getConstantState());
        assertEquals(View.GONE, chen.findViewById(R.id.video_btn).getVisibility());
    }

    /**
     * The manage screens open with each box ticked from the server's current hostStatus; the
     * clicks flip one host off and one non-host on, and the search page adds another tick. Closing
     * the search with right_btn keeps its ticks, and right_btn on the top level sends all of them
     * in one request, after which the top and tech levels both close.
     */
    @Test
    public void adminTicksHostsAcrossLevelsAndInSearchThenConfirms() throws Exception {
        Activity main = main("zhangwei");
        click(main, R.id.managerBtn);
        Activity top = follow(main);
        tap(top, "技术部");
        Activity tech = follow(top);
        tap(tech, "研发组");
        Activity dev = follow(tech);
        assertTrue(box(dev, "李娜").isChecked());
        assertFalse(box(dev, "王芳").isChecked());
        box(dev, "李娜").performClick();
        box(dev, "王芳").performClick();
        click(dev, R.id.back_layout);
        click(top, R.id.search_layout);
        Activity search = follow(top);
        search(search, "刘");
        box(search, "刘洋").performClick();
        click(search, R.id.right_btn);
        assertTrue(search.isFinishing());
        click(top, R.id.right_btn);
        assertEquals("设置成功", toast());
        assertTrue(top.isFinishing() && tech.isFinishing());
        // One hostStatus per person in the server's stored order, so this string shows the ticks
        // from the tree levels and from the search page arrived together.
        assertEquals("[true,false,true,true,false]", hosts());
    }

    @Test
    public void searchMatchesNamesIgnoringCaseAndSavesTicksToTheTree() throws Exception {
        // The extra seed person with a Latin name is what the case test below needs.
        seedMore();
        signIn("10001", "zhangwei", "123456");
        Activity order = open(OrderMeetingActivity.class);
        click(order, R.id.select_meeting_people_btn);
        Activity top = follow(order);
        click(top, R.id.search_layout);
        Activity search = follow(top);
        // A query with no match shows a toast instead of an empty list.
        search(search, "nobody");
        assertEquals("当前目录未匹配到该联系人！", toast());
        // "TOM" finding the Latin-named person shows the match ignores case.
        search(search, "TOM");
        assertEquals("[Tom Lee]", names(search));
        box(search, "Tom Lee").performClick();
        click(search, R.id.right_btn);
        assertTrue(search.isFinishing());
        // The tick made on the search page must show on the same person in the department level,
        // while other members stay unticked.
        tap(top, "市场部");
        Activity market = follow(top);
        assertTrue(box(market, "Tom Lee").isChecked());
        assertFalse(box(market, "陈静").isChecked());
        // Replacing the adapter's list with one disabled bean rebinds row 0 from the view that
        // just showed a ticked row, so this check catches a tick carried over by view recycling.
        ContactsBean attendee = new ContactsBean();
        attendee.setName("李娜");
        attendee.setEnable(false);
        ((ContactsSearchAdapter) list(search).getAdapter()).setContactsList(Collections.singletonList(attendee));
        assertFalse("a recycled row keeps its own tick", box(search, "李娜").isChecked());
    }

    @Test
    public void cancelInThePickerClearsTheTicksTheScheduleWouldTake() {
        signIn("10001", "zhangwei", "123456");
        // The controller is kept so the schedule screen can be paused and resumed later, giving it
        // the chance to reread the picker's selection.
        ActivityController<OrderMeetingActivity> order = Robolectric.buildActivity(OrderMeetingActivity.class).setup().visible();
        click(order.get(), R.id.select_meeting_people_btn);
        Activity top = follow(order.get());
        // One whole department is ticked at the top level and one person two levels deep, so
        // cancel must clear ticks at both depths.
        box(top, "市场部").performClick();
        tap(top, "技术部");
        Activity tech = follow(top);
        tap(tech, "研发组");
        Activity dev = follow(tech);
        box(dev, "王芳").performClick();
        click(dev, R.id.cancel_btn);
        assertTrue(top.isFinishing() && tech.isFinishing() && dev.isFinishing());
        order.pause().resume();
        // Only the signed-in user's entry remains, showing that neither tick survived the cancel.
        assertEquals("张伟,", text(order.get(), R.id.meeting_people));
    }

    @Test
    public void pickerFromDetailsDisablesAttendeesAndInvitesTheTicked() throws Exception {
        signIn("10001", "zhangwei", "123456");
        // The meeting is created straight through HttpConnect and ask, without the schedule
        // screen; made.getM() serves as the failure message, and code 0 means success.
        BaseBean made = ask(h -> HttpConnect.createMeeting("周会", "", "" + (System.currentTimeMillis() + 3600000), "60", "2",
                new JSONObject(), h, "create"));
        assertEquals(made.getM(), 0, made.getC());
        MeetingStateBean meeting = JsonUtil.resultData(made.getD(), MeetingStateBean.class);
        Activity details = open(MeetingStateActivity.class,
                new Intent(app, MeetingStateActivity.class).putExtra("meetingData", meeting));
        click(details, R.id.add_meeting_person_btn);
        Activity top = follow(details);
        tap(top, "技术部");
        Activity tech = follow(top);
        // Ticking the group box on the tech level ticks its members before the group is opened.
        box(tech, "研发组").performClick();
        tap(tech, "研发组");
        Activity dev = follow(tech);
        // The person already attending is shown disabled and unticked, while the other member
        // carries the group tick.
        assertFalse(box(dev, "李娜").isEnabled());
        assertFalse(box(dev, "李娜").isChecked());
        assertTrue(box(dev, "王芳").isChecked());
        click(dev, R.id.right_btn);
        assertEquals("邀请成功", toast());
        assertTrue(top.isFinishing() && dev.isFinishing());
        // The invite appends only the newly ticked person to the existing attendee.
        assertEquals("[\"2\",\"3\"]", server.state().getJSONArray("meetings").getJSONObject(0).getJSONArray("attendees").toString());
    }

    /** Signs in and opens the main screen on its contacts tab. */
    private Activity main(String login) {
        // Tab 1 is the contacts tab; settle after the click lets the tree request made by that tab
        // come back before rows are looked up.
        Activity main = follow(signIn("10001", login, "123456"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        settle();
        return main;
    }

    /** Adds an empty department and a person with a Latin name to the seed and restarts the server with it. */
    private void seedMore() throws Exception {
        // org.json's parser accepts the single-quoted, unquoted-key literals below, which keeps
        // the added records short.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(MeetingServer.SEED)), UTF_8));
        seed.getJSONArray("departments").put(new JSONObject("{id:'d4',name:'行政部'}"));
        // The person joins department d3 offline and with neither admin nor host rights.
        seed.getJSONArray("persons").put(new JSONObject("{id:'6',loginName:'tom',password:'x',personName:'Tom Lee',"
                + "departId:'d3',online:false,adminStatus:false,hostStatus:false}"));
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
        // The new server runs on a new port, so MAIN_HOST is set again below; otherwise requests
        // would still go to the stopped server.
        server.stop();
        server = MeetingServer.start(0, file.getPath());
        Constant.MAIN_HOST = server.baseUrl();
    }

    private String hosts() throws Exception {
        JSONArray persons = server.state().getJSONArray("persons");
        JSONArray out = new JSONArray();
        for (int i = 0; i < persons.length(); i++) out.put(persons.getJSONObject(i).getBoolean("hostStatus"));
        return out.toString();
    }

    private void search(Activity screen, String query) {
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(query, true);
        settle();
    }

    private static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.contactsListView);
        // Laying the list out by hand at 1920×1920 makes the RecyclerView bind its rows before
        // getChildAt is used; only rows that fit in that height exist as children.
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1920, 1920);
        return list;
    }

    private static String names(Activity screen) {
        RecyclerView list = list(screen);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(out.length() == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText());
        }
        return "[" + out + "]";
    }

    private static View row(Activity screen, String name) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) return row;
        }
        // The failure lists the names that were found, so a wrong level or a missing row is easy
        // to tell apart.
        throw new AssertionError("no row " + name + " in " + names(screen));
    }

    private void tap(Activity screen, String name) {
        // The click goes to item_layout, the view that carries the row's listener, and settle lets
        // any reply or toast arrive.
        row(screen, name).findViewById(R.id.item_layout).performClick();
        settle();
    }

    private static CheckBox box(Activity screen, String name) {
        // Clicking the returned box changes its tick only; it does not open the row.
        return row(screen, name).findViewById(R.id.check_btn);
    }
}
