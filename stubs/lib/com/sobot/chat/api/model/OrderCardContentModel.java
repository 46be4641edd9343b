// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. An order card sent into a chat:
// kept as given.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.List;

public class OrderCardContentModel implements Serializable {

    private String orderCode;
    private int orderStatus;
    private int totalFee;
    private String goodsCount;
    private String orderUrl;
    private String createTime;
    private boolean autoSend;
    private List<Goods> goods;

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /** In cents. */
    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /** Epoch milliseconds, as text. */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    /** One line of the card: a goods name and its picture. */
    public static class Goods implements Serializable {

        private final String name;
        private final String pictureUrl;

        public Goods(String name, String pictureUrl) {
            this.name = name;
            this.pictureUrl = pictureUrl;
        }
    }
}
