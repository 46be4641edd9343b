/*
 * Debounces taps with one static timestamp shared by all callers: isFastClick is true when called
 * less than 200 ms after the previous call.
 */
package com.melrovel.library.util;

public class ClickUtils {
    private static long lastClickTime;
    private static long previousClickTime;
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // For calls at 0, 150 and 300 ms, the second and third are fast, because every call moves
        // the timestamp.
        boolean isFastClick = (currentTime - lastClickTime)<200;
        lastClickTime = currentTime;
        previousClickTime = currentTime;
        return isFastClick;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
