// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. A tap on one of the app's own
// entries in the chat's plus menu; key is the entry's action.
package com.sobot.chat.listener;

import android.view.View;

public interface SobotPlusMenuListener {

    void onClick(View view, String key);
}
