/*
 * Robolectric tests that drive the app's personal screens and the related server calls end to end,
 * against a test server whose recorded JSON each test reads back through server.state(). Each test
 * signs in through the inherited helpers, opens or follows screens, and clicks and types into
 * views. It then checks the toasts, view text, started intents, stored values and the server's
 * state. The private helpers at the end share one looper-driven flow: pick plays an avatar source
 * and its crop step, shown polls until an ImageView gets a new drawable, launch builds the
 * activity that the last started intent names, and tab clicks a tab. Constant.token is a global
 * that some tests swap to act as another account, and they restore it before continuing.
 */
package com.vallaro.qymeeting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.PasswordInputDialog;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.ui.AboutActivity;
import com.vallaro.qymeeting.ui.MainActivity;
import com.vallaro.qymeeting.ui.SettingActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.ui.WebActivity;
import com.vallaro.qymeeting.ui.fragement.FindFragment;
import com.vallaro.qymeeting.ui.meeting.JoinMeetingActivity;
import com.vallaro.qymeeting.ui.personal.ChangePwdActivity;
import com.vallaro.qymeeting.ui.personal.PersonalInfoActivity;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.SwitchButton;
import com.vallaro.zoom.initsdk.meeting.CmeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, personal info, settings, About, the find page, the SIP password dialog, calls. */
public class PersonalJobsTest extends AppTestCase {

    @Test
    public void mineTabShowsProfileAndIsRefreshedFromTheServer() throws Exception {
        // The first sign-in only captures that account's token, which is later used as the admin;
        // the second sign-in makes Constant.token belong to the user whose mine tab is checked.
        signIn("10001", "zhangwei", "123456");
        String admin = Constant.token;
        ActivityController<? extends Activity> main = launch(signIn("10001", "wangfang", "123456"));
        tab(main.get(), 2);
        assertEquals("王芳", text(main.get(), R.id.name));
        assertEquals("示例科技有限公司", text(main.get(), R.id.companyTv));
        assertEquals("研发组", text(main.get(), R.id.originTv));
        assertEquals("参与者", text(main.get(), R.id.roleTv));
        // Passing null as the old drawable means the helper only waits until the avatar has any
        // picture, because the image load does not finish synchronously.
        shown(main.get().findViewById(R.id.person_pic), null);

        // the admin, signed in on another device, makes her a host
        String mine = Constant.token;
        // Requests send whatever Constant.token holds, so swapping it makes setHostPeople run as
        // the first account. The user's own token is put back before her screen refreshes, or the
        // refresh would read the admin's profile.
        Constant.token = admin;
        // Status '1' grants host to person 3. The rule test for host changes shows '0' as the
        // value for removing it.
        JSONArray roles = new JSONArray("[{companyPersonId:'3',status:'1'}]");
        ask(h -> HttpConnect.setHostPeople(roles, h, "host"));
        Constant.token = mine;
        // Pausing and resuming makes the tab request the profile again, and settle lets the reply
        // reach the view. Without this cycle the role text would still hold the value loaded at
        // launch.
        main.pause().resume();
        settle();
        assertEquals("主持人", text(main.get(), R.id.roleTv));
    }

    @Test
    public void personalInfoChangesPhoneAndEmailThenLogsOut() throws Exception {
        Activity main = follow(signIn("10001", "zhangwei", "123456"));
        tab(main, 2);
        click(main, R.id.my_info_item);
        ActivityController<? extends Activity> info = launch(main);
        Activity p = info.get();
        assertEquals("13800000001", text(p, R.id.phoneTv));
        click(p, R.id.phone_item);
        Activity edit = follow(p);
        // An empty phone number is refused with a toast, and the editor stays open.
        click(edit, R.id.right_btn);
        assertEquals("手机号不可为空", toast());
        type(edit, R.id.info_edit, "13900000009");
        click(edit, R.id.right_btn);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
        click(p, R.id.email_item);
        edit = follow(p);
        // A value with no '@' fails the email format check, so unlike the accepted phone edit the
        // editor does not finish.
        type(edit, R.id.info_edit, "zhangwei");
        click(edit, R.id.right_btn);
        assertEquals("邮箱格式不正确", toast());
        assertFalse(edit.isFinishing());
        // Resuming the info screen rereads the user, so the phone field shows the value saved on
        // the server rather than the one loaded at launch.
        info.pause().resume();
        settle();
        assertEquals("13900000009", text(p, R.id.phoneTv));

        // Logging out must finish every screen in the stack, open the start screen, and clear the
        // stored user, the auto-login token and Constant.token. On the server it must also mark
        // the person offline and drop the login token.
        click(p, R.id.confirm_btn);
        assertEquals(StartActivity.class.getName(), nextScreen(p));
        assertTrue(main.isFinishing() && p.isFinishing() && edit.isFinishing());
        assertNull(SPUtils.readObject("userInfo", UserBean.class));
        assertEquals("", SPUtils.getValue("autoToken", ""));
        assertEquals("", Constant.token);
        // The first entry in the server's persons array is the signed-in account, which the phone
        // number confirms.
        JSONObject me = server.state().getJSONArray("persons").getJSONObject(0);
        assertEquals("13900000009", me.getString("phone"));
        assertFalse(me.getBoolean("online") || me.has("loginToken"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNewOneSignsIn() {
        nextScreen(signIn("10001", "zhangwei", "123456"));
        Activity pwd = open(ChangePwdActivity.class);
        // Each row holds the current, new and repeated password and the prefix its toast must
        // start with. The rows run in validation order, so each one passes the earlier checks and
        // trips the next; only the last row reaches the server, which rejects the wrong current
        // password.
        String[][] refused = {{"", "", "", "请输入原密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "abc", "", "请重复输入新密码"},
                {"123456", "abc", "abd", "新密码输入不一致"}, {"654321", "abc", "abc", "原密码错误"}};
        for (String[] r : refused) {
            type(pwd, R.id.current_pwd_edit, r[0]);
            type(pwd, R.id.new_pwd_edit, r[1]);
            type(pwd, R.id.new_pwd_again_edit, r[2]);
            click(pwd, R.id.right_btn);
            assertTrue(toast(), toast().startsWith(r[3]));
        }
        // After the loop both new-password fields still hold 'abc', so retyping only the current
        // password submits a change to 'abc'.
        type(pwd, R.id.current_pwd_edit, "123456");
        click(pwd, R.id.right_btn);
        assertEquals("密码修改成功", toast());
        assertTrue(pwd.isFinishing());
        // A null next screen means the old password no longer signs in, while the new password
        // 'abc' leads to MainActivity.
        assertNull(nextScreen(signIn("10001", "zhangwei", "123456")));
        assertEquals("账号或密码错误", toast());
        assertEquals(MainActivity.class.getName(), nextScreen(signIn("10001", "zhangwei", "abc")));
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedUploadedAndShown() throws Exception {
        signIn("10001", "zhangwei", "123456");
        Activity p = open(PersonalInfoActivity.class);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // An empty grant array, and then storage granted but camera denied, must both be handled
        // without starting the camera, as the check after the tap shows.
        p.onRequestPermissionsResult(1001, asked, new int[0]);
        p.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        click(p, R.id.head_pic);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo_btn).performClick();
        ShadowActivity.IntentForResult asking = shadowOf(p).getNextStartedActivityForResult();
        // Either nothing was started or something other than an image capture was.
        assertTrue("no camera without its permission", asking == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asking.intent.getAction()));
        shadowOf(app).grantPermissions(asked);
        // The current avatar is kept so that the later check proves a different picture was
        // loaded.
        Drawable old = shown(p.findViewById(R.id.head_pic), null);
        // The album path is answered with a content URI, as a gallery pick returns.
        pick(p, R.id.select_album_btn, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("头像上传成功", toast());
        pick(p, R.id.take_photo_btn, null);
        JSONObject state = server.state();
        // Each upload stores a five-byte file, the bytes pick writes into the crop output. The
        // server names the files in upload order, and the person's photo must point at the second
        // one, the camera upload.
        assertEquals("{\"head1_1.jpg\":5,\"head1_2.jpg\":5}", state.getJSONObject("files").toString());
        assertTrue(state.getJSONArray("persons").getJSONObject(0).getString("photo").endsWith("head1_2.jpg"));
        shown(p.findViewById(R.id.head_pic), old);
    }

    @Test
    public void settingsAreKeptAcrossLaunchesAndUsedByJoinAndMeetings() throws Exception {
        // One click on each switch must leave it checked. Recreating the activity proves the
        // choices were stored and were not only held in the views.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup().visible();
        int[] switches = {R.id.video_btn, R.id.voice_btn, R.id.beauty_btn};
        for (int id : switches) settings.get().findViewById(id).performClick();
        settings.recreate();
        for (int id : switches) assertTrue(((SwitchButton) settings.get().findViewById(id)).isChecked());
        Activity join = open(JoinMeetingActivity.class);
        // The join screen must start its video and microphone switches from the same stored
        // choices.
        assertTrue(((SwitchButton) join.findViewById(R.id.videoCheckBtn)).isChecked());
        assertTrue(((SwitchButton) join.findViewById(R.id.micCheckBtn)).isChecked());

        open(StartActivity.class);
        // The SDK helper is set to the opposite of what the checks below expect, so only the
        // meeting start writing the stored settings can make them pass.
        MeetingSettingsHelper helper = ZoomSDK.getInstance().getMeetingSettingsHelper();
        helper.setMuteMyMicrophoneWhenJoinMeeting(false);
        helper.setTurnOffMyVideoWhenJoinMeeting(false);
        helper.enableForceAutoStartMyVideoWhenJoinMeeting(true);
        Activity main = follow(signIn("10001", "zhangwei", "123456"));
        click(main, R.id.meetingNowLabel);
        Activity meeting = follow(main);
        assertTrue(meeting instanceof CmeetingActivity);
        // The helper's private fields are read by reflection. Mute and turn-off must be true and
        // force-start false, each flipped from the values set above.
        for (String field : new String[]{"muteMyMicrophoneWhenJoinMeeting", "turnOffMyVideoWhenJoinMeeting", "forceAutoStartMyVideoWhenJoinMeeting"}) {
            java.lang.reflect.Field f = MeetingSettingsHelper.class.getDeclaredField(field);
            f.setAccessible(true);
            assertEquals(field, !field.startsWith("force"), f.getBoolean(helper));
        }
        meeting.onBackPressed();
        meeting.onBackPressed();
    }

    @Test
    public void aboutShowsVersionCopiesTheShareTextDialsAndOpensTheAgreements() {
        Activity about = open(AboutActivity.class);
        assertEquals("版本号V" + Constant.version, text(about, R.id.version_code));
        // With no one signed in, the feedback entry is hidden; the feedback test signs in first so
        // that the entry shows.
        assertEquals(View.GONE, about.findViewById(R.id.send_msg_btn).getVisibility());
        click(about, R.id.share_btn);
        assertEquals("内容复制成功，请前往分享！", toast());
        // The share button must put text containing the registration link on the clipboard, along
        // with the toast.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("http://www.meeting-app.example/mreg/"));
        click(about, R.id.phone_btn);
        Intent dial = shadowOf(about).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_DIAL + " tel:" + Constant.tel, dial.getAction() + " " + dial.getDataString());
        click(about, R.id.user_service);
        // The user agreement only has its url extra checked, while the privacy link is also
        // checked to open WebActivity.
        assertEquals(Constant.user_service, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        click(about, R.id.privacy_service);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(Constant.privacy_service, privacy.getStringExtra("url"));
    }

    @Test
    public void feedbackWhenSignedInNeedsTextAndReachesTheServer() throws Exception {
        signIn("10001", "zhangwei", "123456");
        Activity about = open(AboutActivity.class);
        click(about, R.id.send_msg_btn);
        Activity feedback = follow(about);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as multi-line do
        // not break the check for a text field.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) feedback.findViewById(R.id.feed_back_edit)).getInputType() & InputType.TYPE_MASK_CLASS);
        // Sending with an empty field must be refused with a toast before any request is made.
        click(feedback, R.id.right_btn);
        assertEquals("请输入您的建议", toast());
        type(feedback, R.id.feed_back_edit, "希望支持会议录制");
        click(feedback, R.id.right_btn);
        assertEquals("发送成功", toast());
        JSONObject sent = server.state().getJSONArray("feedback").getJSONObject(0);
        // The server records the sender's person id, 1 for this account, next to the text.
        assertEquals("1 希望支持会议录制", sent.getString("personId") + " " + sent.getString("view"));
    }

    @Test
    public void findPageShowsItsPage() {
        // FindFragment is hosted in a bare FragmentActivity, and commitNow attaches it
        // synchronously so that getView is ready on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FindFragment find = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        ViewGroup page = (ViewGroup) find.getView();
        // The page's root must hold its title and its placeholder text as its first two children.
        assertEquals("发现", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("敬请期待", ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void sipPasswordDialogOnlyWhenNeededRegistersAndHasACloudPbxVariant() {
        CmmSIPCallManager sip = CmmSIPCallManager.getInstance();
        List<Boolean> results = new ArrayList<>();
        // Each registration result is recorded, so the test can demand exactly one successful
        // registration after the dialog.
        SIPCallEventListenerUI.SimpleSIPCallEventListener listener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
            @Override
            public void OnRegisterResult(CmmSIPCallRegResult result) {
                results.add(result.isRegistered());
            }
        };
        sip.addListener(listener);
        try {
            ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().visible().get();
            // When no password is needed, show must return null and open nothing.
            sip.setNeedInputPassword(false);
            assertNull(PasswordInputDialog.show(host));

            sip.setNeedInputPassword(true);
            PasswordInputDialog dialog = PasswordInputDialog.show(host);
            settle();
            AlertDialog shown = (AlertDialog) dialog.getDialog();
            assertTrue(shown.isShowing());
            // The positive button stays disabled until a password is typed.
            assertFalse(shown.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            ((EditText) shown.findViewById(us.zoom.videomeetings.R.id.edtPassword)).setText("sip-secret");
            assertTrue(shown.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            // Confirming must register once, successfully, and dismiss the dialog, after which it
            // can no longer be found for the host.
            assertEquals("[true]", results.toString());
            assertFalse(shown.isShowing());
            assertNull(PasswordInputDialog.getPasswordInputDialog(host));
            dialog = PasswordInputDialog.show(host);
            settle();
            // Registering with an empty password must leave the dialog up, while the right one
            // closes it.
            sip.registrar("");
            settle();
            assertTrue(dialog.getDialog().isShowing());
            sip.registrar("sip-secret");
            settle();
            assertNull(PasswordInputDialog.getPasswordInputDialog(host));

            // The cloud PBX variant hides the positive button and labels the negative one as the
            // confirm button.
            sip.setCloudPBXEnabled(true);
            PasswordInputDialog.show(host);
            settle();
            AlertDialog pbx = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(pbx.isShowing());
            assertEquals(View.GONE, pbx.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
            assertEquals("确定", pbx.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            sip.removeListener(listener);
            sip.setNeedInputPassword(false);
            sip.setCloudPBXEnabled(false);
        }
    }

    @Test
    public void answeringACallAndTheScheduleReachTheServer() throws Exception {
        signIn("10001", "zhangwei", "123456");
        // The first account calls person 2 into an instant meeting, and the meetingId from its
        // reply is what the callee answers.
        String meetingId = new JSONObject(ask(h -> HttpConnect.CallingMeetingNow("2", h, "call")).getD()).getString("meetingId");
        signIn("10001", "lina", "123456");
        // The answer status '1' is recorded under the callee's id as {"2":"1"}, and inMeeting
        // becomes 2, the caller and the callee.
        BaseBean answer = ask(h -> HttpConnect.AnswerCalling(meetingId, "1", h, "answer"));
        assertEquals("已接听", answer.getM());
        assertEquals(meetingId, new JSONObject(answer.getD()).getString("meetingId"));
        JSONObject call = server.state().getJSONArray("meetings").getJSONObject(0);
        assertEquals("{\"2\":\"1\"}", call.getJSONObject("answers").toString());
        assertEquals(2, call.getInt("inMeeting"));
        // The schedule query returns only today's date, formatted yyyy-MM-dd, for the one meeting
        // created above.
        BaseBean days = ask(h -> HttpConnect.queryMeetingDate(h, "days"));
        assertEquals("[\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"]", days.getD());

        signIn("10001", "wangfang", "123456");
        // A third account that was not called is refused with the server's message.
        assertEquals("您不在此次呼叫中", ask(h -> HttpConnect.AnswerCalling(meetingId, "1", h, "answer")).getM());
    }

    /** Taps a choice of the avatar popup, then plays the picker or camera and the cropper, which writes the cut image. */
    private void pick(Activity p, int choice, Intent picked) throws Exception {
        // Both sources must start an activity for result. A null result intent selects the camera
        // path, since a capture returns no data, while the album path must start ACTION_PICK.
        click(p, R.id.head_pic);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        ShadowActivity screen = shadowOf(p);
        Intent source = screen.getNextStartedActivityForResult().intent;
        assertEquals(picked == null ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
        screen.receiveResult(source, Activity.RESULT_OK, picked);
        // Once the source result arrives, the screen must start the system crop with an
        // EXTRA_OUTPUT URI. Writing the five bytes of "image" to that path gives the upload a real
        // file.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), "image".getBytes());
        screen.receiveResult(crop, Activity.RESULT_OK, null);
        settle();
    }

    /** Waits for Picasso to put a new picture into the view (its batches run on the looper clock). */
    private Drawable shown(ImageView view, Drawable old) throws Exception {
        // The loop polls at most 50 times, each time sleeping 20 ms of real time and advancing the
        // looper by 250 ms: about 1 s real and 12.5 s of looper time before the assertions fail.
        for (int i = 0; i < 50 && (view.getDrawable() == null || view.getDrawable() == old); i++) {
            Thread.sleep(20);
            advance(250);
        }
        assertNotNull(view.getDrawable());
        assertNotSame(old, view.getDrawable());
        return view.getDrawable();
    }

    private ActivityController<? extends Activity> launch(Activity from) throws Exception {
        // The activity is built from the next started intent itself, so its extras reach the new
        // screen. The controller is returned so callers can pause and resume it.
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
        settle();
        return screen;
    }

    private void tab(Activity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        settle();
    }
}
