/*
 * Supplies the fixed refund reason choices as id/name pairs. Ids run "1" to "10" in display order,
 * with "10" as the catch-all option.
 */
package com.lantanor.mall.util;

import com.melrovel.library.entity.common.IdNameItem;

import java.util.ArrayList;
import java.util.List;

public class RefundReasons {

    /**
     * Builds a new list on every call, so a caller can sort or edit its copy without affecting
     * other callers.
     */
    public static List<IdNameItem> getRefundReasons() {
        List<IdNameItem> reasons = new ArrayList<>();
        reasons.add(new IdNameItem("1", "拍错/效果不好/不喜欢"));
        reasons.add(new IdNameItem("2", "商品功能缺失或故障"));
        reasons.add(new IdNameItem("3", "材质与商品描述不符"));
        reasons.add(new IdNameItem("4", "大小尺寸与商品描述不符"));
        reasons.add(new IdNameItem("5", "做工瑕疵"));
        reasons.add(new IdNameItem("6", "颜色/款式与商品描述不符"));
        reasons.add(new IdNameItem("7", "卖家发错货"));
        reasons.add(new IdNameItem("8", "假冒品牌"));
        reasons.add(new IdNameItem("9", "收到商品破损/少件/变形等"));
        reasons.add(new IdNameItem("10", "其他"));
        return reasons;
    }

}
