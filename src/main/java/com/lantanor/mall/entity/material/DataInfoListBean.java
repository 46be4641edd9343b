/*
 * Holds one ad slot's settings as plain fields, each with a getter and setter and no logic;
 * callers read what to draw and where a tap leads. It is Serializable, so the whole slot can be
 * handed on through Java serialization. Any field added later must be serializable too, or writing
 * the object throws NotSerializableException.
 */
package com.lantanor.mall.entity.material;

import java.io.Serializable;

/**
 * One configured ad slot (splash, popup, floating icon, home icon): what to show and where a tap leads.
 */
public class DataInfoListBean implements Serializable {

    /**
     * Primitive int, so an absent value reads 0 rather than null.
     */
    private int activityId;
    /**
     * text under a home icon
     */
    private String detailTitle;
    /**
     * colour of that text, "#RRGGBB"
     */
    private String iconFontColor;
    private int id;
    private String pic;
    private String redirect;
    /**
     * Read together with redirect: this code says how the redirect string is used, and this class
     * gives no meaning to either value.
     */
    private int redirectType;
    /**
     * Primitive boolean, so it reads false whenever it was never set.
     */
    private boolean show;
    private String title;
    private int type;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getIconFontColor() {
        return iconFontColor;
    }

    public void setIconFontColor(String iconFontColor) {
        this.iconFontColor = iconFontColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
