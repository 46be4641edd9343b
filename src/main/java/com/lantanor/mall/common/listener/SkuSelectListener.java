/*
 * Callback for picking SKU attributes: each call passes either the attribute just selected or
 * deselected, or the SKU now matched, together with the current list of selected attributes.
 */
package com.lantanor.mall.common.listener;

import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;

import java.util.List;

/**
 * sku选择监听
 */
public interface SkuSelectListener {

    void onAttributeSelected(SkuAttribute skuAttribute, List<SkuAttribute> selectedAttributeList);

    void onAttributeDeselected(SkuAttribute skuAttribute, List<SkuAttribute> selectedAttributeList);

    void onSkuChanged(GoodsDetailJson.GoodsSku sku, List<SkuAttribute> selectedAttributeList);

}
