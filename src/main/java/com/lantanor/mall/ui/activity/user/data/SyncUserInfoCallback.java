/*
 * Handles the reply to the user-info update that SyncUserInfoTask sends. On success it hides the
 * default-avatar badge, puts the nickname, avatar and sex into the screen and into the stored user
 * info, and posts a UserDataChangeEvent. On error it toasts the server message. Nickname and
 * avatar come from the activity's fields, while sex comes from the task.
 */
package com.lantanor.mall.ui.activity.user.data;

import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.lantanor.mall.entity.event.UserDataChangeEvent;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

class SyncUserInfoCallback implements TaskCallback<BaseResult, Pair<Integer, String>> {
    final SyncUserInfoTask task;

    SyncUserInfoCallback(SyncUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onError(Pair<Integer, String> error) {
        ToastUtils.showLongToastText(error.second);
    }

    @Override
    public void onSuccess(BaseResult result) {
        ToastUtils.showLongToastText("同步成功!");
        task.activity.defaultAvatarBadge.setVisibility(View.GONE);
        task.activity.nicknameRow.setArrowText(task.activity.nickname);
        ImageLoader.loadImageWithPlaceholder(task.activity, task.activity.avatarView, task.activity
                .avatarUrl);
        // Sex code "0" shows the female label, "1" the male label, and any other value a dash.
        task.activity.sexRow.setArrowText(TextUtils.equals("0", task.sex) ? "女" :
                TextUtils.equals("1", task.sex) ? "男" : "--");
        task.activity.sex = task.sex;
        // Reading, editing and writing back the cached profile keeps its other fields as they
        // were.
        UserInfoJson.UserInfoData data = UserPrefs.getInstance().getUserInfo();
        data.setNickName(task.activity.nickname);
        data.setHeadPortraitUrl(task.activity.avatarUrl);
        data.setSex(task.sex);
        UserPrefs.getInstance().setUserInfo(data);
        EventBus.getDefault().post(new UserDataChangeEvent(true, true));
    }

    @Override
    public void onComplete() {
        // Runs after either outcome and ends the loading indicator that the task showed.
        task.activity.dismissLoading();
    }
}
