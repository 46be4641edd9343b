/*
 * Holds a reply whose data part is a bare list of amounts as Strings, with no wrapper object; the
 * list stays null until set.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Amounts offered for a quick recharge.
 */
public class RechargeFastSelectJson extends BaseResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
