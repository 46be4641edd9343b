/*
 * Callback interface with a single no-argument method, onSwapped.
 */
package com.lantanor.mall.view.placeholder;

public interface PlaceholderSwapListener {
    void onSwapped();
}
