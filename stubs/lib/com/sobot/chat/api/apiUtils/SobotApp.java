// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. The application's context.
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public final class SobotApp {

    private SobotApp() {
    }

    /** The running application (read from the process's ActivityThread). */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
