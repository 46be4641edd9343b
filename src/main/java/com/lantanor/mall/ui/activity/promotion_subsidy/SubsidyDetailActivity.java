/*
 * Shows a subsidy breakdown either for the current period (empty monthKey) or for a past month
 * passed as "keyTime". The screen is a header view of amount texts followed by typed data items
 * loaded from getPromotionDetail. Three tabs and the list scroll stay in sync both ways: a tab
 * click scrolls through scrollToTab and locks the indicator, while onScrolled moves the indicator
 * and switches between a transparent and a white toolbar style. A sort tap flips dateType and
 * calls loadDetail again, which keeps the first three data items and replaces only the rows after
 * them. initView must run before initData, and initData before initListener, because each uses
 * fields the earlier one sets.
 */
package com.lantanor.mall.ui.activity.promotion_subsidy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.ScrollSpeedLinearLayoutManger;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.promotion_subsidy.SubsidyDetailAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.dialog.ProfitExplainDialog;
import com.lantanor.mall.dialog.PromotionSubsidyDialog;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.entity.promotion_subsidy.PromotionDetailJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubsidyDetailActivity extends BaseTranBarActivity {
    private AppCompatImageView backButton;
    private DpTextView personalTab;
    private DpTextView teamTab;
    private DpTextView marketTab;
    private View personalIndicator;
    private View teamIndicator;
    private View marketIndicator;
    private DpTextView monthText;
    private BaseRecyclerView recyclerView;
    /**
     * Kept as a field because scrollToTab positions the list through it directly.
     */
    private ScrollSpeedLinearLayoutManger layoutManager;
    private SubsidyDetailAdapter adapter;
    private DpTextView totalAmountView;
    private DpTextView personalAmountView;
    private DpTextView allowanceView;
    private DpTextView marketAmountView;
    private ConstraintLayout headerLayout;
    /**
     * The indicator that is currently visible; every switch hides this one before showing the
     * next, so only one indicator shows at a time.
     */
    private View currentIndicator;
    /**
     * Indicator backgrounds: solidBackground goes with the white toolbar style and
     * transparentBackground with the transparent one.
     */
    private Drawable solidBackground;
    private Drawable transparentBackground;
    /**
     * 0 for the personal tab, 1 for team, 2 for market; compared against so that selecting the tab
     * already shown does nothing.
     */
    private int currentTab;
    /**
     * Empty selects the current period; otherwise the first four characters are the year and
     * everything from index 5 is the month. It decides which amount getters and which row list the
     * screen uses.
     */
    private String monthKey;
    //是否重新加载了排序数据
    private boolean reloading = false;
    //存储初始数据bean
    private PromotionDetailJson.DataBean detailBean;
    /**
     * One builder shared by updateAmountTexts and setAmountSpan; each use clears its text and
     * spans first, so nothing from a previous text carries over.
     */
    private SpannableStringBuilder spanBuilder;
    //是否由点击标签触发滚动
    private boolean scrollLocked = false;
    //分页索引
    private int pageIndex = 0;
    //排序类型，在1和0之间切换
    private int dateType = 1;
    /**
     * Resolved once in initData and applied to the tab texts whenever the white style is shown.
     */
    private int darkTextColor;
    /**
     * Top of the header view in pixels, negative once it scrolls up; updated only while layout
     * position 0 is the first visible child.
     */
    private int headerOffset;
    /**
     * True while the white style is applied; onScrolled checks it so the style changes once per
     * crossing of the 100-pixel mark instead of on every scroll event.
     */
    private boolean headerCollapsed = false;
    /**
     * 88dp converted to pixels, e.g. 264 at density 3; used both to decide when a section counts
     * as reached and to offset scrollToTab.
     */
    private int scrollThreshold;
    /**
     * Measured height of the header view, set by the task createHeaderView posts; it stays 0 until
     * then, and onScrolled makes no tab 1 or tab 2 switch while it is 0.
     */
    private int headerHeight = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_subsidy_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //从历史推广补贴进来
        boolean fromHistory = getIntentBoolean("KeyFrom", false);
        spanBuilder = new SpannableStringBuilder();
        // Defaults to an empty string, which selects the current-period mode.
        monthKey = getIntentString("keyTime", "");
        //从历史推广补贴进来时，时间以逗号分隔，取第一个
        if (fromHistory) {
            // e.g. a key "A,B" becomes "A"; a key without commas is left unchanged.
            monthKey = Arrays.asList(monthKey.split(",")).get(0);
        }
        darkTextColor = ColorUtils.getColor(this, R.color.color_text_primary);
        scrollThreshold = ScreenUtils.dpToPxInt(this, 88);
        adapter = new SubsidyDetailAdapter(null, this, monthKey);
        // The header view is added before binding and sits at layout position 0, so data items
        // start at layout position 1.
        adapter.addHeaderView(createHeaderView());
        adapter.bindToRecyclerView(recyclerView);
        if (!TextUtils.isEmpty(monthKey)) {
            monthText.setVisibility(View.VISIBLE);
            // Characters 0 to 3 give the year and index 5 onward the month, skipping the separator
            // at index 4; a leading zero is dropped, so a month part "07" shows as 7 while "12"
            // stays 12. The key needs at least five characters.
            String year = monthKey.substring(0, 4);
            String month = monthKey.substring(5);
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            SpannableStringBuilder monthBuilder = new SpannableStringBuilder();
            monthBuilder.append(year).append("年").append(month).append("月");
            monthText.setText(monthBuilder);
        }
        //加载详情接口数据
        loadDetail();
    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener; these ids, plus R.id.tip from the header
        // view, are the cases widgetClick handles.
        backButton.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        teamTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cl_header://点击头部收起、展开
                        // pageIndex is never reset, so each header tap passes a value one larger
                        // than the previous tap to updateHeaderState.
                        pageIndex++;
                        SubsidyDetailActivity.this.adapter.updateHeaderState(pageIndex);
                        break;
                    case R.id.iv_help://点击补贴算法弹出弹框
                        //直接传给后台计算好的补贴数据填充进行展示
                        PersonalPromotionJson.DataBean dataBean = new PersonalPromotionJson.DataBean();
                        // Relies on detailBean from the first successful load. Current-period mode
                        // uses getPersonalAmount and getDirectMarketAmount, a past month uses
                        // getPersonalTotalAmount and getSumOtherTeamMarketAmount, the same choice
                        // updateAmountTexts makes for the header.
                        dataBean.setAamount(TextUtils.isEmpty(monthKey) ? StringUtils.normalizeAmount(detailBean.getPersonalAmount()) : StringUtils.normalizeAmount(detailBean.getPersonalTotalAmount()));
                        dataBean.setTotalAllowanceAmount(StringUtils.normalizeAmount(detailBean.getTotalAmount()));
                        dataBean.setDirectMarketAmount(TextUtils.isEmpty(monthKey) ? StringUtils.normalizeAmount(detailBean.getDirectMarketAmount()) : StringUtils.normalizeAmount(detailBean.getSumOtherTeamMarketAmount()));
                        dataBean.setAincomeAmount(StringUtils.normalizeAmount(detailBean.getAincomeAmount()));
                        dataBean.setAradio(StringUtils.normalizeAmount(detailBean.getAradio()));
                        dataBean.setAorderAmount(StringUtils.normalizeAmount(detailBean.getAorderAmount()));
                        PromotionSubsidyDialog.newInstance(dataBean).showDialog(getSupportFragmentManager(), "calculation_dialog");
                        break;
                    case R.id.tv_sort://降序、升序按钮点击
                        // 1 - dateType turns 1 into 0 and 0 into 1, and loadDetail sends the new
                        // value as its sort parameter. reloading is set before loadDetail so that
                        // its success branch replaces only the rows, not the whole list.
                        dateType = 1 - dateType;
                        SubsidyDetailActivity.this.adapter.toggleSortOrder();
                        //标识重新加载数据
                        reloading = true;
                        //重新加载详情数据
                        loadDetail();
                        break;
                }
            }
        });
        //recyclerview滚动监听，当滑动头部距离某一值，根据所处位置动态改变指示器的下标位置
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A finger drag marks the scroll as user-driven, so onScrolled resumes moving the
                // indicator after a scroll started by a tab click.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户开始触摸屏幕，重置标志位
                    scrollLocked = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout position of the topmost attached child: 0 is the header view, and 1 and 2
                // are the first two data items.
                int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (firstVisibleItemPosition == 0) {
                    headerOffset = recyclerView.getChildAt(0).getTop();
                    // Once the header has moved 100 pixels or more, the white style with dark text
                    // is applied, the same state setHeaderStyle(false) sets; back under 100, the
                    // transparent style returns. E.g. a top of -120 with headerCollapsed false
                    // switches to white, and a top of -80 with headerCollapsed true switches back.
                    if (Math.abs(headerOffset) >= 100 && !headerCollapsed) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the
                        // version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //浅色状态栏
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        backButton.setImageResource(R.mipmap.ic_img_back_default_dark);
                        headerLayout.setBackgroundColor(Color.WHITE);
                        teamTab.setTextColor(darkTextColor);
                        personalTab.setTextColor(darkTextColor);
                        marketTab.setTextColor(darkTextColor);
                        personalIndicator.setBackground(solidBackground);
                        teamIndicator.setBackground(solidBackground);
                        marketIndicator.setBackground(solidBackground);
                        headerCollapsed = true;
                    } else if (headerCollapsed && Math.abs(headerOffset) < 100) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        headerLayout.setBackgroundColor(Color.TRANSPARENT);
                        teamTab.setTextColor(Color.WHITE);
                        personalTab.setTextColor(Color.WHITE);
                        marketTab.setTextColor(Color.WHITE);
                        personalIndicator.setBackground(transparentBackground);
                        teamIndicator.setBackground(transparentBackground);
                        marketIndicator.setBackground(transparentBackground);
                        backButton.setImageResource(R.mipmap.ic_img_back_default_light);
                        headerCollapsed = false;
                    }
                }
                // 点击标签触发的滚动不更新指示器
                if (scrollLocked) return;
                // Header at the top selects tab 0. Tab 1 is selected when item 1 has scrolled up
                // far enough, e.g. headerHeight 600 and threshold 264 need a top of -336 or less.
                // Tab 2 is selected when the child below item 2 is within the threshold of the
                // list top.
                if (firstVisibleItemPosition == 0) {
                    updateTabIndicator(0);
                } else if (firstVisibleItemPosition == 1) {
                    int headerTop = recyclerView.getChildAt(0).getTop();
                    if (headerHeight != 0 && headerHeight - Math.abs(headerTop) <= scrollThreshold) {
                        updateTabIndicator(1);
                    }
                } else if (firstVisibleItemPosition == 2) {
                    int topMargin = recyclerView.getChildAt(1).getTop();
                    LogUtils.debugWithTag("topMargin--", topMargin + "");
                    if (headerHeight != 0 && Math.abs(topMargin) <= scrollThreshold) {
                        updateTabIndicator(2);
                    }
                }
            }
        });
    }

    /**
     * Runs on start and after every sort tap; reloading decides whether the list is rebuilt or
     * only the rows after the first three items are swapped. The loading indicator shown here is
     * dismissed in onComplete.
     */
    private void loadDetail() {
        showLoading();
        //加载补贴详情数据
        MemberApi.getInstance().getPromotionDetail(monthKey, String.valueOf(dateType), new TaskCallback<PromotionDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(PromotionDetailJson value) {
                List<PromotionDetailJson.DataBean> multiItemEntityList = new ArrayList<>();
                //第一次加载
                if (!reloading) {
                    //头部数据 类型为1
                    detailBean = JSON.parseObject(JSON.toJSONString(value.getData()), PromotionDetailJson.DataBean.class);
                    // detailBean is a JSON round-trip copy of value.getData(), and personalSetting
                    // and the type-3 item are parsed separately, so setting adapterType on one
                    // does not change the others. updateAmountTexts reads detailBean, so it must
                    // follow the assignment.
                    updateAmountTexts();
                    detailBean.setAdapterType(1);
                    multiItemEntityList.add(detailBean);
                    //第二个 个人设置 类型为2
                    PromotionDetailJson.DataBean personalSetting = JSON.parseObject(JSON.toJSONString(value.getData()), PromotionDetailJson.DataBean.class);
                    personalSetting.setAdapterType(2);
                    multiItemEntityList.add(personalSetting);
                }
                //本月补贴
                List<PromotionDetailJson.DataBean> monthPromotionList;
                // Current-period mode uses topAmountOrderByList and a past month uses
                // marketAmountHistoryEntityOrderByList; when the chosen list is null or empty,
                // neither a type-3 item nor rows are added.
                if (TextUtils.isEmpty(monthKey) && !ListUtils.isListEmpty(value.getData().getTopAmountOrderByList())) {
                    //本月详情有值，才添加头部
                    if (!ListUtils.isListEmpty(value.getData().getTopAmountOrderByList())) {
                        PromotionDetailJson.DataBean monthDtaBean = JSON.parseObject(JSON.toJSONString(value.getData()), PromotionDetailJson.DataBean.class);
                        monthDtaBean.setAdapterType(3);
                        multiItemEntityList.add(monthDtaBean);
                    }
                    //添加本月补贴数据源
                    monthPromotionList = value.getData().getTopAmountOrderByList();
                    multiItemEntityList.addAll(monthPromotionList);
                } else if (!TextUtils.isEmpty(monthKey) && !ListUtils.isListEmpty(value.getData().getMarketAmountHistoryEntityOrderByList())) {
                    //历史详情有值，才添加头部
                    if (!ListUtils.isListEmpty(value.getData().getMarketAmountHistoryEntityOrderByList())) {
                        PromotionDetailJson.DataBean historyDataBean = JSON.parseObject(JSON.toJSONString(value.getData()), PromotionDetailJson.DataBean.class);
                        historyDataBean.setAdapterType(3);
                        multiItemEntityList.add(historyDataBean);
                    }
                    //从历史补贴传出，则加载历史详情
                    monthPromotionList = value.getData().getMarketAmountHistoryEntityOrderByList();
                    multiItemEntityList.addAll(monthPromotionList);
                }
                if (!reloading) {
                    adapter.setNewData(multiItemEntityList);
                } else {
                    //重新加载，保留前三项，追加新数据后移除旧的列表数据
                    int listSize = ListUtils.getListSize(adapter.getData());
                    adapter.addData(multiItemEntityList.subList(1, multiItemEntityList.size()));
                    List<PromotionDetailJson.DataBean> newOrderList = adapter.getData();
                    //以下方式处理，还需要重新刷新数据源
                    for (int i = 3; i < listSize; i++) {
                        newOrderList.remove(3);
                    }
                    // Passing the same edited list back to setNewData makes the adapter redraw the
                    // whole list.
                    adapter.setNewData(newOrderList);
                    //处理完毕 恢复状态
                    reloading = false;
                }
                //footer还未添加时才添加
                if (adapter.getFooterLayoutCount() == 0) {
                    View footerView = SubsidyDetailActivity.this.getLayoutInflater().inflate(R.layout.footer_list_view_layout, recyclerView, false);
                    adapter.addFooterView(footerView);
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * A negative offset places the target item that many pixels above the list top. Tab 0 goes to
     * the header view with offset 0. Tab 1 raises item 1 by headerHeight - scrollThreshold, e.g.
     * 600 - 264 = 336, the same point at which onScrolled would select tab 1. Tab 2 raises item 2
     * by headerHeight + scrollThreshold + 20dp. Only tab 0 restores the transparent style.
     */
    private void scrollToTab(int tabIndex) {
        int targetPosition = 0;
        int targetOffset = 0;
        if (tabIndex == 1) {
            targetOffset = headerHeight - scrollThreshold;
        } else if (tabIndex == 2) {
            targetOffset = headerHeight + scrollThreshold + ScreenUtils.dpToPxInt(this, 20);
        }
        targetPosition = tabIndex;
        layoutManager.scrollToPositionWithOffset(targetPosition, -targetOffset);
        layoutManager.setStackFromEnd(false);
        if (tabIndex == 0) {
            setHeaderStyle(true);
        } else {
            setHeaderStyle(false);
        }
    }

    private View createHeaderView() {
        // Inflated with the RecyclerView as parent but not attached; the amount views captured
        // here are the ones updateAmountTexts writes, so this must run before any load completes.
        View headerView = this.getLayoutInflater().inflate(R.layout.activity_subsidy_detail_head, recyclerView, false);
        totalAmountView = headerView.findViewById(R.id.total_amount_view);
        personalAmountView = headerView.findViewById(R.id.personal_amount_view);
        allowanceView = headerView.findViewById(R.id.allowance_view);
        marketAmountView = headerView.findViewById(R.id.market_amount_view);
        //绑定提示
        headerView.findViewById(R.id.tip).setOnClickListener(this);
        // The view has not been measured when it is created, so the height is read in a posted
        // task; until that task runs, headerHeight stays 0.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getMeasuredHeight();
            }
        });
        return headerView;
    }

    /**
     * Performs the same hide-then-show swap that widgetClick does for tab clicks, and returns
     * early when the position is already selected.
     */
    private void updateTabIndicator(int position) {
        if (position == currentTab) return;
        currentIndicator.setVisibility(View.GONE);
        currentTab = position;
        switch (position) {
            case 0:
                personalIndicator.setVisibility(View.VISIBLE);
                currentIndicator = personalIndicator;
                break;
            case 1:
                teamIndicator.setVisibility(View.VISIBLE);
                currentIndicator = teamIndicator;
                break;
            case 2:
                marketIndicator.setVisibility(View.VISIBLE);
                currentIndicator = marketIndicator;
                break;
        }
    }

    /**
     * Fills the four header texts from detailBean, using the current-period getters when monthKey
     * is empty and the history getters otherwise. The shared spanBuilder is cleared here for the
     * total and again inside each setAmountSpan call.
     */
    private void updateAmountTexts() {
        spanBuilder.clear();
        spanBuilder.clearSpans();
        if (TextUtils.isEmpty(monthKey)) {
            spanBuilder.append("").append(StringUtils.formatAmount(detailBean.getPersonalAmount()));
        } else {
            spanBuilder.append("").append(StringUtils.formatAmount(detailBean.getPersonalTotalAmount()));
        }
        totalAmountView.setText(spanBuilder);

        if (TextUtils.isEmpty(monthKey)) {
            setAmountSpan(personalAmountView,
                    ColorUtils.getColor(this, R.color.color_FF621B),
                    "¥" + StringUtils.formatAmount(detailBean.getPersonalAmount()) + "",
                    getString(R.string.personal_subsidy), 14);
        } else {
            setAmountSpan(personalAmountView,
                    ColorUtils.getColor(this, R.color.color_FF621B),
                    "¥" + StringUtils.formatAmount(detailBean.getPersonalTotalAmount()) + "",
                    getString(R.string.personal_subsidy), 14);
        }
        setAmountSpan(allowanceView,
                ColorUtils.getColor(this, R.color.color_FF621B),
                "¥" + StringUtils.formatAmount(detailBean.getTotalAmount()),
                getString(R.string.total_allowance_amount), 14);
        if (TextUtils.isEmpty(monthKey)) {
            setAmountSpan(marketAmountView,
                    ColorUtils.getColor(this, R.color.color_FF621B),
                    "¥" + StringUtils.formatAmount(detailBean.getDirectMarketAmount()),
                    getString(R.string.direct_market_subsidy), 14);
        } else {
            setAmountSpan(marketAmountView,
                    ColorUtils.getColor(this, R.color.color_FF621B),
                    "¥" + StringUtils.formatAmount(detailBean.getSumOtherTeamMarketAmount()),
                    getString(R.string.direct_market_subsidy), 14);
        }
    }

    /**
     * true restores the transparent background, white tab text and light back icon; false applies
     * the white background, dark text and light status bar. Both branches set headerCollapsed, so
     * onScrolled's 100-pixel check matches the style being shown.
     */
    private void setHeaderStyle(boolean isTranslucent) {
        if (!isTranslucent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //浅色状态栏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            backButton.setImageResource(R.mipmap.ic_img_back_default_dark);
            headerLayout.setBackgroundColor(Color.WHITE);
            teamTab.setTextColor(darkTextColor);
            personalTab.setTextColor(darkTextColor);
            marketTab.setTextColor(darkTextColor);
            personalIndicator.setBackground(solidBackground);
            teamIndicator.setBackground(solidBackground);
            marketIndicator.setBackground(solidBackground);
            headerCollapsed = true;
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            headerLayout.setBackgroundColor(Color.TRANSPARENT);
            teamTab.setTextColor(Color.WHITE);
            personalTab.setTextColor(Color.WHITE);
            marketTab.setTextColor(Color.WHITE);
            personalIndicator.setBackground(transparentBackground);
            teamIndicator.setBackground(transparentBackground);
            marketIndicator.setBackground(transparentBackground);
            backButton.setImageResource(R.mipmap.ic_img_back_default_light);
            headerCollapsed = false;
        }
    }

    /**
     * Builds two lines, the amount and then the description, and styles only the amount with
     * CustomTypefaceSpan (Typeface.SERIF), the given color and amountSizeDp converted by
     * spToPxWithContext. E.g. "¥12.50" has length 6, so the spans cover 0 to 6 and the description
     * keeps the view's own style.
     */
    private void setAmountSpan(DpTextView textView, int color, String amount, String description, int amountSizeDp) {
        spanBuilder.clearSpans();
        spanBuilder.clear();
        spanBuilder.append(amount);
        int amountLength = spanBuilder.length();
        spanBuilder.append("\n").append(description);
        spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), Typeface.SERIF), 0, amountLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(color), 0, amountLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(this, amountSizeDp)), 0, amountLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_button);
        personalTab = findViewById(R.id.personal_tab);
        teamTab = findViewById(R.id.team_tab);
        marketTab = findViewById(R.id.market_tab);
        personalIndicator = findViewById(R.id.personal_indicator);
        teamIndicator = findViewById(R.id.team_indicator);
        marketIndicator = findViewById(R.id.market_indicator);
        // Starts on the personal indicator to match the default currentTab of 0.
        currentIndicator = personalIndicator;
        monthText = findViewById(R.id.month_text);
        solidBackground = ContextCompat.getDrawable(this, R.drawable.color_text_primary_bg);
        transparentBackground = ContextCompat.getDrawable(this, R.drawable.transparent_bg);
        recyclerView = findViewById(R.id.detail_recycler_view);
        headerLayout = findViewById(R.id.header_layout);
        layoutManager = new ScrollSpeedLinearLayoutManger(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void widgetClick(View v) {
        // Each tab click returns early if that tab is already selected. Otherwise it sets
        // scrollLocked so onScrolled leaves the indicator alone during the programmatic scroll,
        // scrolls through scrollToTab, then swaps the indicator and currentTab by hand.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.tip:
                ProfitExplainDialog.newInstance(4).showDialog(getSupportFragmentManager(), "benefit_dialog");
                break;
            case R.id.personal_tab:
                if (currentTab == 0) return;
                scrollLocked = true;
                //手动点击头部，滚动指定位置
                scrollToTab(0);
                currentIndicator.setVisibility(View.GONE);
                personalIndicator.setVisibility(View.VISIBLE);
                currentIndicator = personalIndicator;
                currentTab = 0;
                break;
            case R.id.team_tab:
                if (currentTab == 1) return;
                scrollLocked = true;
                //手动点击头部，滚动指定位置
                scrollToTab(1);
                currentIndicator.setVisibility(View.GONE);
                teamIndicator.setVisibility(View.VISIBLE);
                currentIndicator = teamIndicator;
                currentTab = 1;
                break;
            case R.id.market_tab:
                if (currentTab == 2) return;
                scrollLocked = true;
                //手动点击头部，滚动指定位置
                scrollToTab(2);
                currentIndicator.setVisibility(View.GONE);
                marketIndicator.setVisibility(View.VISIBLE);
                currentIndicator = marketIndicator;
                currentTab = 2;
                break;
        }
    }
}
