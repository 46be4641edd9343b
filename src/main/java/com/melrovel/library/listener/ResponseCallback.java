package com.melrovel.library.listener;

/**
 * Untyped request result: the caller casts data to the reply type on success and to the error
 * pair on failure.
 */
public interface ResponseCallback {

    void onSuccess(Object data);

    void onFailure(Object data);

    default void onComplete() {
    }
}
