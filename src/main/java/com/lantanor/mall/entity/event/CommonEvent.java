package com.lantanor.mall.entity.event;

/**
 * 通用事件: the int type tells subscribers what happened (each screen handles the codes it knows).
 */
public class CommonEvent {

    private int type;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
