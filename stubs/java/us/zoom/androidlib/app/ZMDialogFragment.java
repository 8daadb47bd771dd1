// Stand-in for the meeting SDK's UI library dialog base: not the real SDK; a plain replacement so the app runs.
package us.zoom.androidlib.app;

import androidx.fragment.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {
}
