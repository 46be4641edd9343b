// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. Only the plus-menu entry the app
// builds is kept.
package com.sobot.chat.widget.kpswitch.view;

public final class ChattingPanelUploadView {

    private ChattingPanelUploadView() {
    }

    /** An entry of the chat's plus menu: icon, name and the action reported when tapped. */
    public static class SobotPlusEntity {

        public final int iconResId;
        public final String name;
        public final String action;

        public SobotPlusEntity(int iconResId, String name, String action) {
            this.iconResId = iconResId;
            this.name = name;
            this.action = action;
        }
    }
}
