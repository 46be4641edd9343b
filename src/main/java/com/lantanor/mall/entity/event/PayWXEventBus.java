/*
 * Event object that reports a WeChat payment outcome as a page string plus one of three status
 * codes.
 */
package com.lantanor.mall.entity.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 微信支付
 */
public class PayWXEventBus {

    public static final int PAY_STATUS_SUCCESS = 1;
    public static final int PAY_STATUS_FAIL = 2;
    public static final int PAY_STATUS_CANCEL = 3;
    /**
     * Kept in source only and declared with no members, so it marks status parameters, fields or
     * methods without changing compiled code.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface PayStatusDef {}


    /**
     * Both values are fixed by the constructor, and the class has no setters.
     */
    private String payPage;
    private int payStatus;

    public PayWXEventBus(String payPage, int payStatus) {
        this.payPage = payPage;
        this.payStatus = payStatus;
    }

    public String getPayPage() {
        return payPage;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
