/*
 * Response whose data is a list of RoleEntityBean entries, wrapped in the shared BaseResult
 * envelope; the list stays null until assigned.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;
import com.lantanor.mall.entity.user.RoleEntityBean;

import java.util.List;

public class MyDirectlyUnderTotalJson extends BaseResult {

    private List<RoleEntityBean> data;

    public List<RoleEntityBean> getData() {
        return data;
    }

    public void setData(List<RoleEntityBean> data) {
        this.data = data;
    }
}
