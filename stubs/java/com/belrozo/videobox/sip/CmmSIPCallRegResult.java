// Stand-in for the SIP module's registration result: not the real SDK; a plain replacement so the app runs.
package com.belrozo.videobox.sip;

public class CmmSIPCallRegResult {
    private final boolean mRegistered;

    public CmmSIPCallRegResult(boolean registered) {
        mRegistered = registered;
    }

    public boolean isRegistered() {
        return mRegistered;
    }
}
