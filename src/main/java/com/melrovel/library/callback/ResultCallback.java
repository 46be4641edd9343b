/*
 * Returns a task's outcome as a T result or a K error.
 */
package com.melrovel.library.callback;

/**
 * Description:将任务的执行结果回调给调用该任务的对象
 */

public interface ResultCallback<T,K> {
    void onSuccess(T result);
    void onError(K error);
}
