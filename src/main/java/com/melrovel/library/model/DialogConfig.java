/*
 * Serializable settings bag describing how a dialog should look and behave. Every setter returns
 * this, so a config is built in one chain, such as new
 * DialogConfig().setTitle(t).setContent(c).setShowCancel(false). Fields not set keep their
 * defaults: type -1, a fixed title text, START content gravity, title and cancel shown, content
 * centred, title size 16, content size 13, and a clickable sure button coloured "#333333". Nothing
 * here draws a dialog; the code that reads the config decides what each value means.
 */
package com.melrovel.library.model;

import android.view.Gravity;

import java.io.Serializable;

public class DialogConfig implements Serializable {

    /**
     * Stays -1 unless setType is called.
     */
    private int type = -1;

    /**
     * Free-form string carried along with the dialog and only returned by getParams.
     */
    private String params;
    private String title="提示";
    private CharSequence content;
    private String sureText;
    private String cancelText;
    /**
     * Holds an android.view.Gravity constant; START depends on layout direction rather than being
     * fixed to the left.
     */
    private int contentGravity= Gravity.START;
    private boolean showTitle =true;
    private boolean showCancel =true;
    /**
     * Stored separately from contentGravity; how the two combine is left to the code that reads
     * them.
     */
    private boolean contentCenter=true;
    /**
     * Plain numbers with no unit attached; title 16 and content 13 unless changed.
     */
    private int titleSize=16;
    private int contentSize=13;
    /**
     * Both colours stay 0 unless set.
     */
    private int titleColor;
    private int contentColor;
    private boolean sureBtnClickable =true;
    /**
     * Colour kept as a hex string, unlike the int title and content colours.
     */
    private String sureBtnColor="#333333";

    public int getType() {
        return type;
    }

    /**
     * Returns this so calls chain; the same holds for every setter below.
     */
    public DialogConfig setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isSureBtnClickable() {
        return sureBtnClickable;
    }

    public DialogConfig setSureBtnClickable(boolean sureBtnClickable) {
        this.sureBtnClickable = sureBtnClickable;
        return this;
    }

    public String getParams() {
        return params;
    }

    public DialogConfig setParams(String params) {
        this.params = params;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public CharSequence getContent() {
        return content;
    }

    public DialogConfig setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public String getSureText() {
        return sureText;
    }

    public DialogConfig setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public DialogConfig setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public DialogConfig setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public DialogConfig setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public DialogConfig setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public boolean isContentCenter() {
        return contentCenter;
    }

    public DialogConfig setContentCenter(boolean contentCenter) {
        this.contentCenter = contentCenter;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public DialogConfig setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    public DialogConfig setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DialogConfig setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getContentColor() {
        return contentColor;
    }

    public DialogConfig setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public String getSureBtnColor() {
        return sureBtnColor;
    }

    public DialogConfig setSureBtnColor(String sureBtnColor) {
        this.sureBtnColor = sureBtnColor;
        return this;
    }

}
