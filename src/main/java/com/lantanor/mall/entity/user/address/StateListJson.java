/*
 * Holds a list of states under the data field, each entry an id and a name. The classes only store
 * and return what is set, so a list or field that was never set reads as null.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class StateListJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
