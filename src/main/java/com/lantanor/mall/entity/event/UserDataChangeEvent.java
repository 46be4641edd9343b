/*
 * Event that says which user details changed through two flags, one for the avatar and one for the
 * nickname. Both are set at construction and can be changed with setters.
 */
package com.lantanor.mall.entity.event;

/**
 * 用户头像、昵称改变事件
 *
 */

public class UserDataChangeEvent {
    private boolean isChangeAvatar;
    private boolean isChangeNicName;


    public UserDataChangeEvent(boolean isChangeAvatar, boolean isChangeNicName) {
        this.isChangeAvatar = isChangeAvatar;
        this.isChangeNicName = isChangeNicName;
    }

    public boolean isChangeAvatar() {
        return isChangeAvatar;
    }

    public boolean isChangeNicName() {
        return isChangeNicName;
    }

    /**
     * The setter names drop the is prefix that the getters keep, which follows JavaBean naming for
     * booleans.
     */
    public void setChangeAvatar(boolean changeAvatar) {
        isChangeAvatar = changeAvatar;
    }

    public void setChangeNicName(boolean changeNicName) {
        isChangeNicName = changeNicName;
    }
}
