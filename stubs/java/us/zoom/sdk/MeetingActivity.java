// Stand-in for the meeting SDK's meeting screen: not the real SDK; a plain replacement so the app runs.
package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the meeting number, topic and display name it was opened with; no audio or video.
 */
public class MeetingActivity extends Activity {
    static final String EXTRA_MEETING_NO = "meetingNo";
    static final String EXTRA_TOPIC = "topic";
    static final String EXTRA_DISPLAY_NAME = "displayName";

    /** The running meeting screen, closed by MeetingService.leaveCurrentMeeting. */
    static MeetingActivity sCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        StringBuilder text = new StringBuilder("会议号: ").append(getIntent().getStringExtra(EXTRA_MEETING_NO));
        String topic = getIntent().getStringExtra(EXTRA_TOPIC);
        if (!TextUtils.isEmpty(topic)) {
            text.append("\n会议主题: ").append(topic);
        }
        String name = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        if (!TextUtils.isEmpty(name)) {
            text.append("\n").append(name);
        }
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }
}
