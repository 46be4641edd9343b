/*
 * Row model for a multi-type bill list: it bundles up to three BillListData entries, for an upper,
 * a lower and a whole month, and reports a type the list adapter uses to pick the row layout.
 */
package com.lantanor.mall.entity.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BillListFormatData implements MultiItemEntity {

    private int type;

    private BillListJson.BillListData upMonthData;
    private BillListJson.BillListData downMonthData;
    private BillListJson.BillListData wholeMonthData;

    public BillListJson.BillListData getDownMonthData() {
        return downMonthData;
    }

    /**
     * Returns the same type field as getType, so setType decides the layout; if never set, it is
     * 0.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public BillListJson.BillListData getUpMonthData() {
        return upMonthData;
    }

    public BillListJson.BillListData getWholeMonthData() {
        return wholeMonthData;
    }

    public void setDownMonthData(BillListJson.BillListData downMonthData) {
        this.downMonthData = downMonthData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpMonthData(BillListJson.BillListData upMonthData) {
        this.upMonthData = upMonthData;
    }

    public void setWholeMonthData(BillListJson.BillListData wholeMonthData) {
        this.wholeMonthData = wholeMonthData;
    }
}
