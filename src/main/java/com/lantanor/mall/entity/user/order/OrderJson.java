/*
 * Carries the user's orders as a list under data. Each OrderList holds its totals, delivery,
 * status and goods lines. OrderList implements MultiItemEntity with a settable itemType and
 * Cloneable with a public clone, so one order can be expanded into several adapter rows. Those
 * rows share the same data and differ only in itemType and tempGoods. OrderGoodsList extends
 * GoodsJson.GoodsList with price, quantity, growth and after-sale fields for each line, and
 * OrderDetailJson reuses it for its goods lines. Values are kept as Strings, and nothing here
 * validates or derives them.
 */
package com.lantanor.mall.entity.user.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantanor.mall.entity.goods.GoodsJson;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 订单列表对应的Entity类
 */
public class OrderJson extends BaseResult {

    /**
     * Null until it is set; callers have to tell a null list apart from an empty one.
     */
    private List<OrderList> data;

    public List<OrderList> getData() {
        return data;
    }

    public void setData(List<OrderList> data) {
        this.data = data;
    }

    /**
     * One order. The list screens show it as several rows (header 1, one goods row 2 per item, footer 3):
     * each row is a clone with its own itemType and, for goods rows, the item in tempGoods.
     */
    public static class OrderList implements MultiItemEntity, Cloneable {

        /**
         * actualPrice, retailPrice and subPrice are separate price strings, and none of them is
         * computed from the goods lines here.
         */
        private String actualPrice;
        private String consignee;
        private String createdTime;
        private String deliveryCompany;
        private String deliverySn;
        private String growthValue;
        private String id;
        private String identityCard;
        /**
         * A primitive int, so a newly built order reads type 0 until setItemType is called. Type 0
         * is none of the row types 1, 2 or 3 described above.
         */
        private int itemType;
        /**
         * order number shown to the user and used for payment
         */
        private String longId;
        /**
         * Because clone is shallow, every row cloned from one order holds this same list object.
         * Adding to it or removing from it through one row changes it for all rows of that order.
         */
        private List<OrderGoodsList> orderItemEntityList;
        private String orderType;
        private String ordinaryPackageType;
        private String retailPrice;
        /**
         * "true" when the growth value is shown
         */
        private String showItemGrowthValue;
        private String status;
        private String subPrice;
        /**
         * On a goods-row clone this is the single item that row shows. Header and footer clones
         * copy whatever the source order held, which is null unless it was set.
         */
        private OrderGoodsList tempGoods;

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getDeliveryCompany() {
            return deliveryCompany;
        }

        public void setDeliveryCompany(String deliveryCompany) {
            this.deliveryCompany = deliveryCompany;
        }

        public String getDeliverySn() {
            return deliverySn;
        }

        public void setDeliverySn(String deliverySn) {
            this.deliverySn = deliverySn;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdentityCard() {
            return identityCard;
        }

        public void setIdentityCard(String identityCard) {
            this.identityCard = identityCard;
        }

        /**
         * clone copies primitives by value, so each clone's itemType is independent. For example,
         * setting 2 on a goods row leaves the header clone at 1.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public List<OrderGoodsList> getOrderItemEntityList() {
            return orderItemEntityList;
        }

        public void setOrderItemEntityList(List<OrderGoodsList> orderItemEntityList) {
            this.orderItemEntityList = orderItemEntityList;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrdinaryPackageType() {
            return ordinaryPackageType;
        }

        public void setOrdinaryPackageType(String ordinaryPackageType) {
            this.ordinaryPackageType = ordinaryPackageType;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(String retailPrice) {
            this.retailPrice = retailPrice;
        }

        public String getShowItemGrowthValue() {
            return showItemGrowthValue;
        }

        public void setShowItemGrowthValue(String showItemGrowthValue) {
            this.showItemGrowthValue = showItemGrowthValue;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubPrice() {
            return subPrice;
        }

        public void setSubPrice(String subPrice) {
            this.subPrice = subPrice;
        }

        public OrderGoodsList getTempGoods() {
            return tempGoods;
        }

        public void setTempGoods(OrderGoodsList tempGoods) {
            this.tempGoods = tempGoods;
        }

        @Override
        public int getItemType() {
            // Returns whatever setItemType stored, without any check, so any int reaches the
            // adapter exactly as given.
            return itemType;
        }

        /**
         * Shallow copy: the copy shares orderItemEntityList and tempGoods with this order.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Replacing itemType or tempGoods on the copy through their setters leaves the source
            // order untouched. Changing the shared list or a shared goods object does not. The
            // class implements Cloneable, so super.clone does not throw here, but callers still
            // have to handle the checked exception.
            return super.clone();
        }
    }

    /**
     * One goods line of an order. longId, status and createdTime are copied in from the order by the list screens.
     */
    public static class OrderGoodsList extends GoodsJson.GoodsList {

        /**
         * set by the after-sale chooser: "1" can, "0" cannot, "-1" not offered
         */
        private String afterSaleLevel;
        /**
         * Until the order-level values are copied in, createdTime, longId and status read null,
         * even when the order itself has values for them.
         */
        private String createdTime;
        private String growthValue;
        /**
         * growthValue, growthValueRate and growthValueType are separate strings; nothing here
         * derives the value from the rate or the type.
         */
        private String growthValueRate;
        private String growthValueType;
        /**
         * This id and orderId are separate fields, and the class does not check that orderId
         * matches the id of the order that holds the line.
         */
        private String id;
        /**
         * "1" when an after-sale request exists
         */
        private String isAfterSale;
        private String longId;
        /**
         * The quantity is kept as text. Multiplying it by a price means parsing both, and subtotal
         * is stored as given rather than computed from them.
         */
        private String num;
        private String orderId;
        private String ordinaryPackageType;
        private String pic;
        private String profitType;
        /**
         * The property text is held as given, and no format is parsed here.
         */
        private String properties;
        /**
         * The actual and retail price of the SKU are separate strings, kept next to the fields
         * inherited from GoodsJson.GoodsList.
         */
        private String skuActualPrice;
        private String skuName;
        private String skuRetailPrice;
        private String status;
        private String subtotal;
        private String tradeType;
        /**
         * warehouse and tradeType are held as given, and no set of values is enforced for either.
         */
        private String warehouse;

        public String getAfterSaleLevel() {
            return afterSaleLevel;
        }

        /**
         * Accepts any string, not only the three codes above. It is null before the chooser sets
         * it.
         */
        public void setAfterSaleLevel(String afterSaleLevel) {
            this.afterSaleLevel = afterSaleLevel;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public String getGrowthValueRate() {
            return growthValueRate;
        }

        public void setGrowthValueRate(String growthValueRate) {
            this.growthValueRate = growthValueRate;
        }

        public String getGrowthValueType() {
            return growthValueType;
        }

        public void setGrowthValueType(String growthValueType) {
            this.growthValueType = growthValueType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Raw text. Only "1" has the documented meaning, so in a "1".equals check both null and
         * "0" read as no request.
         */
        public String getIsAfterSale() {
            return isAfterSale;
        }

        public void setIsAfterSale(String isAfterSale) {
            this.isAfterSale = isAfterSale;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrdinaryPackageType() {
            return ordinaryPackageType;
        }

        public void setOrdinaryPackageType(String ordinaryPackageType) {
            this.ordinaryPackageType = ordinaryPackageType;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getProfitType() {
            return profitType;
        }

        public void setProfitType(String profitType) {
            this.profitType = profitType;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        public String getSkuActualPrice() {
            return skuActualPrice;
        }

        public void setSkuActualPrice(String skuActualPrice) {
            this.skuActualPrice = skuActualPrice;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuRetailPrice() {
            return skuRetailPrice;
        }

        public void setSkuRetailPrice(String skuRetailPrice) {
            this.skuRetailPrice = skuRetailPrice;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }
    }
}
