/*
 * Carries a list of MaterialJson.MaterialData.ProductAndPackageBean items on top of BaseResult,
 * reusing that nested type, so changes to it change this payload too.
 */
package com.lantanor.mall.entity.recommend_material;

import com.melrovel.library.model.BaseResult;
import com.lantanor.mall.entity.material.MaterialJson;

import java.io.Serializable;
import java.util.List;

public class RelatedGoodsJson extends BaseResult implements Serializable {



    public List<MaterialJson.MaterialData.ProductAndPackageBean> getData() {
        return data;
    }

    public void setData(List<MaterialJson.MaterialData.ProductAndPackageBean> data) {
        this.data = data;
    }

    /**
     * Null until setData runs, so callers must check it before iterating.
     */
    private List<MaterialJson.MaterialData.ProductAndPackageBean>  data;



}
