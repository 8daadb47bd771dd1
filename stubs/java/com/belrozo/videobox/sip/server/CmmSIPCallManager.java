// Stand-in for the SIP module's call manager: not the real SDK; a plain replacement so the app runs.
package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration is a sign-in service stand-in: registrar accepts any non-empty password. Whether a
 * password is needed and whether cloud PBX is on are plain settings.
 */
public class CmmSIPCallManager {
    private static CmmSIPCallManager sInstance;

    private final List<SIPCallEventListenerUI.SimpleSIPCallEventListener> mListeners = new ArrayList<>();
    private boolean mNeedInputPassword;
    private boolean mCloudPBXEnabled;
    private boolean mHasAutoShowPasswordInputDialog;

    public static synchronized CmmSIPCallManager getInstance() {
        if (sInstance == null) {
            sInstance = new CmmSIPCallManager();
        }
        return sInstance;
    }

    public void addListener(SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean needInputPassword() {
        return mNeedInputPassword;
    }

    public void setNeedInputPassword(boolean need) {
        mNeedInputPassword = need;
    }

    public boolean isCloudPBXEnabled() {
        return mCloudPBXEnabled;
    }

    public void setCloudPBXEnabled(boolean enabled) {
        mCloudPBXEnabled = enabled;
    }

    public void setHasAutoShowPasswordInputDialog(boolean shown) {
        mHasAutoShowPasswordInputDialog = shown;
    }

    public void registrar(String password) {
        CmmSIPCallRegResult result = new CmmSIPCallRegResult(!TextUtils.isEmpty(password));
        for (SIPCallEventListenerUI.SimpleSIPCallEventListener listener : new ArrayList<>(mListeners)) {
            listener.OnRegisterResult(result);
        }
    }
}
