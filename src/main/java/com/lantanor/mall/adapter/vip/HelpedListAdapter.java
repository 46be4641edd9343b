/*
 * Binds each team member row: the avatar, a badge picked by the member's team role id, and a
 * sentence that places the team user name between a fixed prefix and suffix. One
 * SpannableStringBuilder is reused for every row. The bold font loaded in the constructor is
 * applied only to the name span, together with a highlight color.
 */
package com.lantanor.mall.adapter.vip;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.MyGrowthDetailJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class HelpedListAdapter extends BaseQuickRCVAdapter<MyGrowthDetailJson.DataBean.VipListBean, BaseViewHolder> {

    /**
     * Loaded once from the app assets when the adapter is built, and shared by every row it binds.
     */
    private Typeface typeface;
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    public HelpedListAdapter(List<MyGrowthDetailJson.DataBean.VipListBean> data, Context context) {
        super(R.layout.item_helped_list, data);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGrowthDetailJson.DataBean.VipListBean item) {
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_avatar), item.getTeamUserHeadPortraitUrl());
        // Only role id "12" gets the badge image. Any other value, including null
        // (TextUtils.equals returns false), gets the gray avatar.
        if (TextUtils.equals("12", item.getTeamRoleId())) {
            helper.setImageResource(R.id.iv_is_sx, R.mipmap.img_my_growth_badge);
        } else {
            helper.setImageResource(R.id.iv_is_sx, R.mipmap.img_team_avatar_gray);
        }
        // The builder is shared across rows, so both the text and the spans of the previous row
        // are removed before this row's sentence is built.
        spannableBuilder.clear();
        spannableBuilder.clearSpans();
        spannableBuilder.append("直属 ");
        // start and end bracket only the name. For the name "Ann", the three-character prefix
        // gives start 3 and end 6, so the suffix stays unstyled. A null name becomes empty, which
        // gives start == end and an empty span.
        int start = spannableBuilder.length();
        spannableBuilder.append(StringUtils.nullToEmpty(item.getTeamUserName()));
        int end = spannableBuilder.length();
        spannableBuilder.append(" 团队的成员");
        spannableBuilder.setSpan(new CustomTypefaceSpan(spannableBuilder.toString(), typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_ffea2158)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_name, spannableBuilder);
    }
}
