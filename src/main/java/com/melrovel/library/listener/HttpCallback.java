package com.melrovel.library.listener;

/**
 * Result of a request: onSuccess with the parsed reply, onError with the failure (by default
 * handed on to onFailure), and onComplete when the request has ended either way.
 */
public interface HttpCallback<T, K> {

    void onSuccess(T result);

    default void onError(K error) {
        onFailure(error);
    }

    default void onFailure(K error) {
    }

    void onComplete();
}
