/*
 * Shows service-card orders: card count, whether the order is a package or a goods order, the long
 * order id, and a status label chosen from an integer status code. The delete and component
 * buttons are hidden at the start of every bind and each status case turns on only what it needs,
 * so a recycled row never keeps buttons from its previous item. Statuses 1 and 2 allow deletion,
 * status 3 shows the use-card button, and unknown codes display as awaiting shipment.
 */
package com.lantanor.mall.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.ServiceCardOrderJson;

import java.util.List;

public class ServiceCardAdapter extends BaseQuickRCVAdapter<ServiceCardOrderJson.DataBean.Records, BaseViewHolder> {
    public ServiceCardAdapter(List<ServiceCardOrderJson.DataBean.Records> data) {
        super(R.layout.recycle_item_service_card_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceCardOrderJson.DataBean.Records item) {
        helper.setText(R.id.tv_order_number, "卡次数： " + item.getNum());//卡次数
        // A non-null, non-empty ordinaryPackageId marks a package order; null or an empty id marks
        // a goods order.
        if (null!=item.getOrdinaryPackageId() && !item.getOrdinaryPackageId().isEmpty()){
            helper.setText(R.id.tv_order_price, "订单种类:  套餐");//类型为套餐
        }else {
            helper.setText(R.id.tv_order_price, "订单种类:  商品");//类型为商品
        }
        helper.setText(R.id.tv_order_code, "订单编号： " + item.getLongId());//订单id
        //设置删除按钮的点击事件
        helper.addOnClickListener(R.id.tv_order_delete);
        //默认设置不显示
        helper.setGone(R.id.tv_order_delete, false);
        helper.setGone(R.id.tv_component, false);
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.tv_order_status, "待付款");//待付款
                helper.setGone(R.id.tv_component, false);
                break;
            case 1:
                helper.setText(R.id.tv_order_status, "待发货");//待发货
                helper.setGone(R.id.tv_order_delete, true);//可以删除
                helper.setGone(R.id.tv_component, false);
                break;
            case 2:
                helper.setText(R.id.tv_order_status, "已发货");//已发货
                helper.setGone(R.id.tv_order_delete, true);//可以删除
                helper.setGone(R.id.tv_component, false);
                break;
            case 3:
                helper.setText(R.id.tv_order_status, "已完成");//已完成
                helper.setGone(R.id.tv_order_delete, false);//不显示删除订单按钮
                helper.setGone(R.id.tv_component, true);//显示使用卡片按钮
                break;
            // Statuses 4 to 6 keep both buttons hidden by the reset before the switch.
            case 4:
                helper.setText(R.id.tv_order_status, "已关闭");//已关闭
                break;
            case 5:
                helper.setText(R.id.tv_order_status, "无效订单");//无效订单
                break;
            case 6:
                helper.setText(R.id.tv_order_status, "已取消");//已取消
                break;
            //其他状态默认为待发货
            default:
                // Unknown codes show the same label as status 1 but, unlike case 1, get no delete
                // button.
                helper.setText(R.id.tv_order_status, "待发货");//待发货
                break;
        }
    }
}
