/*
 * Adapter for a multi-type vertical list of member-centre rows: promotion header, earnings with
 * period tabs, capital, fans or direct-member grid, activity cards, and promotion progress. The
 * view type picks the binding branch in convert, which also starts the network loads each row
 * needs. Views that the async callbacks later write to are cached in fields the first time their
 * row binds. So the earnings, fans and direct-member loads depend on rows 3 and 7 having been
 * bound first. A shared SpannableStringBuilder, a loading flag and the tab list carry state
 * between binding, tab clicks and callbacks.
 */
package com.lantanor.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.adapter.vip.MyUnderAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.entity.user.MyFansJson;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.entity.user.vip.UserEarningJson;
import com.lantanor.mall.entity.vip.CustomSettingJson;
import com.lantanor.mall.entity.vip.MyDirectlyUnderTotalJson;
import com.lantanor.mall.entity.vip.RoleData;
import com.lantanor.mall.entity.vip.VipEarnJson;
import com.lantanor.mall.ui.activity.user.data.MyFansDetailActivity;
import com.lantanor.mall.ui.activity.vip.MyDirectlyUnderDetailActivity;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.MySeekBar;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VipCenterAdapter extends BaseMultiItemQuickRCVAdapter<RoleData, BaseViewHolder> {

    /**
     * Placeholder rows shown in the member grid when a load returns nothing or fails;
     * showDefaultDirect and showDefaultFans rebuild it and hand it to underAdapter.
     */
    private final List<RoleEntityBean> roleList = new ArrayList<>();
    /**
     * Created once in setupFansList when the type-7 row first binds; loadFans, loadDirectUnder and
     * the placeholder methods all assume it exists by then.
     */
    private MyUnderAdapter underAdapter;

    /**
     * Cached from the bound rows and written later by the request callbacks; each stays null until
     * its row has been bound once.
     */
    private DpTextView todayEarnView, earningSummaryView, listTitleView, totalEstimateView, incomeDetailView, fansCountView, earningLabelView;
    private AppCompatImageView tipImageView;
    /**
     * Latest earnings result for the selected tab, replaced on every successful loadEarnings.
     */
    private UserEarningJson.UserEarningData earningData;
    /**
     * Set through setPromotionData; the type-8 row fills its views only while this is non-null.
     */
    private PersonalPromotionJson.DataBean promotionData;

    /**
     * Builder shared by setAmountText and loadTodayEarn; each user clears text and spans before
     * writing, so calls must not interleave their use of it.
     */
    private SpannableStringBuilder spanBuilder;
    /**
     * Fans total from the last successful loadFans, passed as "keyNumber" when a fan is opened.
     */
    private int fansTotal;
    private Typeface customTypeface;
    private BaseRecyclerView recyclerView;
    private TabLayout tabLayout;
    private RatioRoundImageView avatarImageView;
    /**
     * Index 0..2 of the active earnings tab; loadEarnings receives it plus one as the mode.
     */
    private int selectedTab = 0;
    /**
     * Custom views for the three earnings tabs, built once by setupTabs and restyled in place by
     * setTabSelected.
     */
    private final List<View> tabViews = new ArrayList<>();
    /**
     * Entries 0 and 1 supply the two images of the type-17 row, so it needs at least two entries
     * before that row binds.
     */
    private List<CustomSettingJson.DataBean.ModelBean> storeyList;
    /**
     * True while a loadEarnings request is pending; tab clicks are ignored until the success or
     * error callback clears it.
     */
    private boolean loading = false;

    /**
     * Maps each view type to its layout, loads the bold font from assets for amount spans, and
     * seeds roleList. That seed has two placeholder members, plus a third when the user's role id
     * is at least "13".
     */
    public VipCenterAdapter(List<RoleData> data, Context context) {
        super(data);
        addItemType(1, R.layout.item_promotion_top);
        addItemType(3, R.layout.item_user_member);
        addItemType(5, R.layout.item_user_capital);
        addItemType(7, R.layout.item_member_list);
        addItemType(16, R.layout.item_member_act);
        addItemType(17, R.layout.item_custom_act);
        addItemType(8, R.layout.item_promotion_data);
        spanBuilder = new SpannableStringBuilder();
        this.customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");

        roleList.add(new RoleEntityBean("金鲸会员", "0", "0"));
        roleList.add(new RoleEntityBean("黑鲸会员", "0", "12"));
        if (StringUtils.isGreaterOrEqual(UserManager.getInstance().getRoleId(), "13")) {
            roleList.add(new RoleEntityBean("紫鲸会员", "0", "13"));
        }
    }

    /**
     * Builds one tab view with the same selected/unselected styling that setTabSelected applies,
     * and wires its click to switch tabs and reload earnings.
     */
    private View createTabView(String text, boolean isSelected, TabLayout tabLayout, int index) {
        // 加载选项卡布局
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab, tabLayout, false);
        DpTextView textView = tabView.findViewById(R.id.tv_name);
        textView.setText(text);
        textView.setSelected(isSelected);
        if (isSelected) {
            textView.setTypeface(Typeface.MONOSPACE);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
        textView.setOnClickListener(v -> {
            // A click during a pending request is dropped, so selectedTab and the shown figures
            // cannot drift apart while a reply is still outstanding.
            if (loading) {
                return;
            }
            // The old tab is unstyled before the new one is styled, so only one tab looks selected
            // at a time.
            setTabSelected(selectedTab, false);
            setTabSelected(index, true);
            selectedTab = index;
            // Tab index maps to request mode index + 1, e.g. the third tab (index 2) requests mode
            // 3, the cumulative figures.
            loadEarnings(selectedTab + 1);
            // The tip icon is shown only for users whose role id is above "0" while the cumulative
            // tab (index 2) is active.
            if (StringUtils.isGreaterThan(UserManager.getInstance().getRoleId(), "0") && selectedTab == 2) {
                tipImageView.setVisibility(View.VISIBLE);
            } else {
                tipImageView.setVisibility(View.GONE);
            }
        });
        return tabView;
    }

    /**
     * Requests the earnings sum for mode 1, 2 or 3 and writes the label, the total and the
     * breakdown line into the views cached by the type-3 row. Any mode other than 1 or 2 gets the
     * cumulative label.
     */
    private void loadEarnings(int mode) {
        loading = true;
        MemberApi.getInstance().getEstimateSum(String.valueOf(mode), new TaskCallback<UserEarningJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(UserEarningJson bean) {
                earningData = bean.getData();
                if (mode == 1) {
                    earningLabelView.setText("今日总收益");
                } else if (mode == 2) {
                    earningLabelView.setText("本月总收益");
                } else {
                    earningLabelView.setText("累计总收益");
                }
                // Size 20 and isPersonal false make setAmountText enlarge only the part before the
                // last three characters of the formatted total.
                setAmountText(totalEstimateView, StringUtils.formatMoney(earningData.getTotalEstimateSum()), 20, false);
                // The retail-plus-payback breakdown appears only when both parts are above "0.00";
                // otherwise the view becomes a plain link text.
                if (StringUtils.isGreaterThan(earningData.getRetailTotal(), "0.00") && StringUtils.isGreaterThan(earningData.getPayBackSum(), "0.00")) {
                    SpannableStringBuilder sb = new SpannableStringBuilder();

                    sb.append("分润 ¥");
                    // Starting one character back puts the "¥" inside the custom-typeface span
                    // along with the amount. "分润 ¥" has length 4, so retailStart is 3.
                    int retailStart = sb.length() - 1;
                    sb.append(StringUtils.formatMoney(earningData.getRetailTotal()));
                    int retailEnd = sb.length();

                    sb.append(" + 回款 ¥");
                    // Same one-back start as retailStart, so the "¥" of the payback part also
                    // falls inside its typeface span.
                    int payBackStart = sb.length() - 1;
                    sb.append(StringUtils.formatMoney(earningData.getPayBackSum()));
                    int payBackEnd = sb.length();

                    sb.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), customTypeface), retailStart, retailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), customTypeface), payBackStart, payBackEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    incomeDetailView.setText(sb);
                } else {
                    incomeDetailView.setText("查看收益详情");
                }

                // Reset only on success or error; onComplete leaves the flag alone, so a reply
                // that reaches neither keeps tab clicks blocked.
                loading = false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                loading = false;
            }
        });
    }

    /**
     * Maps an order amount string to a level from 0 to 7 by testing thresholds from the highest
     * down; the first that isGreaterOrEqual accepts wins. Example: "200000" fails 3000000,
     * 1500000, 900000 and 450000, passes 150000, and returns 3.
     */
    private int resolveLevel(String aorderAmount) {
        if (StringUtils.isGreaterOrEqual(aorderAmount, "3000000")) {
            return 7;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "1500000")) {
            return 6;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "900000")) {
            return 5;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "450000")) {
            return 4;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "150000")) {
            return 3;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "30000")) {
            return 2;
        } else if (StringUtils.isGreaterOrEqual(aorderAmount, "5000")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Loads the user's direct members into the shared grid; an empty list and a failed request
     * both fall back to the placeholder members.
     */
    private void loadDirectUnder() {
        MemberApi.getInstance().getDirectlyUnderFans(new TaskCallback<MyDirectlyUnderTotalJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MyDirectlyUnderTotalJson bean) {
                if (!ListUtils.isListEmpty(bean.getData())) {
                    underAdapter.setNewData(bean.getData());
                } else {
                    showDefaultDirect();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                showDefaultDirect();
            }
        });
    }

    /**
     * Loads the user's fans into the shared grid and shows their total; an empty list or an error
     * shows the placeholders and a count of "0".
     */
    private void loadFans() {
        MemberApi.getInstance().getWhaleFans(new TaskCallback<MyFansJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MyFansJson bean) {
                if (!ListUtils.isListEmpty(bean.getData().getFans())) {
                    underAdapter.setNewData(bean.getData().getFans());
                    // The total is stored only on a non-empty result, so after a fallback
                    // fansTotal keeps whatever an earlier success left.
                    fansTotal = bean.getData().getTotal();
                    fansCountView.setText(String.valueOf(bean.getData().getTotal()));
                } else {
                    showDefaultFans();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                showDefaultFans();
            }
        });
    }

    /**
     * Fetches the header figures: the large total goes through setAmountText, then the shared
     * builder is rebuilt for the today and month summary line. Errors are silently ignored.
     */
    private void loadTodayEarn() {
        MemberApi.getInstance().findEstimateSum(new TaskCallback<VipEarnJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(VipEarnJson bean) {
                // Must run before the clear below, because setAmountText writes into the same
                // shared builder that is then cleared and reused.
                setAmountText(todayEarnView, bean.getData().getTotal(), 20, false);
                spanBuilder.clear();
                spanBuilder.clearSpans();
                spanBuilder.append("今日总收益 ¥");
                int todayStart = spanBuilder.length();
                spanBuilder.append(StringUtils.formatMoney(bean.getData().getToday()));
                int todayEnd = spanBuilder.length();
                spanBuilder.append("  本月总收益 ¥");
                int monthStart = spanBuilder.length();
                spanBuilder.append(StringUtils.formatMoney(bean.getData().getMonth()));
                // todayStart and monthStart are taken after each "¥" is appended, so unlike
                // loadEarnings only the digits get the custom typeface.
                spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), customTypeface), todayStart, todayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), customTypeface), monthStart, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                earningSummaryView.setText(spanBuilder);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Pair<Integer, String> error) {

            }
        });
    }

    /**
     * Binds one row by view type; types 1, 3 and 7 cache views into fields and start their own
     * network loads on every bind. Those loads are where the earnings, fans and member callbacks
     * write their results.
     */
    @Override
    protected void convert(BaseViewHolder helper, RoleData item) {
        switch (helper.getItemViewType()) {
            case 1: {
                // Each view is cached only when the field is still null, so later binds keep the
                // first holder's views.
                if (todayEarnView == null) {
                    todayEarnView = helper.getView(R.id.tv_today_earn);
                }
                if (earningSummaryView == null) {
                    earningSummaryView = helper.getView(R.id.tv_total_earn);
                }
                loadTodayEarn();
                helper.addOnClickListener(R.id.btn_retail, R.id.btn_give);
                break;
            }
            case 3: {
                if (totalEstimateView == null) {
                    totalEstimateView = helper.getView(R.id.tv_estimate);
                }
                if (incomeDetailView == null) {
                    incomeDetailView = helper.getView(R.id.tv_estimate_detail);
                }
                if (earningLabelView == null) {
                    earningLabelView = helper.getView(R.id.tv_total_earn_tip);
                }
                if (tipImageView == null) {
                    tipImageView = helper.getView(R.id.iv_tip);
                }
                if (tabLayout == null) {
                    tabLayout = helper.getView(R.id.tab_layout);
                }
                if (avatarImageView == null) {
                    avatarImageView = helper.getView(R.id.iv_header_bg);
                }
                // Role id "0", "12" and "13" each pick their own avatar; any other role id falls
                // back to the default image.
                if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                    avatarImageView.setImageResource(R.mipmap.ic_user_gold_avatar);
                } else if (TextUtils.equals("12", UserManager.getInstance().getRoleId())) {
                    avatarImageView.setImageResource(R.mipmap.ic_user_black_avatar);
                } else if (TextUtils.equals("13", UserManager.getInstance().getRoleId())) {
                    avatarImageView.setImageResource(R.mipmap.ic_user_purple_avatar);
                } else {
                    avatarImageView.setImageResource(R.mipmap.ic_user_default_avatar);
                }

                // setupTabs builds tabs only once, so rebinding this row keeps the current
                // selection and adds no duplicate tabs.
                setupTabs(tabLayout);
                // Reloads the figures for whichever tab is selected, e.g. after the user moved to
                // the monthly tab and the row rebinds, mode 2 is requested again.
                loadEarnings(selectedTab + 1);
                helper.addOnClickListener(R.id.iv_galaxy, R.id.iv_setting_arrow, R.id.iv_33, R.id.tv_estimate_detail, R.id.iv_tip, R.id.tv_total_earn_tip);
                break;
            }
            case 5: {
                // Role ids of "13" and above get the purple wallet icon; all others get the black
                // one.
                if (StringUtils.isGreaterOrEqual(UserManager.getInstance().getRoleId(), "13")) {
                    helper.setImageResource(R.id.iv_wallet, R.mipmap.ic_my_wallet_purple);
                } else {
                    helper.setImageResource(R.id.iv_wallet, R.mipmap.ic_my_wallet_black);
                }
                helper.setText(R.id.tv_stock, StringUtils.formatMoney(UserManager.getInstance().getStock()));
                helper.addOnClickListener(R.id.tv_capital_detail, R.id.fl_agent_open_account);
                break;
            }
            case 7: {
                if (fansCountView == null) {
                    fansCountView = helper.getView(R.id.tv_count);
                }
                if (listTitleView == null) {
                    listTitleView = helper.getView(R.id.tv_title);
                }
                // The decoration, nested-scroll setting and inner adapter are set up only on the
                // first bind, so decorations do not stack on rebinds.
                if (recyclerView == null) {
                    recyclerView = helper.getView(R.id.rv_view);
                    recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 8, 8, 4));
                    recyclerView.setNestedScrollingEnabled(false);
                    setupFansList();
                }
                // Role "0" users see their fans with a count and no menu; every other role sees
                // direct members with the menu shown and the count hidden. Both use a 4-column
                // grid.
                if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                    helper.setGone(R.id.item_menu, false);
                    helper.setVisible(R.id.tv_count, true);
                    listTitleView.setText("我的鲸粉");
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    loadFans();
                } else {
                    listTitleView.setText("我的直属");
                    helper.setGone(R.id.item_menu, true);
                    helper.setVisible(R.id.tv_count, false);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    loadDirectUnder();
                }
                helper.addOnClickListener(R.id.tv_all, R.id.item_menu);
                break;
            }
            case 17: {
                // Users with role id "0" have the custom activity block hidden; all others see it.
                if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                    helper.setGone(R.id.ll_custom_act, true);
                } else {
                    helper.setGone(R.id.ll_custom_act, false);
                }
                // Reads storeyList entries 0 and 1, so setStoreyList must have supplied at least
                // two entries before this row binds.
                ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_p), storeyList.get(0).getStoreyPic());
                ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_k), storeyList.get(1).getStoreyPic());
                helper.addOnClickListener(R.id.iv_p, R.id.iv_k);
                break;
            }
            case 16: {
                // Role "0" users get the gold lock and a hidden activity container. Other roles
                // get the container, which is clickable, with black icons for "12" and purple
                // icons otherwise.
                if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                    helper.setGone(R.id.rl_act_container, false);
                    helper.setImageResource(R.id.iv_suo, R.mipmap.ic_suo_gold);
                } else {
                    helper.setGone(R.id.rl_act_container, true);
                    helper.addOnClickListener(R.id.item_act_container);
                    if (TextUtils.equals("12", UserManager.getInstance().getRoleId())) {
                        helper.setImageResource(R.id.iv_buxiang_gold, R.mipmap.ic_icon_upgrade_black);
                        helper.setImageResource(R.id.iv_suo, R.mipmap.ic_suo_black);
                    } else {
                        helper.setImageResource(R.id.iv_buxiang_gold, R.mipmap.ic_icon_upgrade_purple);
                        helper.setImageResource(R.id.iv_suo, R.mipmap.ic_suo_purple);
                    }
                }
                helper.addOnClickListener(R.id.tv_end_buy);
                break;
            }
            case 8: {
                // Without promotion data only the click listeners are attached and the row keeps
                // its layout defaults.
                if (promotionData != null) {
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

                    // isPersonal true keeps the size span over the whole formatted amount at 22.
                    setAmountText(helper.getView(R.id.tv_personal_amt), promotionData.getAamount(), 22, true);

                    spanBuilder.clear();
                    // The same "¥"-prefixed income text goes to both the floating amount label and
                    // the next-threshold text.
                    spanBuilder.append("¥").append(StringUtils.formatMoney(promotionData.getAincomeAmount()));
                    helper.setText(R.id.tv_accumulate_amount, spanBuilder);
                    helper.setText(R.id.tv_next_suppressed, spanBuilder);

                    // A ratio equal to zero hides the current-commission view; otherwise it shows
                    // the percentage above a second label line.
                    if (StringUtils.isNumberEqual("0", promotionData.getAradio())) {
                        helper.setVisible(R.id.tv_current_suppressed, false);
                    } else {
                        helper.setVisible(R.id.tv_current_suppressed, true);
                        spanBuilder.clear();
                        spanBuilder.append(StringUtils.formatPercent(promotionData.getAradio())).append("%");
                        // ratioEnd marks the end of the "ratio%" line, so only that line gets 13sp and
                        // the serif face while the second line keeps the default style. Example:
                        // "5.00%" gives ratioEnd = 5.
                        int ratioEnd = spanBuilder.length();
                        spanBuilder.append("\n" + "当前提成");
                        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 13)), 0, ratioEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), Typeface.SERIF), 0, ratioEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_current_suppressed, spanBuilder);
                    }

                    spanBuilder.clear();
                    spanBuilder.append("¥").append(StringUtils.formatInteger(promotionData.getStartAamount()));
                    helper.setText(R.id.tv_minute_start_limit, spanBuilder);

                    spanBuilder.clear();
                    spanBuilder.append("¥").append(StringUtils.formatInteger(promotionData.getEndAamount()));
                    helper.setText(R.id.tv_minute_end_limit, spanBuilder);

                    // Fills the level text, icon and related views from the order amount; see
                    // bindCommissionLevel.
                    bindCommissionLevel(helper.getView(R.id.tv_fen_management),
                            helper.getView(R.id.iv_fen_management),
                            helper.getView(R.id.tv_fen_four),
                            helper.getView(R.id.ll_fen_container));

                    // Progress is the income's position inside the current band, in whole percent
                    // rounded down. Example: start 1000, end 5000, income 2000 gives 1000 / 4000 =
                    // 0.2500, so 100 × 0.25 = 25.
                    String bandRange = BigDecimalUtils.subtractStrings(promotionData.getEndAamount(), promotionData.getStartAamount());
                    String incomeInBand = BigDecimalUtils.subtractStrings(promotionData.getAincomeAmount(), promotionData.getStartAamount());
                    String ratio = BigDecimalUtils.divideStrings(incomeInBand, bandRange, 4);
                    // The product is parsed with Integer.parseInt, so it must come back as a
                    // whole-number string.
                    String percentText = BigDecimalUtils.multiplyStringByFloatDown("100", Float.parseFloat(ratio));
                    int progress = Integer.parseInt(percentText);

                    DpTextView tvAccumulateAmount = helper.getView(R.id.tv_accumulate_amount);
                    MySeekBar seekBar = helper.getView(R.id.custom_seek_bar);
                    seekBar.setProgress(progress);

                    //视图宽度
                    int screenWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 52);
                    //布局修改
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAccumulateAmount.getLayoutParams();
                    // Below 50% the label uses the gold background and sits at the progress point
                    // plus 16dp. Example: progress 25 on a 1000px track gives 250px + 16dp.
                    if (progress < 50) {
                        tvAccumulateAmount.setBackgroundResource(R.mipmap.bg_piaofu_gold);
                        String progressRatio = BigDecimalUtils.divideStrings(String.valueOf(progress), "100", 2);
                        int left = BigDecimalUtils.multiplyIntByStringToInt(screenWidth, progressRatio);
                        layoutParams.leftMargin = left + ScreenUtils.dpToPxInt(mContext, 16);
                    } else {
                        // From 50% on the label switches to the purple background and is moved
                        // 76dp further left of the progress point. This offset uses the band ratio
                        // to two decimals rather than the rounded progress.
                        tvAccumulateAmount.setBackgroundResource(R.mipmap.bg_piaofu_purple);
                        String bandRatio = BigDecimalUtils.divideStrings(incomeInBand, bandRange, 2);
                        String offsetText = BigDecimalUtils.multiplyStringByFloat(String.valueOf(screenWidth), Float.parseFloat(bandRatio));
                        int left = Integer.parseInt(offsetText);
                        layoutParams.leftMargin = left + ScreenUtils.dpToPxInt(mContext, 16)
                                - ScreenUtils.dpToPxInt(mContext, 76);
                    }
                    tvAccumulateAmount.setLayoutParams(layoutParams);
                }
                helper.addOnClickListener(R.id.tv_fen_rules, R.id.tv_end_fen_qi, R.id.tv_end_hui_qi,
                        R.id.tv_end_tiao_jia);
                break;
            }
        }
    }

    /**
     * Creates the grid adapter once, without load-more, and routes item taps to a detail screen
     * chosen by the viewer's role.
     */
    private void setupFansList() {
        underAdapter = new MyUnderAdapter(null);
        underAdapter.setEnableLoadMore(false);
        underAdapter.bindToRecyclerView(recyclerView);
        underAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Users above role "0" open the direct-member detail, except that a role "12" user
            // tapping a member of role "13" or higher gets no response.
            if (StringUtils.isGreaterThan(UserManager.getInstance().getRoleId(), "0")) {
                String roleId = underAdapter.getData().get(position).getRoleId();
                if (TextUtils.equals(UserManager.getInstance().getRoleId(), "12") && StringUtils.isGreaterOrEqual(roleId, "13")) {
                    return;
                }
                Intent intent = new Intent(mContext, MyDirectlyUnderDetailActivity.class);
                intent.putExtra("keyId", roleId);
                mContext.startActivity(intent);
            } else {
                // Role "0" users open the fan detail with the fans total as "keyNumber".
                Intent intent = new Intent(mContext, MyFansDetailActivity.class);
                intent.putExtra("keyId", underAdapter.getData().get(position).getRoleId());
                intent.putExtra("keyNumber", fansTotal);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Refills the shared placeholder list with zero-value members. The first entry is added only
     * for role ids of "13" or above, so the grid shows three or four entries.
     */
    private void showDefaultDirect() {
        roleList.clear();
        if (StringUtils.isGreaterOrEqual(UserManager.getInstance().getRoleId(), "13")) {
            roleList.add(new RoleEntityBean("紫鲸会员", "0", "13"));
        }
        roleList.add(new RoleEntityBean("黑鲸会员", "0", "12"));
        roleList.add(new RoleEntityBean("金鲸会员", "0", "0"));
        roleList.add(new RoleEntityBean("金鲸会员", "0", "0"));
        underAdapter.setNewData(roleList);
    }

    /**
     * Like showDefaultDirect but always lists all four placeholders, then resets the visible count
     * to "0".
     */
    private void showDefaultFans() {
        roleList.clear();
        roleList.add(new RoleEntityBean("紫鲸会员", "0", "13"));
        roleList.add(new RoleEntityBean("黑鲸会员", "0", "12"));
        roleList.add(new RoleEntityBean("金鲸会员", "0", "0"));
        roleList.add(new RoleEntityBean("金鲸会员", "0", "0"));
        underAdapter.setNewData(roleList);
        fansCountView.setText("0");
    }

    /**
     * Picks the level icon and the next-level text from the level that resolveLevel derives from
     * the order amount. Each run begins from the default visibility and changes it only for level
     * 0.
     */
    private void bindCommissionLevel(DpTextView currentLevelText, AppCompatImageView levelImage, DpTextView minuteText, LinearLayout amtLayout) {
        int currentLevel = resolveLevel(promotionData.getAorderAmount());
        Drawable drawable = null;
        String percent = "2%";
        // Defaults for levels 1–7: the alternate text is hidden while the amount layout and icon
        // show; case 0 overrides all three.
        minuteText.setVisibility(View.GONE);
        amtLayout.setVisibility(View.VISIBLE);
        levelImage.setVisibility(View.VISIBLE);
        switch (currentLevel) {
            case 0:
                percent = "2%";
                minuteText.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not
                // shift at level 0.
                amtLayout.setVisibility(View.INVISIBLE);
                levelImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                percent = "4%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_zero);
                break;
            case 2:
                percent = "6%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_one);
                break;
            case 3:
                percent = "7%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_two);
                break;
            case 4:
                percent = "8%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_three);
                break;
            case 5:
                percent = "9%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_four);
                break;
            case 6:
                percent = "10%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_five);
                break;
            case 7:
                percent = "10%";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_fen_six);
                break;
        }
        // Level 0 leaves the drawable null, so the icon keeps its previous image but is invisible.
        if (drawable != null) {
            levelImage.setImageDrawable(drawable);
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // Levels 0–6 read "还差¥<amount>进入下一级提升为\t<percent>" with the amount in monospace; level 7
        // shows the top-level text with its percent instead.
        if (currentLevel < 7) {
            spanBuilder.append("还差");
            int amountStart = spanBuilder.length();
            spanBuilder.append("¥").append(StringUtils.formatMoney(promotionData.getSubtractNextLevelAmount()));
            int amountEnd = spanBuilder.length();
            spanBuilder.append("进入下一级提升为\t");
            spanBuilder.append(percent);
            spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), Typeface.MONOSPACE), amountStart, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanBuilder.clear();
            spanBuilder.clearSpans();
            spanBuilder.append("提成已达到最高\t");
            spanBuilder.append(percent);
        }
        currentLevelText.setText(spanBuilder);
        // This builder is local to the call, so clearing it here does not touch the shared
        // spanBuilder field.
        spanBuilder.clearSpans();
        spanBuilder.clear();
    }

    /**
     * Writes "¥ " plus the formatted amount and enlarges the digits to dpSize (used as sp). When
     * isPersonal is false the last three characters stay at the view's own size.
     */
    private void setAmountText(AppCompatTextView textView, String amount, int dpSize, boolean isPersonal) {
        this.spanBuilder.clear();
        this.spanBuilder.clearSpans();
        this.spanBuilder.append("¥ ");
        int start = spanBuilder.length();
        spanBuilder.append(StringUtils.formatMoney(amount));
        int end = spanBuilder.length();
        // Example: if formatMoney yields "128.50", end drops by 3, so only "128" is enlarged and
        // ".50" keeps the normal size.
        if (!isPersonal) {
            end -= 3;
        }
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, dpSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Null until the type-3 row has bound and cached the icon.
     */
    public AppCompatImageView getTipImage() {
        return tipImageView;
    }

    /**
     * Stores the data and refreshes adapter position 4, so the type-8 row must sit at that
     * position for it to rebind with the new data.
     */
    public void setPromotionData(PersonalPromotionJson.DataBean data) {
        this.promotionData = data;
        notifyItemChanged(4);
    }

    /**
     * Keeps one list instance and replaces its contents with the given entries; the type-17 row
     * reads the first two.
     */
    public void setStoreyList(List<CustomSettingJson.DataBean.ModelBean> list) {
        if (this.storeyList == null) {
            this.storeyList = new ArrayList<>();
        } else {
            this.storeyList.clear();
        }
        this.storeyList.addAll(list);
    }

    /**
     * Creates the three tab views and their tabs only while tabViews is empty, with tab 0 styled
     * as selected to match selectedTab's default.
     */
    private void setupTabs(TabLayout tabLayout) {
        if (ListUtils.isListEmpty(tabViews)) {
            // 创建选项卡视图
            tabViews.add(createTabView("今日收益", true, tabLayout, 0));
            tabViews.add(createTabView("本月收益", false, tabLayout, 1));
            tabViews.add(createTabView("累计收益", false, tabLayout, 2));

            // 添加选项卡到TabLayout
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(0)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(1)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(2)));
        }
    }

    /**
     * Restyles an existing tab view; position must be 0..2 because tabViews is filled only by
     * setupTabs.
     */
    private void setTabSelected(int position, boolean isSelected) {
        DpTextView textView = tabViews.get(position).findViewById(R.id.tv_name);
        textView.setSelected(isSelected);
        if (isSelected) {
            textView.setTypeface(Typeface.MONOSPACE);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }
}
