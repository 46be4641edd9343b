package com.melrovel.library.net.bean;

/**
 * A failed request as the callbacks receive it: the error code and the message to show.
 */
public class ApiErrorBean<T, K> {

    public T code;

    public K message;

    public ApiErrorBean(T code, K message) {
        this.code = code;
        this.message = message;
    }
}
