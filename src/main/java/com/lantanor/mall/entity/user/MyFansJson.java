/*
 * Extends BaseResult with a MyFansData payload: a list of RoleEntityBean entries and a separate
 * int total.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class MyFansJson extends BaseResult {

    public MyFansData getData() {
        return data;
    }

    public void setData(MyFansData data) {
        this.data = data;
    }

    private MyFansData data;
    public class MyFansData{

        /**
         * fans : []
         * total : 总人数
         */
        private List<RoleEntityBean> fans;

        public List<RoleEntityBean> getFans() {
            return fans;
        }

        public void setFans(List<RoleEntityBean> fans) {
            this.fans = fans;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Stored apart from fans, so it need not equal fans.size(). When unset it reads 0, while
         * fans reads null.
         */
        private int total;

    }
}
