/*
 * Holds the checks PermissionDispatcher builds on: whether the device runs Android 6.0 or later,
 * whether any denied permission can no longer be requested, and resolving a Fragment or Activity
 * host to its Activity.
 */
package com.melrovel.library.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Description:权限工具类
 */

public class PermissionUtils {
    /*
     * 检测对于当前API系统是否支持动态权限
     */
    static boolean isOverMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;//6.0及以上
    }

    /**
     * 判断被拒绝的权限中是否存在被永久拒绝的权限：
     * 权限未被授予，且shouldShowRequestPermissionRationale返回false时，视为选择了“不再询问”
     */
    @TargetApi(Build.VERSION_CODES.M)
    static boolean hasPermanentlyDenied(Activity activity,List<String> deniedPermissions) {
        // Below Android 6.0 this returns false, so the dispatcher takes the ordinary rationale
        // path.
        if(!isOverMarshmallow()){//6.0前
            return false;
        }
        for (String deniedPermission : deniedPermissions) {
            //检测该权限是否已被授予，0为已授予
            boolean granted = activity.checkSelfPermission(deniedPermission) == PackageManager.PERMISSION_GRANTED;
            //未授予且无需向用户说明申请理由
            boolean hasPermissionDenied = !granted && !activity.shouldShowRequestPermissionRationale(deniedPermission);
            // Returns at the first permission that is still not granted and for which the system
            // would show no rationale; an empty list gives false.
            if (hasPermissionDenied) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fragment和Activity 两种Context场景下，均获取Activity
     */
    static Activity getActivity(Object object) {
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            return ((Activity) object);
        }
        // Any other host type gives null, as can a Fragment that is not attached to an Activity.
        return null;
    }
}
