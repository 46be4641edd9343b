/*
 * Wraps one RecommendDetailData payload in a BaseResult subclass through a single field with a
 * plain getter and setter.
 */
package com.lantanor.mall.entity.recommend_material;

import com.melrovel.library.model.BaseResult;

public class RecommendDetailJson extends BaseResult {

    public RecommendDetailData getData() {
        return data;
    }

    public void setData(RecommendDetailData data) {
        this.data = data;
    }

    private RecommendDetailData data;


}
