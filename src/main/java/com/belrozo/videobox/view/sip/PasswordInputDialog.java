/*
 * Non-cancelable dialog fragment that asks for a SIP password when the call manager says one is
 * needed, and passes it to the manager's registrar. Creating an instance adds a listener to the
 * shared call manager. A successful registration result dismisses the dialog, and onDestroy
 * removes the listener and clears the auto-shown flag that show sets. With cloud PBX enabled it
 * shows a message with a single OK button and no password field instead. The positive button stays
 * disabled while the field is empty, tracked by a text watcher and refreshed in onStart.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PasswordInputDialog extends ZMDialogFragment {

    private EditText mEdtPassword;

    private Button mPositiveButton;

    private TextView mTitleView;

    /**
     * Optional callback run by either negative button; when it is null, a cancel only closes the
     * keyboard, and only in the password branch.
     */
    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Listener owned by this fragment: added in the constructor and removed in onDestroy, so each
     * instance gets register results only between those two points.
     */
    private SIPCallEventListenerUI.SimpleSIPCallEventListener mListener =
            new SIPCallEventListenerUI.SimpleSIPCallEventListener() {


                @Override
                public void OnRegisterResult(CmmSIPCallRegResult result) {
                    super.OnRegisterResult(result);
                    // Only a successful registration closes the dialog; a failed result leaves it
                    // open for another attempt.
                    if (result.isRegistered()) {
                        dismiss();
                    }
                }
            };

    /**
     * The listener is added here rather than in a lifecycle callback, so it is in place from
     * construction until onDestroy removes it.
     */
    public PasswordInputDialog() {
        CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
        sipCallMgr.addListener(mListener);
        setCancelable(false);
    }


    /**
     * Finds an already-shown dialog by the same class-name tag that show uses; returns null for a
     * null activity or when none is attached.
     */
    public static PasswordInputDialog getPasswordInputDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        return (PasswordInputDialog) activity.getSupportFragmentManager().findFragmentByTag(PasswordInputDialog.class.getName());
    }

    /**
     * Shows the dialog only when the manager reports a password is needed, marking it auto-shown
     * first; returns null for a null activity or when no password is required.
     */
    public static PasswordInputDialog show(ZMActivity activity) {
        if (activity != null) {
            CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
            if (!sipCallMgr.needInputPassword()) {
                return null;
            }
            sipCallMgr.setHasAutoShowPasswordInputDialog(true);
            PasswordInputDialog dialog = new PasswordInputDialog();
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), PasswordInputDialog.class.getName());
            return dialog;
        }
        return null;
    }

    public void setOnCancelClick(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public void onStart() {
        super.onStart();


        // The positive button exists only after the dialog is created, so it is fetched here.
        // Its enabled state starts from the current text.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            mPositiveButton = ((ZMAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(mEdtPassword.length() > 0);
            }
        }
    }

    /**
     * Removes the listener before the superclass teardown and clears the auto-shown flag after it,
     * undoing what the constructor and show set.
     */
    public void onDestroy() {
        CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
        sipCallMgr.removeListener(mListener);
        super.onDestroy();
        sipCallMgr.setHasAutoShowPasswordInputDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.zm_sip_input_passwd, null);
        mEdtPassword = v.findViewById(R.id.edtPassword);
        mTitleView = v.findViewById(R.id.title);
        mEdtPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The button is null until onStart fetches it, so edits made before then are ignored;
            // onStart then sets its state from the current text.
            public void afterTextChanged(Editable s) {
                if (mPositiveButton == null) {
                    return;
                }
                mPositiveButton.setEnabled(s.length() > 0);
            }
        });
        CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
        // With cloud PBX enabled, the password field is hidden and the only button reports a
        // cancel, so no registration can start from this dialog.
        if (sipCallMgr.isCloudPBXEnabled()) {
            mTitleView.setText(R.string.zm_sip_pbx_403_27110);
            mEdtPassword.setVisibility(View.GONE);
            return new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_sip_pbx_403_27110)
                    .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mOnCancelClickListener != null) {
                                mOnCancelClickListener.OnCancelClick();
                            }
                        }
                    })
                    .create();
        }
        mTitleView.setText(R.string.zm_sip_wrong_password_403_msg_73824);
        mEdtPassword.setVisibility(View.VISIBLE);
        return new ZMAlertDialog.Builder(getActivity())
                .setView(v)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnCancelClickListener != null) {
                            mOnCancelClickListener.OnCancelClick();
                        }
                        UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                    }
                })
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mEdtPassword == null) {
                            return;
                        }
                        String passwd = mEdtPassword.getText().toString();
                        // Empty input is ignored; a non-empty password goes to the registrar, and
                        // the dialog learns the outcome only through OnRegisterResult.
                        if (!TextUtils.isEmpty(passwd)) {
                            doSipRegister(passwd);
                            UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Registration always goes through the shared manager instance, the same one mListener is
     * registered with.
     */
    private void doSipRegister(String password) {
        CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
        sipCallMgr.registrar(password);
    }

    public interface OnCancelClickListener {
        void OnCancelClick();
    }
}
