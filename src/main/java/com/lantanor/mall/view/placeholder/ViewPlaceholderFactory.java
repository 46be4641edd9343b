/*
 * Static helper that wraps a view in a new PlaceholderScreen.PlaceholderView on each call.
 */
package com.lantanor.mall.view.placeholder;

import android.view.View;

/**
 * PlaceholderView 工厂
 */

public class ViewPlaceholderFactory {
    public static PlaceholderScreen.PlaceholderView wrap(View sourceView) {
        return new PlaceholderScreen.PlaceholderView(sourceView);
    }
}
