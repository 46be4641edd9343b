/*
 * Describes one filter row: a key, a title and two input sides, left and right, each with its own
 * input type, current value and hint. The only constructor takes all eight fields at once, so
 * every instance starts fully specified, and the setters then change fields one at a time.
 */
package com.lantanor.mall.entity.common;

public class FilterBean {
    private String key;
    private String title;
    /**
     * Input types are plain int codes that are stored unchecked, and this class leaves their
     * meaning to the code that renders the row.
     */
    private int leftInputType;
    private int rightInputType;
    /**
     * Values are held as strings on both sides whatever the input type; no conversion or
     * validation happens here, so readers parse them as needed.
     */
    private String leftValue;
    private String rightValue;
    /**
     * Hints are stored apart from the values, so clearing a value leaves its hint in place.
     */
    private String leftHint;
    private String rightHint;

    public FilterBean(String key, String title, int leftInputType, int rightInputType, String leftValue, String rightValue, String leftHint, String rightHint) {
        this.key = key;
        this.title = title;
        this.leftInputType = leftInputType;
        this.rightInputType = rightInputType;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.leftHint = leftHint;
        this.rightHint = rightHint;
    }

    public String getKey() {
        return key;
    }

    public String getLeftHint() {
        return leftHint;
    }

    public int getLeftInputType() {
        return leftInputType;
    }

    public String getLeftValue() {
        return leftValue;
    }

    public String getRightHint() {
        return rightHint;
    }

    public int getRightInputType() {
        return rightInputType;
    }

    public String getRightValue() {
        return rightValue;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLeftHint(String leftHint) {
        this.leftHint = leftHint;
    }

    public void setLeftInputType(int leftInputType) {
        this.leftInputType = leftInputType;
    }

    public void setLeftValue(String leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightHint(String rightHint) {
        this.rightHint = rightHint;
    }

    public void setRightInputType(int rightInputType) {
        this.rightInputType = rightInputType;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
