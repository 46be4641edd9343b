/*
 * Binds recharge options: the price, the points, a recharge button that reports clicks through the
 * child click listener, and an icon picked from the recharge role id.
 */
package com.lantanor.mall.adapter.vip;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.VIPRechargeJson;

public class VIPRechargeAdapter extends BaseQuickRCVAdapter<VIPRechargeJson.VIPRechargeList, BaseViewHolder> {
    protected VIPRechargeAdapter() {
        // Passes layout id 0 and no data list. Being protected, it can only be called from
        // subclasses or from classes in this package.
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPRechargeJson.VIPRechargeList item) {
        helper.addOnClickListener(R.id.btn_recharge);
        helper.setText(R.id.tv_price, StringUtils.formatNumber(item.getAmount()));
        helper.setText(R.id.tv_points, StringUtils.formatNumber(item.getPoint()));
        // The role id string is parsed as an int. "3" and "4" get their own icons, and every other
        // number gets the helper icon. A null or non-numeric id makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(item.getRechargeRoleId())) {
            case 3:
                helper.setImageResource(R.id.img_vip_icon, R.mipmap.img_vip_purchase_independent_circle);
                break;
            case 4:
                helper.setImageResource(R.id.img_vip_icon, R.mipmap.img_vip_purchase_attract_investment);
                break;
            default:
                helper.setImageResource(R.id.img_vip_icon, R.mipmap.img_vip_purchase_helper);
                break;
        }
    }
}
