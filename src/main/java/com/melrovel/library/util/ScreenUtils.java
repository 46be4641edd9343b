/*
 * Caches display metrics in public static fields and converts between px, dp and sp.
 * initScreenMetrics fills every field from the application context, including status and
 * navigation bar heights, and initScreenMetricsLite fills all but longSide and the two bar
 * heights. getScreenHeight, spToPx(float), its aliases and spToDp read the cache, while the other
 * helpers read a context's or the system's current metrics on each call. The two can therefore
 * disagree before any init has run or after a configuration change.
 */
package com.melrovel.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int shortSide;
    public static int longSide;
    public static float density;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static int densityDpi;
    public static int statusBarHeight;
    public static int navigationBarHeight;

    /**
     * A null context leaves the fields untouched. shortSide and longSide ignore orientation: 2340
     * × 1080 and 1080 × 2340 both give 1080 and 2340.
     */
    public static void initScreenMetrics(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        longSide = screenWidth < screenHeight ? screenHeight : screenWidth;
        density = dm.density;
        scaledDensity=dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;

        // getStatusBarHeight keeps its static value once it is nonzero, so running this method
        // again refreshes the other fields but keeps the first status bar height.
        statusBarHeight= getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);
        LogUtils.debugWithTag("Demo.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight="
                + screenHeight + " density=" + density);

    }

    /**
     * applyDimension gives dp × density and the cast truncates: 10.5 dp at density 2.75 is 28.875,
     * so 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Initialises only while screenHeight is still 0. After that the cached value is returned even
     * after a rotation, unlike getScreenHeightPixels.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            initScreenMetrics(context);
        }
        return screenHeight;
    }

    public static int getScreenHeightPixels(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * From API 17 this is the full display height including system decorations; earlier it is
     * getMetrics, the area available to the app.
     */
    public static int getRealScreenHeight(Context context) {
        Display defaultDisplay =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(dm);
        } else {
            defaultDisplay.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Computed only while the static value is 0, so the first result, reflected or fallback,
        // is kept for later calls.
        if (statusBarHeight == 0) {
            // Read the internal status bar dimension through reflection
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (statusBarHeight == 0) {
            // At density 3.0 the 25 dp fallback is 75 px.
            statusBarHeight = dpToPxInt(context, 25);
        }
        return statusBarHeight;
    }

    /**
     * Looks up the public "android" identifier into a local that shadows the static field, so the
     * cached statusBarHeight is neither read nor updated. A size of 0 or less becomes 50 raw
     * pixels, not 50 dp.
     */
    public static int getStatusBarHeightFallback(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        if (statusBarHeight <= 0) {
            statusBarHeight = 50;
        }
        return statusBarHeight;
    }

    /**
     * The height is the real display height minus the usable height, e.g. 2340 - 2214 = 126 px.
     * Any reflection failure is printed and 0 returned.
     */
    public static int getNavigationBarHeightFromMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int naviHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            naviHeight = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return naviHeight;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void initScreenMetricsLite(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        density = dm.density;
        scaledDensity=dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;
        LogUtils.debugWithTag("Demo.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight="
                + screenHeight + " density=" + density);
    }

    /**
     * Uses the system density rather than a context's, and +0.5 rounds: 100 px at density 2.75 is
     * 36.36, so 36 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPxWithContext(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the cached scaledDensity, so before any init it returns 0. 16 sp at 3.0 gives 48 px.
     */
    public static int spToPx(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Converts sp to px with the cached scaledDensity, then px to dp with the system density,
     * rounding at each step: at density 3.0 and font scale 1.1, 16 sp becomes 53 px and then 18.
     */
    public static int spToDp(int sp) {
        return pxToDp(spToPx(sp));
    }

    // Names the app's callers use for the conversions above.

    public static int dp2px(Context context, int dp) {
        return dpToPxInt(context, dp);
    }

    public static int dpToPxWithContext(Context context, int dp) {
        return dpToPxInt(context, dp);
    }

    public static int sp2px(Context context, int sp) {
        return spToPxWithContext(context, sp);
    }

    public static int spToPx(Context context, int sp) {
        return spToPxWithContext(context, sp);
    }

    /**
     * The float sp2px uses the cached scaledDensity, while the Context overload uses that
     * context's current metrics.
     */
    public static int sp2px(float sp) {
        return spToPx(sp);
    }

    public static int sp2pxSystem(int sp) {
        return spToPx(sp);
    }

    public static int sp2pxBySystem(int sp) {
        return spToPx(sp);
    }

    public static int px2dp(int px) {
        return pxToDp(px);
    }

    public static int textSizeSp(int sp) {
        return spToDp(sp);
    }
}
