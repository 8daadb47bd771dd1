// Stand-in for the meeting SDK's UI library alert dialog: not the real SDK; a plain replacement so the app runs.
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final ZMAlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new ZMAlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            mDialog.setTitle(titleId);
            return this;
        }

        public Builder setView(View view) {
            mDialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, mDialog.getContext().getText(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, mDialog.getContext().getText(textId), listener);
            return this;
        }

        public ZMAlertDialog create() {
            return mDialog;
        }
    }
}
