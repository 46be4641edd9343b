/*
 * Reports a T result or K error, plus a separate completion notice.
 */
package com.melrovel.library.callback;

public interface TaskCallback<T,K> {
    void onSuccess(T result);
    void onError(K error);
    void onComplete();
}
