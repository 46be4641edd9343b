/*
 * Runnable that shows a loading indicator and sends the given nickname, avatar URL and sex to the
 * server. It hands itself to SyncUserInfoCallback, which reaches the activity through it.
 */
package com.lantanor.mall.ui.activity.user.data;

import com.lantanor.mall.api.MallApi;

class SyncUserInfoTask implements Runnable {
    final UserDataActivity activity;
    final String nickname;
    final String avatarUrl;
    final String sex;

    SyncUserInfoTask(UserDataActivity activity, String nickname, String avatarUrl, String sex) {
        this.activity = activity;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
    }

    @Override
    public void run() {
        activity.showLoadingText("同步中");
        MallApi.getInstance().updateUserInfo(nickname, avatarUrl, sex, new SyncUserInfoCallback(this));
    }
}
