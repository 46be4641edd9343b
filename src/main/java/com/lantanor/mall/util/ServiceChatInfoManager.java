/*
 * Holds one process-wide Information object for the Sobot customer-service chat. It is built
 * lazily from the logged-in user stored in UserPrefs, together with fixed chat settings.
 * getInstance creates the manager on first use, and getServiceInfo fills the object on its first
 * call. Later calls return that same object unchanged, even if the stored user changes in between.
 */
package com.lantanor.mall.util;

import com.melrovel.library.util.StringUtils;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

public class ServiceChatInfoManager {

    private Information info;

    public ServiceChatInfoManager() {
    }

    public static ServiceChatInfoManager instance = null;

    /**
     * The method is synchronized on the class, so only one thread at a time reaches the null
     * check.
     */
    public static synchronized ServiceChatInfoManager getInstance() {
        //如果  instance为null
        if (instance == null) {
            //同步代码块
            synchronized (ServiceChatInfoManager.class) {
                //为了线程安全，获取锁才能创建实例
                if (instance == null) {
                    instance = new ServiceChatInfoManager();
                }
            }
        }
        return instance;
    }

    public Information getServiceInfo() {
        if (info == null) {
            info = new Information();
            info.setApp_key("YOUR_SOBOT_APP_KEY");
            // A stored user has to exist here, since every user field is read from
            // UserPrefs.getUserInfo. nullToEmpty turns missing values into empty strings.
            info.setPartnerid(StringUtils.nullToEmpty(UserPrefs.getInstance().getUserInfo().getUserId())); //第三方id
            info.setUser_nick(StringUtils.nullToEmpty(UserPrefs.getInstance().getUserInfo().getNickName()));
            info.setUser_tels(StringUtils.nullToEmpty(UserPrefs.getInstance().getUserInfo().getTempPhone()));
            info.setFace(StringUtils.nullToEmpty(UserPrefs.getInstance().getUserInfo().getHeadPortraitUrl()));
            // Every role id other than "0" is marked as VIP.
            info.setIsVip(StringUtils.notEquals(UserPrefs.getInstance().getUserInfo().getRoleId(), "0") ? "1" : "0");
            // Only VIP users get a level, a level parameter and a label. The level is the raw role
            // id; the parameter and label are its getMemberLevelTag text.
            if(StringUtils.notEquals(UserPrefs.getInstance().getUserInfo().getRoleId(), "0")) {
                info.setVip_level(UserPrefs.getInstance().getUserInfo().getRoleId());
                Map<String,String> params = new HashMap<>();
                params.put("用户等级", MemberLevelUtils.getMemberLevelTag(UserPrefs.getInstance().getUserInfo().getRoleId()));
                info.setParams(params);
                info.setUser_label(MemberLevelUtils.getMemberLevelTag(UserPrefs.getInstance().getUserInfo().getRoleId()));
            }
            info.setService_mode(2);
            info.setShowLeftBackPop(true);
            info.setShowSatisfaction(true);
            info.setUseVoice(false);
            info.setHideMenuVedio(true);
            info.setGroupid("YOUR_SOBOT_GROUP_ID");
            info.setGroup_name("在线客服");
        }

        return info;
    }

}
