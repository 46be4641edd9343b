package com.lantanor.mall.entity.home;

import com.lantanor.mall.entity.material.DataInfoListBean;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 首页金刚区图标
 */
public class IconJson extends BaseResult {

    private IconData data;

    public IconData getData() {
        return data;
    }

    public void setData(IconData data) {
        this.data = data;
    }

    public static class IconData {

        private List<DataInfoListBean> dataInfoList;

        public List<DataInfoListBean> getDataInfoList() {
            return dataInfoList;
        }

        public void setDataInfoList(List<DataInfoListBean> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }
    }
}
