/*
 * Binds each bank card into a row showing a masked card number, the bank name, and the holder's
 * formatted name and phone joined by a tab.
 */
package com.lantanor.mall.adapter.listview;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.util.UserPrefs;

import java.util.List;

public class ChooseBankAdapter extends BaseQuickRCVAdapter<BankListJson.BankListData, BaseViewHolder> {

    public ChooseBankAdapter(List<BankListJson.BankListData> data) {
        super(R.layout.item_choose_bank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankListJson.BankListData item) {
        // Only the tail returned by StringUtils.getCardTail follows the fixed "**** " prefix.
        helper.setText(R.id.tv_bank_info_num, "**** "+StringUtils.getCardTail(item.getBankCard()));//卡号
        helper.setText(R.id.tv_bank_info_name, StringUtils.nullToEmpty(item.getBankName()));
        // An empty name becomes an empty string before the tab; when the card has no phone, the
        // logged-in user's temp phone from UserPrefs is formatted instead.
        helper.setText(R.id.tv_bank_info_members, (TextUtils.isEmpty(item.getName())?"":StringUtils.formatName(item.getName())) + "\t" + StringUtils.formatPhone(TextUtils.isEmpty(item.getTel())?UserPrefs
                .getInstance()
                .getUserInfo()
                .getTempPhone():item.getTel()));

    }

}
