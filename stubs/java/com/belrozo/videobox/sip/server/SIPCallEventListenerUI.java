// Stand-in for the SIP module's event listeners: not the real SDK; a plain replacement so the app runs.
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

public class SIPCallEventListenerUI {

    /** Callbacks of CmmSIPCallManager; override the ones needed. */
    public static class SimpleSIPCallEventListener {
        public void OnRegisterResult(CmmSIPCallRegResult result) {
        }
    }
}
