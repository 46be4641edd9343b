/*
 * Finds the current process's name by matching Process.myPid() against ActivityManager's running
 * processes. The process whose name equals the package name counts as the main one, since Android
 * gives the default process that name.
 */
package com.melrovel.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class AppProcessUtils {

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        // A pid with no match gives "", which isMainProcess reports as false.
        return "";
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String pckName = context.getApplicationContext().getPackageName();
        return pckName.equals(getProcessName(context));
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
