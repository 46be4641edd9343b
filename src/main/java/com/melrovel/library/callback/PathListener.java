/*
 * Receives the path string picked by a path selection step.
 */
package com.melrovel.library.callback;

/**
 * @description: 路径选择回调
 */

public interface PathListener {
    void onPathSelected(String path);
}
