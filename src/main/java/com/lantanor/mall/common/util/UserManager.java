/*
 * Holds the logged-in user's token and profile in a lazily created singleton. Each getter reads
 * the in-memory copy and, when it is empty, first loads it from UserPrefs. As a result, clear()
 * only drops the cache, and the next call reloads the stored values. Profile updates change the
 * cached object and write it back to UserPrefs, while stock is kept in UserPrefs alone.
 */
package com.lantanor.mall.common.util;

import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.util.UserPrefs;

public class UserManager {
    /**
     * Cached copy of the stored token. getToken reloads it whenever it is null or empty.
     */
    private String token;
    private UserInfoJson.UserInfoData userInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        // The holder class is loaded on the first call, so the single instance is created then,
        // and class initialization makes this thread-safe.
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        token = null;
        userInfo = null;
    }

    public String getHeadPortraitUrl() {
        // Each profile getter follows this pattern: load from UserPrefs if nothing is cached, then
        // return null when no user is stored.
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getHeadPortraitUrl();
    }

    public UserInfoJson.UserInfoData getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        return this.userInfo;
    }

    public String getUserId() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        // Unlike the other getters, this returns "" rather than null when no user is stored, so
        // callers such as the mini program path in PayHelper can append it directly.
        if (this.userInfo == null) {
            return "";
        }
        return this.userInfo.getUserId();
    }

    public String getInviteCode() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getInviteCode();
    }

    public String getNickName() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getNickName();
    }

    public String getTempPhone() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getTempPhone();
    }

    public String getRoleId() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getRoleId();
    }

    /**
     * The account type from the stored user info; "0" keeps the wallet's second page hidden.
     */
    public String getAccountType() {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return null;
        }
        return this.userInfo.getAccountType();
    }

    public String getStock() {
        // Not cached: read from UserPrefs on each call, defaulting to "0.00".
        return UserPrefs.getInstance().getStringOrDefault("KeyStock", "0.00");
    }

    public String getToken() {
        if (StringUtils.isEmpty(this.token)) {
            this.token = UserPrefs.getInstance().getUserToken();
        }
        return this.token;
    }

    public void updateProfile(String headPortraitUrl, String nickName) {
        // An empty avatar URL skips the whole update, nickname included. The nickname itself is
        // not checked.
        if (StringUtils.isEmpty(headPortraitUrl)) {
            return;
        }
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return;
        }
        this.userInfo.setHeadPortraitUrl(headPortraitUrl);
        this.userInfo.setNickName(nickName);
        UserPrefs.getInstance().setUserInfo(this.userInfo);
    }

    public void updateWxQrcode(String wxQrcodeUrl) {
        if (StringUtils.isEmpty(wxQrcodeUrl)) {
            return;
        }
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return;
        }
        this.userInfo.setWxQrcodeUrl(wxQrcodeUrl);
        UserPrefs.getInstance().setUserInfo(this.userInfo);
    }

    public void setRoleId(String roleId) {
        if (this.userInfo == null) {
            this.userInfo = UserPrefs.getInstance().getUserInfo();
        }
        if (this.userInfo == null) {
            return;
        }
        // Changes only the cached object. UserPrefs is not written, so after clear() the stored
        // role comes back.
        this.userInfo.setRoleId(roleId);
    }

    public void setStock(String stock) {
        UserPrefs.getInstance().putString2("KeyStock", stock);
    }

    private static class InstanceHolder {
        private static UserManager INSTANCE = new UserManager();

        private InstanceHolder() {
        }
    }
}
