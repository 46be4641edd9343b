/*
 * Response model on BaseResult for home advertisement content. One data object holds a list of
 * DataInfoListBean entries and two activity-over flags, each reached through a plain getter and
 * setter.
 */
package com.lantanor.mall.entity.home;

import com.melrovel.library.model.BaseResult;
import com.lantanor.mall.entity.material.DataInfoListBean;

import java.util.List;

public class AdvertisementJson extends BaseResult {

    /**
     * Null until setData is called, so a call chain such as getData().getDataInfoList() must check
     * both levels for null.
     */
    private AdvertisementData data;

    public AdvertisementData getData() {
        return data;
    }

    public void setData(AdvertisementData data) {
        this.data = data;
    }

    public static class AdvertisementData {
        private List<DataInfoListBean> dataInfoList;
        /**
         * The activity flags are strings, not booleans, so callers compare their text; this class
         * does not fix the possible values.
         */
        private String isCollectCardActivityOver;
        private String isNewComerActivityOver;

        public List<DataInfoListBean> getDataInfoList() {
            return dataInfoList;
        }

        public String getIsCollectCardActivityOver() {
            return isCollectCardActivityOver;
        }

        public String getIsNewComerActivityOver() {
            return isNewComerActivityOver;
        }

        public void setDataInfoList(List<DataInfoListBean> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }

        public void setIsCollectCardActivityOver(String isCollectCardActivityOver) {
            this.isCollectCardActivityOver = isCollectCardActivityOver;
        }

        public void setIsNewComerActivityOver(String isNewComerActivityOver) {
            this.isNewComerActivityOver = isNewComerActivityOver;
        }
    }
}
