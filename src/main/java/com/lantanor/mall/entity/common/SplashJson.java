/*
 * Wraps a response whose data holds one list of DataInfoListBean entries, using the material
 * package's item type rather than one of its own.
 */
package com.lantanor.mall.entity.common;

import com.lantanor.mall.entity.material.DataInfoListBean;
import com.melrovel.library.model.BaseResult;

import java.util.List;

public class SplashJson extends BaseResult {

    private SplashData data;

    public SplashData getData() {
        return data;
    }

    public void setData(SplashData data) {
        this.data = data;
    }

    public static class SplashData {

        /**
         * Null until set; the getter returns this same list, so a caller's changes to it show in
         * this object.
         */
        private List<DataInfoListBean> dataInfoList;

        public List<DataInfoListBean> getDataInfoList() {
            return dataInfoList;
        }

        public void setDataInfoList(List<DataInfoListBean> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }
    }
}
