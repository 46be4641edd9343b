/*
 * Builds the subsidy detail list from four row types and tells them apart by the item's view type.
 * Type 1 is the header totals. Type 2 is a collapsible team-sales section with a nested ranked
 * list and a ring chart. Type 3 is the member count with a sort label, and type 4 is one row per
 * member. The first bind of type 2 and type 3 rows stores their views in fields. updateHeaderState
 * and toggleSortOrder act on those fields, so they need those rows bound first. A single
 * SpannableStringBuilder is shared by every text, and each use clears it before appending.
 */
package com.lantanor.mall.adapter.promotion_subsidy;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.entity.common.RingBean;
import com.lantanor.mall.entity.promotion_subsidy.PromotionDetailJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RingStatisticsView;

import java.util.ArrayList;
import java.util.List;

public class SubsidyDetailAdapter extends BaseMultiItemQuickRCVAdapter<PromotionDetailJson.DataBean, BaseViewHolder> {
    /**
     * This field and the four below hold views from the first bind of the type 2 and type 3 rows.
     * They stay null until then.
     */
    private ConstraintLayout mContentLayout;
    private RecyclerView mRecyclerView;
    private SalePercentAdapter mSalePercentAdapter;
    private AppCompatImageView mIvState;
    private RingStatisticsView mRingStatistic;
    private DpTextView mTvSort;
    /**
     * Counts sort toggles. Its parity decides which sort label toggleSortOrder shows.
     */
    private int sortCount = 0;
    /**
     * Ring segment colours: index 0 is used for the direct-team share and index 1 for the user's
     * own share.
     */
    private List<String> list = new ArrayList<>();
    private SpannableStringBuilder mSpannableStringBuilder;
    /**
     * An empty or null scope picks the direct-team title and the top-amount list. Any other value
     * picks the team title and the history list.
     */
    private String scope;

    public SubsidyDetailAdapter(List<PromotionDetailJson.DataBean> data, Context context, String scope) {
        super(data);
        // Maps each item's type number to a layout. An item whose type is not registered here has
        // no layout.
        addItemType(1, R.layout.item_subsidy_top);
        addItemType(2, R.layout.item_promotion_center_layout);
        addItemType(3, R.layout.item_subsidy_count);
        addItemType(4, R.layout.item_subsidy_detail);
        mSpannableStringBuilder = new SpannableStringBuilder();
        this.scope = scope;
        list.add("#47196B");
        list.add("#E485FF");
    }

    /**
     * Works like the single-size version elsewhere, but the value's size in sp is passed in (16 in
     * the section header, 14 in member rows). It is converted to pixels for AbsoluteSizeSpan.
     */
    private void setStyledText(DpTextView tv, int color, String value, String label, int size) {
        mSpannableStringBuilder.clearSpans();
        mSpannableStringBuilder.clear();
        mSpannableStringBuilder.append(value);
        int len = mSpannableStringBuilder.length();
        mSpannableStringBuilder.append("\n").append(label);

        mSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(mSpannableStringBuilder.toString(), Typeface.SERIF), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(
                new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, size)), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableStringBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionDetailJson.DataBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.append("¥").append(StringUtils.formatMoney(item.getAorderAmount()));
                helper.setText(R.id.tv_sale_new_subsidy_money, mSpannableStringBuilder);

                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.append("¥").append(StringUtils.formatMoney(item.getAincomeAmount()));
                helper.setText(R.id.tv_income_money, mSpannableStringBuilder);

                mSpannableStringBuilder.clear();
                // No multiplication by 100 here. The radio string goes straight through
                // formatPercent before "%" is appended.
                mSpannableStringBuilder.append(StringUtils.formatPercent(item.getAradio())).append("%");
                helper.setText(R.id.tv_scale_info, mSpannableStringBuilder);

                // Clicks on the help icon reach the adapter's child-click listener.
                helper.addOnClickListener(R.id.iv_help);
                break;
            case 3:
                mSpannableStringBuilder.clear();
                // Spans from an earlier setStyledText call are dropped so they cannot style the
                // count text.
                mSpannableStringBuilder.clearSpans();
                mSpannableStringBuilder.append("直属团队推广补贴（")
                        .append(String.valueOf(getData().size() - 3))
                        .append("）");
                helper.setText(R.id.tv_team_count, mSpannableStringBuilder);
                // Only the first bound sort label is kept. toggleSortOrder writes to this view.
                if (mTvSort == null) {
                    mTvSort = helper.getView(R.id.tv_sort);
                }
                helper.addOnClickListener(R.id.tv_sort);
                break;
            case 2:
                if (mContentLayout == null) {
                    mContentLayout = helper.getView(R.id.cl_content);
                }
                if (mIvState == null) {
                    mIvState = helper.getView(R.id.iv_state);
                }
                // The nested list is set up once. Nested scrolling is off so that scrolling is
                // left to the outer list. The ranked adapter starts with no data and is filled
                // further down on each bind.
                if (mRecyclerView == null) {
                    mRecyclerView = helper.getView(R.id.recycler_view);
                    mRecyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(mContext));
                    mRecyclerView.setNestedScrollingEnabled(false);
                    mSalePercentAdapter = new SalePercentAdapter(null);
                    mSalePercentAdapter.bindToRecyclerView(mRecyclerView);
                }
                if (mRingStatistic == null) {
                    mRingStatistic = helper.getView(R.id.ring_view);
                }

                DpTextView dpTextView = helper.getView(R.id.tv_team_sale_money);
                setStyledText(dpTextView, ColorUtils.getColor(mContext, R.color.color_61C0B4),
                        "¥" + StringUtils.formatMoney(item.getAorderAmount()), "团队鲸品销售额", 16);

                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.append("¥").append(StringUtils.formatMoney(item.getSumMyOrderAmount()));
                helper.setText(R.id.tv_team_my_sale_money, mSpannableStringBuilder);

                // The same scope test also picks the nested list's source below, so the title and
                // the list agree.
                if (TextUtils.isEmpty(scope)) {
                    helper.setText(R.id.tv_team_sale_title, "直属团队销售额");
                } else {
                    helper.setText(R.id.tv_team_sale_title, "团队销售额");
                }

                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.append("¥").append(StringUtils.formatMoney(item.getSumDirectOrderAmount()));
                helper.setText(R.id.tv_team_direct_sale_money, mSpannableStringBuilder);

                mSpannableStringBuilder.clear();


                // The total is the direct-team amount plus the user's own amount. Both shares
                // below are derived from it.
                String totalMoney = BigDecimalUtils.addStrings(item.getSumDirectOrderAmount(), item.getSumMyOrderAmount());

                // When the total string equals "0", both shares stay "0" and no division happens.
                // Otherwise the own share is own / total at two decimals. For example, own 30 and
                // direct 70 give 0.30.
                String myMoneyScale = StringUtils.isEqual("0", totalMoney) ? "0" : BigDecimalUtils
                        .divideStrings(item.getSumMyOrderAmount(), totalMoney, 2);

                // The direct share is 1 minus the rounded own share, so the two always sum to 1.
                // With the numbers above, it is 0.70.
                String directMoney = StringUtils.isEqual("0", totalMoney) ? "0" :  BigDecimalUtils
                        .subtractStrings("1", myMoneyScale);

                mSpannableStringBuilder.append( StringUtils.formatPercent(myMoneyScale)).append("%");
                helper.setText(R.id.tv_my_scale, mSpannableStringBuilder);

                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.append(StringUtils.formatPercent(directMoney)).append("%");
                helper.setText(R.id.tv_direct_scale, mSpannableStringBuilder);

                //设置列表数据
                if ((TextUtils.isEmpty(scope) && !ListUtils.isListEmpty(item.getTopAmountList()))
                        || (!TextUtils.isEmpty(scope) && !ListUtils.isListEmpty(item.getMarketAmountHistoryEntityList()))) {
                    // Passes the list that matches the scope. If that list is empty or null, the
                    // else branch sets null, which clears rows left from an earlier bind.
                    if (TextUtils.isEmpty(scope))
                        mSalePercentAdapter.setNewData(item.getTopAmountList());
                    else
                        mSalePercentAdapter.setNewData(item.getMarketAmountHistoryEntityList());
                } else {
                    mSalePercentAdapter.setNewData(null);
                }

                //设置环形图
                if (StringUtils.isNotEqual(myMoneyScale, "0") || StringUtils.isNotEqual(directMoney,
                        "0")) {
                    // Only non-zero shares get a segment, direct first and own second. parseFloat
                    // turns "0.70" into 0.7f.
                    List<RingBean> dataList = new ArrayList<>();
                    if (StringUtils.isNotEqual(directMoney, "0")) {
                        dataList.add(new RingBean(list.get(0), "", Float.parseFloat(directMoney)));
                    }

                    if (StringUtils.isNotEqual(myMoneyScale, "0")) {
                        dataList.add(new RingBean(list.get(1), "", Float.parseFloat(myMoneyScale)));
                    }
                    mRingStatistic.setRingData(dataList);
                } else {
                    // An empty list clears the ring when both shares are zero.
                    mRingStatistic.setRingData(new ArrayList<RingBean>());
                }

                // Taps on the section header go to the adapter's child-click listener. The caller
                // presumably answers with updateHeaderState.
                helper.addOnClickListener(R.id.cl_header);
                break;
            case 4:
                ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_head)
                        , item.getAvatarUrl());
                helper.setText(R.id.tv_nick_name, StringUtils.formatName(item.getNickName()));

                DpTextView tvName = helper.getView(R.id.tv_nick_name);
                // The cast requires the nickname's parent to be a LinearLayout. Setting the width
                // to wrap content makes the view size to the formatted name.
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) tvName.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvName.setLayoutParams(layoutParams);

                // dpTextView was declared in case 2. The switch body is one scope, so the variable
                // is simply reassigned here.
                dpTextView = helper.getView(R.id.tv_subsidy_money);
                setStyledText(dpTextView, ColorUtils.getColor(mContext, R.color.color_61C0B4),
                        "¥" + StringUtils.formatMoney(item.getTotalAmount()), "推广补贴", 14);

                dpTextView = helper.getView(R.id.tv_sale_income);
                setStyledText(dpTextView, ColorUtils.getColor(mContext, R.color.color_FA594E),
                        "¥" + StringUtils.formatMoney(item.getAincomeAmount()), "销售额收入", 14);

                dpTextView = helper.getView(R.id.tv_scale_detail);
                // Unlike the header, this row shows the radio as formatPercent output plus "%",
                // with no scaling.
                setStyledText(dpTextView, ColorUtils.getColor(mContext, R.color.color_FA594E),
                        StringUtils.formatPercent(item.getAradio()) + "%", "提成百分比", 14);
                break;
        }
    }

    /**
     * Even values show the section with the pull-down icon, and odd values hide it with the
     * pull-up icon. So 0 shows it and 1 hides it. A type 2 row must have been bound first, or the
     * fields are still null.
     */
    public void updateHeaderState(int position) {
        if (position % 2 == 0) {
            mContentLayout.setVisibility(View.VISIBLE);
            mIvState.setImageResource(R.drawable.icon_pull_down);
        } else {
            mContentLayout.setVisibility(View.GONE);
            mIvState.setImageResource(R.drawable.icon_pull_up);
        }
    }

    /**
     * The label is chosen before the increment: the first call (count 0) shows the low-to-high
     * label and the second shows the high-to-low label. Only the label changes here; the rows
     * themselves are not reordered. A type 3 row must have been bound first so that mTvSort is
     * set.
     */
    public void toggleSortOrder() {
        if (sortCount % 2 == 0) {
            mTvSort.setText("补贴由低到高排序");
        } else {
            mTvSort.setText("补贴由高到低排序");
        }
        sortCount++;
    }
}
