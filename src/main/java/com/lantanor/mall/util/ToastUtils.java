/*
 * Shows centered toasts from a string resource or from text, in short or long duration. All four
 * methods use one Toast, built with the application context. Reusing it means a new message
 * replaces the text of the current toast instead of queuing another one.
 */
package com.lantanor.mall.util;

import android.view.Gravity;
import android.widget.Toast;

import com.lantanor.mall.App;

public class ToastUtils {

    private static Toast toast;

    public static void showLongToast(int resId) {
        // Ids of 0 or below, or a missing application context, make the call do nothing.
        if (resId > 0 && App.getInstance().getApplicationContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
            } else {
                // The duration is reset on each call because the shared toast may have last been
                // shown with the other length.
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setText(resId);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showLongToastText(CharSequence resStr) {
        // Null text is ignored, but an empty string still shows an empty toast.
        if (resStr != null && App.getInstance().getApplicationContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setText(resStr);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToast(int resId) {
        if (resId > 0 && App.getInstance().getApplicationContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(resId);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToastText(CharSequence resStr) {
        if (resStr != null && App.getInstance().getApplicationContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(resStr);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
