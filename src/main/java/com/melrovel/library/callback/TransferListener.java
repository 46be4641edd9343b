/*
 * Reports a transfer's start, its failure exception, and progress as current of total.
 */
package com.melrovel.library.callback;

public interface TransferListener {
    void onStart();
    void onFailure(Exception e);
    void onProgress(long current, long total);
}
