/*
 * Holds a reply whose data part is a list of labels, each a plain bean with an id and a title as
 * Strings.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 超级鲸品 labels (categories)
 */
public class SuperGoodsLabelJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The id is text, so matching a label against a chosen one uses equals.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
