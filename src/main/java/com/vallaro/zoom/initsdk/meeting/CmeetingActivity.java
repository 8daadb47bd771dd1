/*
 * Meeting screen that leaves the current meeting only after two back presses within three seconds,
 * showing a toast on the first.
 */
package com.vallaro.zoom.initsdk.meeting;

import android.widget.Toast;

import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class CmeetingActivity extends MeetingActivity {
    private long backPressed;
    @Override
    public void onBackPressed() {
        try {
            // backPressed starts at 0, so the first press takes the toast branch; a press within
            // 3000 ms of it leaves, and a later one restarts the window.
            if (backPressed + 3000 > System.currentTimeMillis()) {
                ZoomSDK zoomSDK = ZoomSDK.getInstance();
                MeetingService meetingService = zoomSDK.getMeetingService();
                meetingService.leaveCurrentMeeting(false);
            } else {
                Toast.makeText(this, "再次点击退出会议", Toast.LENGTH_SHORT).show();
                backPressed = System.currentTimeMillis();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
