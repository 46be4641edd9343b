// Stand-in for XXPermissions (com.hjq.permissions), written from this app's calls: the library is
// not served here. The answer to XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Some or all of the permissions were granted.
     *
     * @param permissions the granted ones
     * @param all         true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Some permissions were denied.
     *
     * @param permissions the denied ones
     * @param never       true when one of them was denied for good (Android no longer asks), so
     *                    only the app's settings page can grant it
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
