/*
 * Describes one tab: int ids for its text, normal icon, selected icon and a big icon, a red-dot
 * flag, and the MainTabTextView bound to it. Both constructors set the text and icon ids. The big
 * icon id and the view stay at defaults until their setters run.
 */
package com.lantanor.mall.entity.tab;

import com.lantanor.mall.ui.widget.view.MainTabTextView;

public class TabbarEntity {

    private int textResId;
    private int imageSrcResId;
    private int imageSelectSrcResId;

    /**
     * Defaults to 0 because neither constructor sets it; only setBigImageSrcResId changes it.
     */
    private int mBigImageSrcResId;

    public int getBigImageSrcResId() {
        return mBigImageSrcResId;
    }

    public void setBigImageSrcResId(int BigImageSrcResId) {
        this.mBigImageSrcResId = BigImageSrcResId;
    }


    private boolean hasRedDot;

    /**
     * Null until setTabTextView is called, so getTabTextView on a fresh entity returns null.
     */
    private MainTabTextView tabTextView; //底部栏按钮


    /**
     * Leaves hasRedDot at its default of false; use the four-argument form to set it at
     * construction.
     */
    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
    }

    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId, boolean hasRedDot) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
        this.hasRedDot = hasRedDot;
    }

    public int getImageSelectSrcResId() {
        return imageSelectSrcResId;
    }

    public int getImageSrcResId() {
        return imageSrcResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setImageSelectSrcResId(int imageSelectSrcResId) {
        this.imageSelectSrcResId = imageSelectSrcResId;
    }

    public void setImageSrcResId(int imageSrcResId) {
        this.imageSrcResId = imageSrcResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public MainTabTextView getTabTextView() {
        return tabTextView;
    }

    public void setTabTextView(MainTabTextView tabTextView) {
        this.tabTextView = tabTextView;
    }
}
