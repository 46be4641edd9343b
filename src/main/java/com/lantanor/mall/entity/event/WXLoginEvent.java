package com.lantanor.mall.entity.event;

/**
 * 微信登录事件: carries the auth code WeChat returned to WXEntryActivity.
 */
public class WXLoginEvent {

    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
