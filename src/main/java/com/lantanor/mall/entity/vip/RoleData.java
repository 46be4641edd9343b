package com.lantanor.mall.entity.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One block of the member centre; the type is the block's item type.
 */
public class RoleData implements MultiItemEntity {

    private int type;

    public RoleData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
