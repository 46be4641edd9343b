/*
 * Holds a dialog result whose data wraps a single list of DataInfoListBean items. IconJson has the
 * same two-level shape. An unset data object or list reads null.
 */
package com.lantanor.mall.entity.home;

import com.lantanor.mall.entity.material.DataInfoListBean;
import com.melrovel.library.model.BaseResult;

import java.util.List;

public class DialogJson extends BaseResult {

    private DialogData data;

    public DialogData getData() {
        return data;
    }

    public void setData(DialogData data) {
        this.data = data;
    }

    public static class DialogData {

        private List<DataInfoListBean> dataInfoList;

        public List<DataInfoListBean> getDataInfoList() {
            return dataInfoList;
        }

        public void setDataInfoList(List<DataInfoListBean> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }
    }
}
