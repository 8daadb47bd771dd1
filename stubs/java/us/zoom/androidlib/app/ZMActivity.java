// Stand-in for the meeting SDK's UI library activity base: not the real SDK; a plain replacement so the app runs.
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

public class ZMActivity extends AppCompatActivity {
}
