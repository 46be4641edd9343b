// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. Settings of the chat screen: the
// app's own entries of the plus menu and who hears taps on them.
package com.sobot.chat;

import com.sobot.chat.listener.SobotPlusMenuListener;
import com.sobot.chat.widget.kpswitch.view.ChattingPanelUploadView;

import java.util.List;

public final class SobotUIConfig {

    public static final PlusMenu pulsMenu = new PlusMenu();

    private SobotUIConfig() {
    }

    public static final class PlusMenu {

        public List<ChattingPanelUploadView.SobotPlusEntity> operatorMenus;
        public SobotPlusMenuListener sSobotPlusMenuListener;
    }
}
