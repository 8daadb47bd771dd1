/*
 * Starts a local meeting server on a free port, points the app's host constant at it, and launches
 * whichever activity the manifest declares as launcher under Robolectric with native graphics.
 * After two seconds of simulated main-looper time it opens the activity the splash started, shows
 * it, and idles again. It then prints the visible non-empty texts of that screen's view tree and
 * renders its decor view at 1080×1920 into a PNG. The host is set before any activity is built so
 * requests made during setup already reach this server.
 */
package com.vallaro.qymeeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vallaro.qymeeting.config.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import meetingserver.MeetingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the meeting server stand-in on a free loopback port, then the manifest's launcher
 * activity under Robolectric; once the splash routes on, prints the texts of the screen it reaches and saves
 * target/screenshot.png. Not part of the test run: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 asks for any free port, so baseUrl() is the only place the real address comes
        // from.
        MeetingServer server = MeetingServer.start(0);
        Constant.MAIN_HOST = server.baseUrl();
        System.out.println("meeting server: " + Constant.MAIN_HOST);
        MeetingApplication app = (MeetingApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the manifest's launch intent rather than named, so a change of
        // launcher activity is followed without editing this code.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor moves the looper clock forward and runs delayed work due within two seconds;
        // without it the splash may not have started anything yet, getNextStartedActivity returns
        // null and next.getComponent() throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which the decor view needs before it can be drawn.
        Activity shown = Robolectric.buildActivity(screen, next).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + screen.getName());
        printTexts(root);
        // Measure and layout are done by hand at a fixed 1080×1920 so the drawing has a definite
        // size; the bitmap below has the same size, so nothing is clipped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        server.stop();
    }

    /**
     * Depth-first walk in child order: a view that is not VISIBLE ends the walk for its whole
     * subtree, each TextView with non-empty text is printed indented by two spaces, and buttons
     * and edit fields print too since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
