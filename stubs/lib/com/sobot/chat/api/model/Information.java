// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. What the app tells the chat about
// the user and what they ask about: kept as given.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

public class Information implements Serializable {

    private String app_key;
    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String face;
    private String isVip;
    private String vip_level;
    private String user_label;
    private Map<String, String> params;
    private int service_mode;
    private boolean showLeftBackPop;
    private boolean showSatisfaction;
    private boolean useVoice;
    private boolean hideMenuVedio;
    private String groupid;
    private String group_name;
    private ConsultingContent content;
    private OrderCardContentModel orderGoodsInfo;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    /** The app's own id of the user. */
    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setUser_label(String user_label) {
        this.user_label = user_label;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public void setShowLeftBackPop(boolean showLeftBackPop) {
        this.showLeftBackPop = showLeftBackPop;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setHideMenuVedio(boolean hideMenuVedio) {
        this.hideMenuVedio = hideMenuVedio;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /** The goods card the user consults about, or null. */
    public void setContent(ConsultingContent content) {
        this.content = content;
    }

    /** The order card sent when the chat opens, or null. */
    public void setOrderGoodsInfo(OrderCardContentModel orderGoodsInfo) {
        this.orderGoodsInfo = orderGoodsInfo;
    }
}
