/*
 * Holds the reply to an order-creation request as plain mutable objects: what BaseResult carries,
 * plus one OrderCreateData payload. The payload gathers prices, bill fields, a default address and
 * coupon, usable and unusable coupon lists, a member-role discount, and goods either as a flat
 * list or inside an ordinary package. A package leads to its relation rows, and each relation row
 * leads to its own list of OrderCreateGoods, so the same goods type appears at two depths. No
 * method computes or checks anything: each accessor reads or writes one field. Every value stays
 * null, zero or false until a setter or a mapper fills it.
 */
package com.lantanor.mall.entity.user.order;

import com.melrovel.library.model.BaseResult;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.entity.user.coupon.CouponJson;

import java.util.List;

/**
 * Adds only the data payload to what BaseResult carries. A result whose data was never set returns
 * null from getData, so any code that reads prices or goods has to check the payload for null
 * first.
 */
public class OrderCreateJson extends BaseResult {

    private OrderCreateData data;

    public OrderCreateData getData() {
        return data;
    }

    /**
     * Replaces the whole payload reference. Nothing from the previous OrderCreateData is merged in
     * or kept.
     */
    public void setData(OrderCreateData data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be created without an enclosing OrderCreateJson instance, as
     * reflection-based mappers need. Every amount here is kept as the text it arrived in, and
     * nothing converts or sums it. A caller that adds two amounts must parse them first. For
     * example, "12.50" parsed as a BigDecimal keeps its two decimals, while an empty string throws
     * NumberFormatException.
     */
    public static class OrderCreateData {

        private String activityCardInfo;
        /**
         * actualPrice, discountPrice, originalPrice and retailPrice are stored separately and
         * nothing here ties them together. For example, actualPrice is never checked against
         * originalPrice minus discountPrice, so each has to be read exactly as given.
         */
        private String actualPrice;
        /**
         * The bill fields are independent strings and this class requires none of them. billType
         * is not checked against the others, so it is up to the caller which fields are expected
         * to be filled for a given bill type.
         */
        private String billContent;
        private String billHeader;
        private String billRatepayerCode;
        private String billReceiverEmail;
        private String billReceiverPhone;
        private String billType;
        /**
         * Reuses the address payload type from DeliverAddressJson, so any change to that type
         * changes the shape of this field as well.
         */
        private DeliverAddressJson.DeliverAddressData defaultAddress;
        /**
         * Has the same type as the entries of effectiveCoupons and invalidCoupons. Nothing here
         * ensures that it is one of those entries or that it matches userCouponId.
         */
        private CouponJson.CouponList defaultCoupon;
        private String discountPrice;
        /**
         * The getter hands back the same list object the field holds, so adding to or removing
         * from the returned list changes this payload. When no list was set, the getter returns
         * null, not an empty list.
         */
        private List<CouponJson.CouponList> effectiveCoupons;
        /**
         * The order-level growthValue is stored on its own. It is not summed from the growthValue
         * of the goods lines.
         */
        private String growthValue;
        private List<CouponJson.CouponList> invalidCoupons;
        private String leftActivityInfo;
        private String orderWay;
        /**
         * ordinaryPackageDto, ordinaryPackageId and ordinaryPackageNum are filled independently.
         * The id held here is never compared with the id inside the package object, and the count
         * stays text.
         */
        private OrderCreatePackageDto ordinaryPackageDto;
        private String ordinaryPackageId;
        private String ordinaryPackageNum;
        private String originalPrice;
        private String packageDiscountAmount;
        private String postScript;
        private String retailPrice;
        private String rightActivityInfo;
        /**
         * roleDiscountAmount and roleDiscountDesc sit beside roleDiscountEntity as plain text.
         * Neither is derived here from the entity's numeric discount.
         */
        private String roleDiscountAmount;
        private String roleDiscountDesc;
        private RoleDiscountEntity roleDiscountEntity;
        /**
         * stocks is text like the prices. It is not compared with any goods count in this payload.
         */
        private String stocks;
        private String taxPrice;
        /**
         * Typed as a String, not a map. Any structure inside it is left unparsed by this class.
         */
        private String tempOrderShowDetailMap;
        /**
         * useJxCard is text, not a boolean, so any flag value it carries has to be compared as a
         * string.
         */
        private String useJxCard;
        private String userCouponId;
        private String warehouse;
        /**
         * Goods held directly on the payload, separate from the goods reached through
         * ordinaryPackageDto. The two paths are not merged or cross-checked, so code that lists
         * every item of an order has to walk both.
         */
        private List<OrderCreateGoods> skuInfoEntityList;

        public String getActivityCardInfo() {
            return activityCardInfo;
        }

        public void setActivityCardInfo(String activityCardInfo) {
            this.activityCardInfo = activityCardInfo;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getBillContent() {
            return billContent;
        }

        public void setBillContent(String billContent) {
            this.billContent = billContent;
        }

        public String getBillHeader() {
            return billHeader;
        }

        public void setBillHeader(String billHeader) {
            this.billHeader = billHeader;
        }

        public String getBillRatepayerCode() {
            return billRatepayerCode;
        }

        public void setBillRatepayerCode(String billRatepayerCode) {
            this.billRatepayerCode = billRatepayerCode;
        }

        public String getBillReceiverEmail() {
            return billReceiverEmail;
        }

        public void setBillReceiverEmail(String billReceiverEmail) {
            this.billReceiverEmail = billReceiverEmail;
        }

        public String getBillReceiverPhone() {
            return billReceiverPhone;
        }

        public void setBillReceiverPhone(String billReceiverPhone) {
            this.billReceiverPhone = billReceiverPhone;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public DeliverAddressJson.DeliverAddressData getDefaultAddress() {
            return defaultAddress;
        }

        public void setDefaultAddress(DeliverAddressJson.DeliverAddressData defaultAddress) {
            this.defaultAddress = defaultAddress;
        }

        public CouponJson.CouponList getDefaultCoupon() {
            return defaultCoupon;
        }

        public void setDefaultCoupon(CouponJson.CouponList defaultCoupon) {
            this.defaultCoupon = defaultCoupon;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public List<CouponJson.CouponList> getEffectiveCoupons() {
            return effectiveCoupons;
        }

        public void setEffectiveCoupons(List<CouponJson.CouponList> effectiveCoupons) {
            this.effectiveCoupons = effectiveCoupons;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public List<CouponJson.CouponList> getInvalidCoupons() {
            return invalidCoupons;
        }

        public void setInvalidCoupons(List<CouponJson.CouponList> invalidCoupons) {
            this.invalidCoupons = invalidCoupons;
        }

        public String getLeftActivityInfo() {
            return leftActivityInfo;
        }

        public void setLeftActivityInfo(String leftActivityInfo) {
            this.leftActivityInfo = leftActivityInfo;
        }

        public String getOrderWay() {
            return orderWay;
        }

        public void setOrderWay(String orderWay) {
            this.orderWay = orderWay;
        }

        public OrderCreatePackageDto getOrdinaryPackageDto() {
            return ordinaryPackageDto;
        }

        public void setOrdinaryPackageDto(OrderCreatePackageDto ordinaryPackageDto) {
            this.ordinaryPackageDto = ordinaryPackageDto;
        }

        public String getOrdinaryPackageId() {
            return ordinaryPackageId;
        }

        public void setOrdinaryPackageId(String ordinaryPackageId) {
            this.ordinaryPackageId = ordinaryPackageId;
        }

        public String getOrdinaryPackageNum() {
            return ordinaryPackageNum;
        }

        public void setOrdinaryPackageNum(String ordinaryPackageNum) {
            this.ordinaryPackageNum = ordinaryPackageNum;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPackageDiscountAmount() {
            return packageDiscountAmount;
        }

        public void setPackageDiscountAmount(String packageDiscountAmount) {
            this.packageDiscountAmount = packageDiscountAmount;
        }

        public String getPostScript() {
            return postScript;
        }

        public void setPostScript(String postScript) {
            this.postScript = postScript;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(String retailPrice) {
            this.retailPrice = retailPrice;
        }

        public String getRightActivityInfo() {
            return rightActivityInfo;
        }

        public void setRightActivityInfo(String rightActivityInfo) {
            this.rightActivityInfo = rightActivityInfo;
        }

        public String getRoleDiscountAmount() {
            return roleDiscountAmount;
        }

        public void setRoleDiscountAmount(String roleDiscountAmount) {
            this.roleDiscountAmount = roleDiscountAmount;
        }

        public String getRoleDiscountDesc() {
            return roleDiscountDesc;
        }

        public void setRoleDiscountDesc(String roleDiscountDesc) {
            this.roleDiscountDesc = roleDiscountDesc;
        }

        public RoleDiscountEntity getRoleDiscountEntity() {
            return roleDiscountEntity;
        }

        public void setRoleDiscountEntity(RoleDiscountEntity roleDiscountEntity) {
            this.roleDiscountEntity = roleDiscountEntity;
        }

        public String getStocks() {
            return stocks;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        public String getTempOrderShowDetailMap() {
            return tempOrderShowDetailMap;
        }

        public void setTempOrderShowDetailMap(String tempOrderShowDetailMap) {
            this.tempOrderShowDetailMap = tempOrderShowDetailMap;
        }

        public String getUseJxCard() {
            return useJxCard;
        }

        public void setUseJxCard(String useJxCard) {
            this.useJxCard = useJxCard;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        /**
         * Returns the stored list reference itself, so changes made through it show up in this
         * payload. It returns null when the list was never set.
         */
        public List<OrderCreateGoods> getSkuInfoEntityList() {
            return skuInfoEntityList;
        }

        public void setSkuInfoEntityList(List<OrderCreateGoods> skuInfoEntityList) {
            this.skuInfoEntityList = skuInfoEntityList;
        }
    }

    /**
     * Describes one ordinary package: its display fields, its own prices, its stock as text, and
     * the rows that link it to its goods. price, taxPrice and skuTotalPrice are separate strings.
     * No code here confirms that the package price relates to the sum of its goods.
     */
    public static class OrderCreatePackageDto {

        private String ordinaryPackageId;
        /**
         * images and pic are both kept as single strings. Any list or path format inside images is
         * not split here.
         */
        private String images;
        private String pic;
        private String name;
        private String brief;
        private String status;
        private String price;
        private String taxPrice;
        private String sales;
        private String type;
        private String stock;
        private String warehouse;
        private String skuTotalPrice;
        private String tradeType;
        /**
         * Each relation row links this package to one skuId with a count and per-item prices, and
         * carries its own goods list. The field is null if no rows were supplied.
         */
        private List<OrderCreatePackageRelation> ordinarySkuRelationList;

        public String getOrdinaryPackageId() {
            return ordinaryPackageId;
        }

        public void setOrdinaryPackageId(String ordinaryPackageId) {
            this.ordinaryPackageId = ordinaryPackageId;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        public String getSkuTotalPrice() {
            return skuTotalPrice;
        }

        public void setSkuTotalPrice(String skuTotalPrice) {
            this.skuTotalPrice = skuTotalPrice;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public List<OrderCreatePackageRelation> getOrdinarySkuRelationList() {
            return ordinarySkuRelationList;
        }

        public void setOrdinarySkuRelationList(List<OrderCreatePackageRelation> ordinarySkuRelationList) {
            this.ordinarySkuRelationList = ordinarySkuRelationList;
        }
    }

    /**
     * One package-to-SKU link. number is text, and the totals are stored rather than computed from
     * number and the unit values. For example, with number "2" and skuTaxPriceSingle "1.50",
     * nothing here produces a skuTaxPrice of "3.00"; it holds only what was set.
     */
    public static class OrderCreatePackageRelation {

        private String number;
        /**
         * Repeats the owning package's id. It is not checked against
         * OrderCreatePackageDto.ordinaryPackageId, so a row could point at a different package
         * than the one holding it.
         */
        private String ordinaryPackageId;
        private String ordinarySkuRelationId;
        private String skuId;
        /*套餐单个产品价格*/
        private String skuPackagePrice;
        /*零售价*/
        private String skuRetailPrice;
        /*总税费*/
        private String skuTaxPrice;
        /*单个产品总税费*/
        private String skuTaxPriceSingle;
        /*单个产品总价*/
        private String sumSkuPrice;
        /**
         * Full goods records for this row. This is the second place OrderCreateGoods appears,
         * besides OrderCreateData.skuInfoEntityList. The getter returns the stored list itself, or
         * null when none was set.
         */
        private List<OrderCreateGoods> skuEntityList;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getOrdinaryPackageId() {
            return ordinaryPackageId;
        }

        public void setOrdinaryPackageId(String ordinaryPackageId) {
            this.ordinaryPackageId = ordinaryPackageId;
        }

        public String getOrdinarySkuRelationId() {
            return ordinarySkuRelationId;
        }

        public void setOrdinarySkuRelationId(String ordinarySkuRelationId) {
            this.ordinarySkuRelationId = ordinarySkuRelationId;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuPackagePrice() {
            return skuPackagePrice;
        }

        public void setSkuPackagePrice(String skuPackagePrice) {
            this.skuPackagePrice = skuPackagePrice;
        }

        public String getSkuRetailPrice() {
            return skuRetailPrice;
        }

        public void setSkuRetailPrice(String skuRetailPrice) {
            this.skuRetailPrice = skuRetailPrice;
        }

        public String getSkuTaxPrice() {
            return skuTaxPrice;
        }

        public void setSkuTaxPrice(String skuTaxPrice) {
            this.skuTaxPrice = skuTaxPrice;
        }

        public String getSkuTaxPriceSingle() {
            return skuTaxPriceSingle;
        }

        public void setSkuTaxPriceSingle(String skuTaxPriceSingle) {
            this.skuTaxPriceSingle = skuTaxPriceSingle;
        }

        public String getSumSkuPrice() {
            return sumSkuPrice;
        }

        public void setSumSkuPrice(String sumSkuPrice) {
            this.sumSkuPrice = sumSkuPrice;
        }

        public List<OrderCreateGoods> getSkuEntityList() {
            return skuEntityList;
        }

        public void setSkuEntityList(List<OrderCreateGoods> skuEntityList) {
            this.skuEntityList = skuEntityList;
        }
    }

    /**
     * Unlike the other nested types, this one keeps numbers as primitives: discount is a double,
     * and id and roleId are ints. A missing value therefore reads as 0.0 or 0 instead of null, so
     * an absent discount cannot be told apart from an explicit 0.0.
     */
    public static class RoleDiscountEntity {

        /**
         * A binary double, so a value such as 0.1 is held only approximately. Multiplying it into
         * a price parsed from the String fields can leave a long fraction that the caller has to
         * round.
         */
        private double discount;
        /**
         * createdAt, deletedAt and updatedAt stay as unparsed text. Nothing in this class
         * interprets a non-null deletedAt.
         */
        private String createdAt;
        private String deletedAt;
        private String name;
        private int id;
        private int roleId;
        private String updatedAt;

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        public void setDeletedAt(String deletedAt) {
            this.deletedAt = deletedAt;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }

    /**
     * One goods line, used both directly in OrderCreateData.skuInfoEntityList and under
     * OrderCreatePackageRelation.skuEntityList. All prices, num, subtotal and stocks are strings.
     * subtotal is not recomputed from price and num, so a line with price "9.90" and num "3" keeps
     * whatever subtotal was set rather than "29.70".
     */
    public static class OrderCreateGoods {

        private String costPrice;
        private String created;
        /**
         * freight is stored per line. It is not added into any order-level amount here.
         */
        private String freight;
        private String growthValue;
        /**
         * growthValue, growthValueRate and growthValueType are kept apart. growthValue is not
         * derived from the rate in this class.
         */
        private String growthValueRate;
        private String growthValueType;
        /**
         * The only boolean in this class. It is false when never set, so an absent flag reads the
         * same as an explicit false.
         */
        private boolean isIsDelete;
        private String modified;
        private String num;
        /**
         * oriPrice, price, skuOriginalPrice and skuRetailPrice are four independent strings. None
         * is filled from another.
         */
        private String oriPrice;
        private String pic;
        private String price;
        private String profitType;
        private String properties;
        /**
         * skuId and spuId are both text ids. Nothing here checks that a line's skuId matches the
         * skuId of the relation row that holds it.
         */
        private String skuId;
        private String skuName;
        private String skuOriginalPrice;
        private String skuRetailPrice;
        private String spuId;
        private String status;
        /**
         * stocks and num are both text, and num is never compared with stocks. A line can
         * therefore hold a count larger than what stocks shows.
         */
        private String stocks;
        private String subtotal;
        private String supplierName;
        private String supplierType;
        private String taxPrice;
        private String tradeType;
        private String warehouse;

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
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

        /**
         * Under JavaBeans naming, isIsDelete and setIsDelete both describe a property called
         * isDelete, while the field itself is named isIsDelete. A mapper that works through
         * accessors and one that works through fields therefore see different names for this flag.
         */
        public boolean isIsDelete() {
            return isIsDelete;
        }

        public void setIsDelete(boolean isIsDelete) {
            this.isIsDelete = isIsDelete;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuOriginalPrice() {
            return skuOriginalPrice;
        }

        public void setSkuOriginalPrice(String skuOriginalPrice) {
            this.skuOriginalPrice = skuOriginalPrice;
        }

        public String getSkuRetailPrice() {
            return skuRetailPrice;
        }

        public void setSkuRetailPrice(String skuRetailPrice) {
            this.skuRetailPrice = skuRetailPrice;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStocks() {
            return stocks;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getSupplierType() {
            return supplierType;
        }

        public void setSupplierType(String supplierType) {
            this.supplierType = supplierType;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        /**
         * warehouse is text on each goods line, on the package and on the payload. The three
         * copies are not compared with one another.
         */
        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }
    }
}
