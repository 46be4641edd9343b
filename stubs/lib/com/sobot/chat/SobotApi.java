// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened.
package com.sobot.chat;

import android.content.Context;

public final class SobotApi {

    private SobotApi() {
    }

    /** Leaves the chat: drops the link listener and the kept order cards. */
    public static void exitSobotChat(Context context) {
        ZCSobotApi.hyperlinkListener = null;
        ZCSobotApi.sentOrderCards.clear();
    }
}
