/*
 * Robolectric tests of the helpers the screens rely on: JsonUtil reading replies, SPUtils keeping
 * values, ContactsManager walking and ticking the contact tree, the week picker's text and its
 * DateUtil round trip, cancel closing stacked contact screens, and tab marking. tree() builds one
 * fixed reply-shaped contact tree that several tests share. Each test builds what it needs and
 * checks results directly rather than through server replies.
 */
package com.vallaro.qymeeting;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.ContactsBean;
import com.vallaro.qymeeting.model.MeetingStateBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.ui.SettingActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsForMeetingActivity;
import com.vallaro.qymeeting.ui.contacts.ContactsManagerActivity;
import com.vallaro.qymeeting.util.ContactsManager;
import com.vallaro.qymeeting.util.DateUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.SwitchButton;
import com.vallaro.qymeeting.weight.wheelview.WheelWeekMain;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: JSON, storage, the contact tree, the time picker's text, screen stacks, tabs. */
public class RulesTest extends AppTestCase {

    /** A contacts reply read as AddressBookFragment reads it: d is an object, the tree under "companyDepartment". */
    private static ContactsBean tree() {
        // Department d1 holds group d11 with persons 1 and 2, plus person 3, and d2 holds person
        // 4. Only person 1 has hostStatus true, and a depth-first walk meets the people in order
        // 1, 2, 3, 4.
        String reply = "{\"c\":0,\"m\":\"ok\",\"d\":{\"companyDepartment\":["
                + "{\"id\":\"d1\",\"name\":\"技术部\",\"isdepart\":true,\"departList\":["
                + "{\"id\":\"d11\",\"name\":\"研发组\",\"isdepart\":true,\"departList\":["
                + "{\"id\":\"1\",\"name\":\"甲\",\"isdepart\":false,\"hostStatus\":true},"
                + "{\"id\":\"2\",\"name\":\"乙\",\"isdepart\":false}]},"
                + "{\"id\":\"3\",\"name\":\"丙\",\"isdepart\":false}]},"
                + "{\"id\":\"d2\",\"name\":\"市场部\",\"isdepart\":true,\"departList\":["
                + "{\"id\":\"4\",\"name\":\"丁\",\"isdepart\":false}]}]}}";
        ContactsBean root = new ContactsBean();
        // getD hands back the object as JSON text, and the list is read from its companyDepartment
        // key under a synthetic root department.
        root.setDepartList(JsonUtil.getList(JsonUtil.resultData(reply, BaseBean.class).getD(), ContactsBean.class, "companyDepartment"));
        root.setName("通讯录");
        root.setIsdepart(true);
        return root;
    }

    @Test
    public void replyDataOfAnyShapeReachesTheScreensAsJsonText() {
        BaseBean object = JsonUtil.resultData("{\"c\":0,\"m\":\"ok\",\"d\":{\"clientUrl\":\"http://h/a.apk\",\"n\":3}}", BaseBean.class);
        // readjsonString gives a number as its text ("3") and a missing key as an empty string.
        assertEquals("http://h/a.apk", JsonUtil.readjsonString("clientUrl", object.getD()));
        assertEquals("3", JsonUtil.readjsonString("n", object.getD()));
        assertEquals("", JsonUtil.readjsonString("none", object.getD()));

        String meeting = "{\"meetingId\":\"7\",\"startTime\":1700000000000,\"endTime\":1700003600000,"
                + "\"hostPerson\":{\"personName\":\"张伟\"}}";
        BaseBean array = JsonUtil.resultData("{\"c\":0,\"m\":\"ok\",\"d\":[" + meeting + "]}", BaseBean.class);
        List<MeetingStateBean> byDay = JsonUtil.getList(array.getD(), MeetingStateBean.class);
        assertEquals(1, byDay.size());
        // The epoch millisecond values must come back as Dates holding the same instants.
        assertEquals(1700000000000L, byDay.get(0).getStartTime().getTime());
        assertEquals(1700003600000L, byDay.get(0).getEndTime().getTime());
        assertEquals("张伟", byDay.get(0).getHostPerson().getPersonName());

        BaseBean listed = JsonUtil.resultData("{\"c\":0,\"d\":{\"list\":[" + meeting + "," + meeting + "]}}", BaseBean.class);
        assertEquals(2, JsonUtil.getList(listed.getD(), MeetingStateBean.class, "list").size());
        // A missing list key yields an empty list rather than null.
        assertTrue(JsonUtil.getList(listed.getD(), MeetingStateBean.class, "end").isEmpty());

        // A refusal keeps its code and message, and a null d gives a null getD.
        BaseBean refused = JsonUtil.resultData("{\"c\":12,\"m\":\"请重新登录\",\"d\":null}", BaseBean.class);
        assertEquals(12, refused.getC());
        assertEquals("请重新登录", refused.getM());
        assertNull(refused.getD());
    }

    @Test
    public void keptValuesOutliveTheScreenUntilCleared() {
        assertNull(SPUtils.readObject("userInfo", UserBean.class));
        SettingActivity settings = open(SettingActivity.class);
        // Only the video switch is clicked, so the voice switch must still be unchecked after
        // reopening.
        settings.findViewById(R.id.video_btn).performClick();
        UserBean user = new UserBean();
        user.setPersonName("张伟");
        SPUtils.saveObject("userInfo", user);
        settings.finish();

        SettingActivity again = open(SettingActivity.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.video_btn)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.voice_btn)).isChecked());
        assertEquals("张伟", SPUtils.readObject("userInfo", UserBean.class).getPersonName());

        // Clearing removes both the saved user and the switch choice, so a new settings screen
        // starts unchecked.
        SPUtils.clear(again);
        assertNull(SPUtils.readObject("userInfo", UserBean.class));
        assertFalse(((SwitchButton) open(SettingActivity.class).findViewById(R.id.video_btn)).isChecked());
    }

    @Test
    public void departmentTicksReachEveryoneBelowButDisabledPeople() {
        ContactsBean root = tree();
        // Person 2 is disabled before d1 is ticked, so the tick reaches 1 and 3 but skips 2. d2 is
        // untouched, so 4 stays unselected.
        ContactsManager.SetContactsEnableStateById(false, root, "2");
        ContactsManager.SetContactsCheckState(true, ContactsManager.getContactsById("d1", root));
        assertTrue(ContactsManager.getContactsById("1", root).isSelect());
        assertFalse(ContactsManager.getContactsById("2", root).isSelect());
        assertEquals("乙", ContactsManager.getContactsById("2", root).getName());
        assertNull(ContactsManager.getContactsById("9", root));

        // The selected ids and names are appended with a trailing comma each. Null slots start
        // from empty, giving "1,3,", while preset slots keep their text in front, giving "5,1,3,".
        assertArrayEquals(new String[]{"1,3,", "甲,丙,"}, ContactsManager.getSelectContacts(root, new String[2]));
        assertArrayEquals(new String[]{"5,1,3,", "戊,甲,丙,"}, ContactsManager.getSelectContacts(root, new String[]{"5,", "戊,"}));

        List<String> persons = new ArrayList<>();
        // Flattening keeps only people, in depth-first order, and includes the disabled person 2.
        for (ContactsBean person : ContactsManager.contactsToSigleList(root, null)) persons.add(person.getId());
        assertEquals(Arrays.asList("1", "2", "3", "4"), persons);
    }

    @Test
    public void hostChangesListOnlyTheTouchedPeople() throws Exception {
        ContactsBean root = tree();
        // Host selection ticks exactly the people whose hostStatus is true, which is only person
        // 1.
        ContactsManager.setHostContactsSelect(root);
        assertTrue(ContactsManager.getContactsById("1", root).isSelect());
        assertFalse(ContactsManager.getContactsById("3", root).isSelect());
        ContactsManager.SetContactsCheckStateById(false, root, "1");
        ContactsManager.SetContactsCheckStateById(true, root, "4");
        JSONArray changes = new JSONArray();
        // Only people whose tick differs from their hostStatus are listed: 1 was unticked and gets
        // status "0", 4 was ticked and gets "1", and the unchanged 2 and 3 are left out.
        ContactsManager.getHostSelectedList(root, changes);
        assertEquals("[{\"companyPersonId\":\"1\",\"status\":\"0\"},{\"companyPersonId\":\"4\",\"status\":\"1\"}]", changes.toString());
    }

    @Test
    public void thePickersTextParsesBackToTheChosenMoment() {
        View popup = android.view.LayoutInflater.from(open(SettingActivity.class)).inflate(R.layout.show_week_popup_window, null);
        WheelWeekMain picker = new WheelWeekMain(popup, true);
        // Month 11 is December here, counted from zero: the day list starts at 2024-12-31, so
        // index 1 is the next day and crosses into 2025.
        picker.initDateTimePicker(2024, 11, 31, 9, 5);
        NumberPicker days = popup.findViewById(R.id.wv_date);
        days.setValue(1);
        assertEquals("2025年01月01日 周三", days.getDisplayedValues()[1]);
        String text = picker.getTime();
        assertEquals("2025-01-01 09:05", text);
        // The text is parsed in the default time zone, matching the GregorianCalendar value, and
        // formatting it back gives the same text; null parses to 0.
        long millis = DateUtil.SimpleDateToMillis(text);
        assertEquals(new GregorianCalendar(2025, 0, 1, 9, 5).getTimeInMillis(), millis);
        assertEquals(text, DateUtil.formatDate(millis, "yyyy-MM-dd HH:mm"));
        assertEquals(0, DateUtil.SimpleDateToMillis(null));
    }

    @Test
    public void pickerCancelClosesEveryLevelAtOnce() {
        ContactsBean root = tree();
        SPUtils.saveObject("contacts", root);
        // The top level opens with isMain and actionFlag 0, and the deeper levels are keyed by
        // department ids d1 and d11; cancelling the deepest must finish all three.
        ContactsForMeetingActivity top = open(ContactsForMeetingActivity.class,
                new Intent(app, ContactsForMeetingActivity.class).putExtra("isMain", true).putExtra("actionFlag", 0));
        ContactsForMeetingActivity mid = open(ContactsForMeetingActivity.class, new Intent(app, ContactsForMeetingActivity.class).putExtra("key", "d1"));
        ContactsForMeetingActivity deep = open(ContactsForMeetingActivity.class, new Intent(app, ContactsForMeetingActivity.class).putExtra("key", "d11"));
        click(deep, R.id.cancel_btn);
        assertTrue(top.isFinishing() && mid.isFinishing() && deep.isFinishing());

        // This screen reads the tree from ContactsManager, unlike the meeting picker, which was
        // given it through the stored "contacts" value.
        ContactsManager.setContactsBean(root);
        ContactsManagerActivity hosts = open(ContactsManagerActivity.class, new Intent(app, ContactsManagerActivity.class).putExtra("isMain", true));
        ContactsManagerActivity level = open(ContactsManagerActivity.class, new Intent(app, ContactsManagerActivity.class).putExtra("key", "d2"));
        click(level, R.id.cancel_btn);
        assertTrue(hosts.isFinishing() && level.isFinishing());
    }

    @Test
    public void tabsHaveOwnTagsAndExactlyOneIsMarked() {
        FragmentTabHost tabs = follow(signIn("10001", "lina", "123456")).findViewById(android.R.id.tabhost);
        Set<String> tags = new HashSet<>();
        // Each of the three tabs is chosen in turn, and for each choice only that tab's title may
        // carry the marked color. The set must end with three distinct tags.
        for (int i = 2; i >= 0; i--) {
            tabs.setCurrentTab(i);
            tags.add(tabs.getCurrentTabTag());
            for (int t = 0; t < 3; t++) {
                TextView title = tabs.getTabWidget().getChildTabViewAt(t).findViewById(R.id.tab_title);
                assertEquals("tab " + t + " with " + i + " chosen", t == i, title.getCurrentTextColor() == Color.parseColor("#2D8CF0"));
            }
        }
        assertEquals(3, tags.size());
    }
}
