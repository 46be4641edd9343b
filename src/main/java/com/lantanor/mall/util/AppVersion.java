/*
 * Reads the installed package's own entry from the package manager through the application context
 * held by App, and exposes its version code and version name. Each getter queries the package
 * manager again.
 */
package com.lantanor.mall.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lantanor.mall.App;

public class AppVersion {

    /**
     * Gives null when the lookup throws, after printing the stack trace.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return App.getInstance().getApplicationContext().getPackageManager().getPackageInfo(App.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo.versionCode;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo.versionName;
    }

}
