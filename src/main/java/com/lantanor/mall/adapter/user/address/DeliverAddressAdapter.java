/*
 * Lists delivery addresses, each row showing the receiver, the formatted phone and a one-line
 * address that joins country, province, city, district and detail with single spaces. For the
 * default address the text is doubled and the first copy is drawn as a tag image, so the tag sits
 * in front of the readable address. Clicks on the edit area, the edit icon and the delete icon go
 * to the adapter's child-click listener and are not handled here.
 */
package com.lantanor.mall.adapter.user.address;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class DeliverAddressAdapter extends BaseQuickRCVAdapter<DeliverAddressJson.DeliverAddressData, BaseViewHolder> {

    /**
     * Loaded once and shared by every default row; its bounds are set on each bind before the span
     * uses it.
     */
    private Drawable defaultTagDrawable;

    /**
     * Rebuilt from scratch for every row, so no text or span carries over from a previous row.
     */
    private SpannableStringBuilder addressBuilder;

    public DeliverAddressAdapter(Context context, List<DeliverAddressJson.DeliverAddressData> data) {
        super(R.layout.shop_item_deliver_address, data);
        defaultTagDrawable = ContextCompat.getDrawable(context, R.drawable.shop_icon_address_default_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliverAddressJson.DeliverAddressData item) {
        helper.setText(R.id.tv_receiver, item.getConsignee());
        helper.setText(R.id.tv_contact_number, StringUtils.formatPhone(item.getPhone()));
        addressBuilder = new SpannableStringBuilder();
        addressBuilder.append(StringUtils.formatAddressPart(item.getCountry())).append(" ");
        addressBuilder.append(StringUtils.formatAddressPart(item.getProvince())).append(" ");
        addressBuilder.append(StringUtils.formatAddressPart(item.getCity())).append(" ");
        addressBuilder.append(StringUtils.formatAddressPart(item.getDistrict())).append(" ");
        addressBuilder.append(StringUtils.formatAddressPart(item.getDetailedAddress()));

        if (item.isIsDefault()) {
            // the first copy of the address is covered by the default tag image
            String defaultString = addressBuilder.toString();
            addressBuilder.append(" ").append(defaultString);
            // The bounds are set to the drawable's intrinsic size so the span has a definite size
            // to draw.
            defaultTagDrawable.setBounds(0, 0, defaultTagDrawable.getIntrinsicWidth(), defaultTagDrawable.getIntrinsicHeight());
            VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(defaultTagDrawable);
            // Example: for the address "X Y" the text becomes "X Y X Y", and the span covers
            // offsets 0 to 3, which is the first "X Y".
            addressBuilder.setSpan(span, 0, defaultString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_address_detail, addressBuilder);
        } else {
            helper.setText(R.id.tv_address_detail, addressBuilder);
        }
        helper.addOnClickListener(R.id.ll_address_edit, R.id.iv_address_edit, R.id.iv_address_delete);
    }
}
