/*
 * Carries nine display and growth values for one item as strings, set together through the
 * constructor and read through getters. It performs no calculation itself: growthValue is stored
 * as given rather than derived from growthValueRate, num or price.
 */
package com.lantanor.mall.entity.user.order;

import java.io.Serializable;

/**
 * Declaring the nine-argument constructor removes the implicit no-argument one, so every instance
 * starts with all nine values supplied, though any of them may be null.
 */
public class GrowthCalculationData implements Serializable{

    private String pic;
    private String name;
    /**
     * Quantity and price stay text, so a caller combining them must parse each and handle failure.
     */
    private String num;
    private String price;
    private String brief;
    private String profitType;
    /**
     * These three growth fields are independent; changing the rate or type through its setter
     * leaves growthValue unchanged.
     */
    private String growthValueType;
    private String growthValueRate;
    private String growthValue;

    public GrowthCalculationData(String pic, String name, String num, String price, String brief, String profitType,
                                 String growthValueType, String growthValueRate, String growthValue) {
        this.pic = pic;
        this.name = name;
        this.num = num;
        this.price = price;
        this.brief = brief;
        this.profitType = profitType;
        this.growthValueType = growthValueType;
        this.growthValueRate = growthValueRate;
        this.growthValue = growthValue;
    }

    public String getBrief() {
        return brief;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    public String getGrowthValueRate() {
        return growthValueRate;
    }

    public String getGrowthValueType() {
        return growthValueType;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getProfitType() {
        return profitType;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setGrowthValue(String growthValue) {
        this.growthValue = growthValue;
    }

    public void setGrowthValueRate(String growthValueRate) {
        this.growthValueRate = growthValueRate;
    }

    public void setGrowthValueType(String growthValueType) {
        this.growthValueType = growthValueType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProfitType(String profitType) {
        this.profitType = profitType;
    }
}
