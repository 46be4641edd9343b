package com.melrovel.library.permission;

/**
 * What a screen does when the user turns down a permission prompt: onPermissionCancel when the
 * prompt is dismissed, onPermissionSetting when the user chooses to grant it in the system
 * settings.
 */
public interface PermissionCallback {

    void onPermissionCancel(int requestCode);

    void onPermissionSetting(int requestCode, String permission);
}
