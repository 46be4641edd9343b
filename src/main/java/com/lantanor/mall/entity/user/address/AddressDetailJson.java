/*
 * Single-address response that extends the BaseResult envelope with one data field, reusing
 * DeliverAddressJson's nested address type instead of defining a new one.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

public class AddressDetailJson extends BaseResult {

    private DeliverAddressJson.DeliverAddressData data;

    public DeliverAddressJson.DeliverAddressData getData() {
        return data;
    }

    public void setData(DeliverAddressJson.DeliverAddressData data) {
        this.data = data;
    }
}
