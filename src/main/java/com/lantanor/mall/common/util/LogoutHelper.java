/*
 * Logs the user out. It clears the stored login data and signing fields in UserPrefs, signs out of
 * the Sobot chat SDK, and can then restart the app at LoginActivity. Nothing is done when App has
 * no instance.
 */
package com.lantanor.mall.common.util;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.lantanor.mall.App;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.util.UserPrefs;

public class LogoutHelper {

    public static void logout(boolean isNavigateToLogin, int loginOutType) {
        App app = App.getInstance();
        if (app == null) return;

        Context context = app.getApplicationContext();

        // clear stored user data
        UserPrefs.getInstance().logout();
        UserPrefs.getInstance().putString2("sign_bank_name", "");
        UserPrefs.getInstance().putString2("sign_bank_card", "");
        UserPrefs.getInstance().putString2("sign_real_name", "");
        UserPrefs.getInstance().putString2("sign_id_card", "");
        UserPrefs.getInstance().putString2("sign_tel", "");
        UserPrefs.getInstance().putString2("sign_bank_id", "");

        // logout sobot
        ZCSobotApi.outCurrentUserZCLibInfo(context);
        SobotApi.exitSobotChat(context);

        // logout navigate to LoginActivity
        if (isNavigateToLogin && !LoginActivity.isForeground) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
            // drops the existing activities so Back cannot return to logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Type 1 marks a normal logout and type 2 an invalid token. Any other value sends no
            // keyType extra.
            if (loginOutType == 1) {

                intent.putExtra("keyType", "normal_logout");

            } else if(loginOutType == 2){

                intent.putExtra("keyType", "token_invalid");
            }

            context.startActivity(intent);
        }
    }
}
