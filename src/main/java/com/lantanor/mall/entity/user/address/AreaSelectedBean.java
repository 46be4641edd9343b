package com.lantanor.mall.entity.user.address;

/**
 * One step of the picked area path (country, province, city, district): the text shown, its code, its level 1..4.
 */
public class AreaSelectedBean {

    private int level;
    private String selectedCode;
    private String selectedValue;

    public AreaSelectedBean(String selectedValue, String selectedCode, int level) {
        this.selectedValue = selectedValue;
        this.selectedCode = selectedCode;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public String getSelectedValue() {
        return selectedValue;
    }
}
