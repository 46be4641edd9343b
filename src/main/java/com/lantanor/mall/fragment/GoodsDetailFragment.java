/*
 * Shows one product's detail page. initData reads the goods id and entry flags from the arguments
 * and posts a delayed message to the handler, which runs loadGoodsDetail; a successful response
 * goes to bindGoodsDetail, which fills the banner, title, prices, growth and profit rows, the
 * rush-purchase block, delivery info and the two detail tabs. The fields set there (skuList,
 * skuId, stocks, quantity, the purchase limits, canBuy and the zone and preheat flags) are read
 * later by the click handlers, which pick an entrance code and open GoodsBuyDialogFragment through
 * showAddCartDialog. One SpannableStringBuilder is shared by every text-building helper and
 * cleared at the start of each, so a caller must put the result into its view before the next
 * helper runs. Most actions first check the stored user token, and EventBus events, a finished
 * countdown and the buy dialog's callbacks lead back into reloading or rewriting the spec text.
 */
package com.lantanor.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.viewpager.ViewPagerForScrollView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.adapter.goods.banner.BannerAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.widget.layout.DeliverProcessLayout;
import com.lantanor.mall.ui.widget.layout.GoodsDetailBottomLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ServiceChatInfoManager;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.dialog.GoodsBuyDialogFragment;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the bottom bar's click listener, the buy dialog's cart listener, the status listener for
 * dialogs (onSure and onCancel) and the banner's view-holder callback; plain view clicks reach
 * onViewClick through the listeners registered in initListener.
 */
public class GoodsDetailFragment extends BaseFragment implements GoodsDetailBottomLayout.OnGoodsBuyClickListener,
        GoodsBuyDialogFragment.OnCartActionListener, StatusListener, ViewHolderCallback {

    private String goodsId;
    private FinishListener finishListener;
    private BackListener backListener;
    private GoodsDetailLoadListener loadListener;
    private Drawable drawableTrade;
    private Drawable drawableNoTrade;
    private Drawable drawableProfit;
    private Drawable drawableNoProfit;
    /**
     * -1 means no SKU repository type has been seen yet. bindRepository sets it to the first SKU's
     * type, or to 5 once two SKUs disagree. Only bindRepository assigns it, so it keeps its value
     * across reloads.
     */
    private int repositoryType = -1;
    private DpTextView tvTradeType;
    private DpTextView tvProfitType;
    private DpTextView tvRecommend;
    private DpTextView tvVipZone;
    private DpTextView tvDeliverTip;
    private DpTextView tvTitleCollapsed;
    private ConstraintLayout attributeLayout;
    private AppCompatImageView ivExpand;
    private LinearLayout tradeLayout;
    /**
     * Starts at 1 and is replaced by the title's real line count in a post after binding, so any
     * showRushLayout or hideRushLayout call made during the first bind still sees 1.
     */
    private int collapsedLines = 1;
    private List<GoodsDetailJson.GoodsSku> skuList;
    private GoodsDetailJson.GoodsSku selectedSku;
    private String skuId;
    private ViewStub rushStub;
    private ConstraintLayout rushLayout;
    private RatioRoundImageView ivPreheatPic;
    private AppCompatImageView ivRushIcon;
    private DpTextView tvRushPrice, tvRushTime, tvCountdown;
    private BorderTextView tvRushOriginalPrice;
    private BorderTextView tvOriginalPrice;
    private RecyclerBannerLayout bannerLayout;
    private BannerAdapter bannerAdapter;
    private LinearLayout growthLayout;
    private ConstraintLayout contentLayout;
    private DpTextView tvNewcomerLimit;
    private DpTextView tvPrice, tvTitle, tvGrowthValue, tvSelectSpec, tvProfitFirst, tvProfitSecond;
    private AppCompatImageView ivCartIcon;
    private AppCompatImageView ivCollapse;
    private GoodsDetailBottomLayout bottomLayout;
    private DeliverProcessLayout deliverLayout;
    private DpTextView tvPriceHint;
    private DpTextView overseasTagView;
    private List<BaseFragment> fragments = new ArrayList<>();
    private IssueListFragment questionFragment;

    private RichTextFragment detailFragment;

    /**
     * Purchase count shown in the spec row and handed to the buy dialog. loadPurchaseLimit resets
     * it to the lower limit while a limit window is open, and onBuyNumberChanged and onSkuChanged
     * overwrite it.
     */
    private int quantity = 1;

    /**
     * The order matches the fragments list built in bindGoodsDetail and the page indexes used in
     * initTabs: index 0 pairs with detailFragment and index 1 with questionFragment.
     */
    private String[] tabTitles = {"商品详情", "常见问题"};

    private TabLayout tabLayout;
    private ViewPagerForScrollView viewPager;
    int viewPagerTop;
    private int[] viewPagerLocation = new int[2];

    private ConstraintLayout profitLayout;
    private String imagesUrl;
    private View loadingView;

    /**
     * Stock string of the SKU currently selected. StringUtils.isPositive on it decides the bottom
     * bar's sold-out state after binding and whether the spec row opens the dialog.
     */
    private String stocks = "";

    private boolean isFromNewerZone = false;
    private boolean newcomerAllowed;
    private boolean isDoubleEleven = false;
    private boolean isPreheat;
    private boolean isRushActive = false;
    /**
     * Starts true and is only set false by loadPurchaseLimit when the user's role is missing from
     * the server's allowed list; nothing shown here sets it back to true.
     */
    private boolean canBuy = true;
    private String brief;
    private boolean needShowTax;
    private boolean needShowTip;
    private String from;
    /**
     * Shared builder reused by every span helper. Each helper clears both its text and spans
     * first, so whatever a caller set on a view must be taken before the next helper call.
     */
    private SpannableStringBuilder spannableText;
    /**
     * Filled in by a post in initView once the app bar is laid out. While it is still 0 the offset
     * listener does nothing, which also avoids dividing by zero.
     */
    private int scrollRange;
    private List<SkuAttribute> skuAttributes;
    private boolean expanded = false;
    private RedDotView redDot;
    private AppCompatImageView ivProfitIconFirst, ivProfitIconSecond;
    private AppBarLayout appBarLayout;
    /**
     * Whole-goods stock from the server. It can be null, so each use checks for null before
     * comparing it with 0.
     */
    private Integer stock;
    private Integer purchaseMin;
    /**
     * Both limits stay null unless loadPurchaseLimit finds the current time inside the limit
     * window; showAddCartDialog turns a null limit into an empty string argument.
     */
    private Integer purchaseMax;

    /**
     * Message 1 hides the loading overlay and message 2 starts the goods request. initData sends 2
     * after 800 ms, and bindGoodsDetail and the request's error path send 1. onDestroy removes
     * pending messages and clears this field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    loadGoodsDetail();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds only the most recently started countdown; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private ExitListener exitListener;

    /**
     * Adds the two tabs, attaches TabPagerAdapter over the fragments list and registers each child
     * fragment's root view with the pager by page index. It needs both child fragments to be in
     * fragments already, which is why bindGoodsDetail calls it right after adding them, on the
     * first successful bind only.
     */
    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addPageView(detailFragment.getRootView(), 0);
        viewPager.addPageView(questionFragment.getRootView(), 1);
        // Pager swipes update the selected tab through this listener, and the tab listener below
        // covers the opposite direction, tab taps moving the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Both the custom page index and the standard current item are set to the tapped
            // position, keeping ViewPagerForScrollView's page views in line with the adapter.
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentPage(position);
                viewPager.setCurrentItem(position);

            }
        });
    }

    /**
     * Each key written here is read back in initData; a null from value ends up as "" there
     * because of the default passed to getStringArgument.
     */
    public static GoodsDetailFragment newInstance(String goodsId, boolean isFromNewerZone, boolean isDoubleEleven, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("keyGoodsId", goodsId);
        bundle.putBoolean("is_from_newer_zone", isFromNewerZone);
        bundle.putBoolean("is_double_eleven_goods", isDoubleEleven);
        bundle.putString("KeyFrom", from);
        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        goodsDetailFragment.setArguments(bundle);
        return goodsDetailFragment;
    }

    /**
     * Positions outside the banner's list are ignored. Otherwise the preview screen gets the
     * tapped index and the banner's whole URL list.
     */
    private void openPicturePreview(int position) {
        if (ListUtils.isIndexOutOfBounds(bannerAdapter.getItems(), position)) {
            return;
        }
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) bannerAdapter.getItems());
        startActivity(intent);
    }

    /**
     * expand true turns the arrow from 180° back to 0°, false turns it from 0° to 180°, pivoting
     * on the icon's centre over 300 ms. setFillAfter keeps the final angle after the animation
     * ends. onViewClick passes the flag as it was before toggling, so expanding from the collapsed
     * state (false) turns the arrow to 180°.
     */
    private void rotateArrow(boolean expand) {
        RotateAnimation animation;
        if (expand) {
            animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        ivExpand.startAnimation(animation);
    }

    /**
     * Example: attribute values "Red" and "XL" with quantity 2 join as "Red/XL/", lose the
     * trailing slash, and show as "Red/XL 2件". With no attributes, or an empty join, only "2件" is
     * shown.
     */
    private void refreshSkuText() {
        String skuAttributeText = joinSkuAttributes(skuAttributes);
        if (!TextUtils.isEmpty(skuAttributeText) && skuAttributeText.endsWith("/")) {
            skuAttributeText = skuAttributeText.substring(0, skuAttributeText.length() - 1);
        }

        tvSelectSpec.setText((StringUtils.isEmpty(skuAttributeText) ? "" : skuAttributeText + " ") + quantity + "件");
    }

    /**
     * Picks the SKU shown first and parses its properties into skuAttributes. An empty skuList
     * leaves everything untouched, and an empty properties string keeps the previous skuAttributes
     * and does not refresh the spec text.
     */
    private void applySelectedSku() {
        if (ListUtils.isListEmpty(skuList)) {
            return;
        }
        // When the goods has stock, index counts the leading SKUs whose stock is not positive and
        // stops at the first one with stock; stocks "0","0","5" give index 2. When stock is null
        // or not positive, the first SKU is taken.
        int index = 0;
        // prefer the first sku that still has stock
        if (stock != null && stock > 0) {
            for (GoodsDetailJson.GoodsSku sku : skuList) {
                if (!StringUtils.isPositive(sku.getStocks())) {
                    index++;
                } else {
                    break;
                }
            }
            // index reaches the list size only when no SKU had positive stock, and then the first
            // SKU is used instead.
            if (index == skuList.size() && !StringUtils.isPositive(skuList.get(index - 1).getStocks())) {
                index = 0;
            }
        }
        if (ListUtils.isIndexOutOfBounds(skuList, index)) {
            return;
        }
        GoodsDetailJson.GoodsSku sku = skuList.get(index);
        selectedSku = sku;
        skuId = sku.getSkuId();
        stocks = sku.getStocks();

        if (StringUtils.isEmpty(sku.getProperties())) {
            return;
        }

        skuAttributes = new ArrayList<>();
        // Full-width colons and semicolons are turned into ASCII ones so both kinds of separator
        // split the same way: "color：red；size:XL" becomes "color:red;size:XL".
        String properties = sku.getProperties().replace("：", ":").replace("；", ";");
        int i = 0;
        for (String item : properties.split(";")) {
            if (!StringUtils.isEmpty(item)) {
                String[] pair = item.split(":");
                // Only items that split into exactly two parts become attributes; "a:b:c" or "a"
                // is skipped and does not use up a position, so positions stay 0, 1, 2 over the
                // kept items.
                if (ListUtils.getArrayLength(pair) == 2) {
                    String key = pair[0];
                    String value = pair[1];
                    SkuAttribute attribute = new SkuAttribute(key, value, i);
                    skuAttributes.add(attribute);
                    i++;
                }
            }
        }
        refreshSkuText();
    }

    /**
     * Applies one loaded goods record to the whole page. The order matters: SKU selection runs
     * first so skuId, stocks and selectedSku exist for the buttons, the price text and
     * bindRepository further down. oriPrice and price are the values later handed to loadListener,
     * and for several SKUs they can differ from the range actually shown.
     */
    private void bindGoodsDetail(GoodsDetailJson.GoodsDetailData data) {
        // The tax flag is true only when the supplier type is not "1", the trade type is "1" and
        // there is at least one SKU; it is only passed on to the buy dialog.
        needShowTax = !TextUtils.equals("1", data.getSupplierType()) && TextUtils.equals("1", data.getTradeType()) && !ListUtils.isListEmpty(data.getSkuEntityList());
        String oriPrice;
        String price;
        skuList = data.getSkuEntityList();
        stock = data.getStock();
        applySelectedSku();
        // When the server says the goods cannot be added to a purchase, the double-eleven flag is
        // turned on, switching the bottom buttons and making later spec and buy clicks use
        // entrance 3. The flag check keeps this from running twice.
        if (TextUtils.equals("false", data.getIsCanAddPurchase()) && !isDoubleEleven) {
            bottomLayout.updateBuyButtonState(true, true);
            isDoubleEleven = true;
        }

        // Entries from the vip-zone source hide the whole bottom bar and show the vip-zone entry
        // instead, which opens customer service when tapped.
        if (TextUtils.equals("free_choice_vip_zone", from)) {
            bottomLayout.setVisibility(View.GONE);
            tvVipZone.setVisibility(View.VISIBLE);
        } else {
            tvVipZone.setVisibility(View.GONE);
        }

        attributeLayout.setVisibility(View.GONE);

        // The growth row is only shown to users with a role id. More than one SKU uses the longer
        // "up to" prefix. Both colour and serif spans cover only the number, e.g. "下单可获得 12 成长值"
        // spans "12".
        if (!TextUtils.isEmpty(UserManager.getInstance().getRoleId())) {
            growthLayout.setVisibility(View.VISIBLE);
            spannableText.clear();
            spannableText.clearSpans();
            if (ListUtils.getListSize(data.getSkuEntityList()) > 1) {
                spannableText.append("最高可获得\t");
            } else {
                spannableText.append("下单可获得 ");
            }
            int start = spannableText.length();
            String growthValue = StringUtils.formatDecimal(data.getMaxGrowthValue());
            growthValue = StringUtils.formatDecimal(growthValue);
            spannableText.append(growthValue);
            int end = spannableText.length();
            spannableText.append(" 成长值");
            spannableText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activity, R.color.text_replace_second)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new CustomTypefaceSpan(spannableText.toString(), Typeface.SERIF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGrowthValue.setText(spannableText);

            // Role "0" gets no profit row here; every other role goes through showProfitTips with
            // the three tips, null tips turned into empty strings.
            if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                profitLayout.setVisibility(View.GONE);
            } else {
                showProfitTips(StringUtils.nullToEmpty(data.getProfitTip1()), StringUtils.nullToEmpty(data.getProfitTip2()), StringUtils.nullToEmpty(data.getProfitTip4()));
            }

        } else {
            growthLayout.setVisibility(View.GONE);
        }

        // Banner pictures arrive as one semicolon-separated string; when it is empty the banner
        // keeps its previous items.
        if (!StringUtils.isEmpty(data.getPic())) {
            List<String> bannerList = Arrays.asList(data.getPic().split(";"));
            bannerAdapter.setItems(bannerList);
            bannerLayout.refreshBanner();
        }

        // The line count is only known after layout, hence the post. Titles over two lines are
        // clamped to two, show the expand arrow and become tappable; the click lands in
        // onViewClick's title case.
        tvTitle.post(new Runnable() {
            @Override
            public void run() {
                collapsedLines = tvTitle.getLineCount();
                if (tvTitle.getLineCount() > 2) {
                    tvTitle.setMaxLines(2);
                    ivExpand.setVisibility(View.VISIBLE);
                    tvTitle.setOnClickListener(GoodsDetailFragment.this);
                }
            }
        });


        imagesUrl = data.getImages();

        // Rush data only counts when the flag is "true" and the rush info object exists.
        // isRushActive becomes true only for a positive status.
        if ((TextUtils.equals("true", data.getIsRushPurchase())) && data.getRushPurchaseGoodsInfoDto() != null) {
            isRushActive = data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0;
            try {
                // ViewStub.inflate works once, so the first load looks up the rush views here.
                // Later loads land in the catch and bind into the views found the first time.
                View rushLayoutView = rushStub.inflate();
                rushLayout = rushLayoutView.findViewById(R.id.cl_preheat);
                tvRushPrice = rushLayoutView.findViewById(R.id.tv_preheat_price);
                tvRushOriginalPrice = rushLayoutView.findViewById(R.id.tv_rush_ori_price);
                tvCountdown = rushLayoutView.findViewById(R.id.tv_countdown);
                tvRushTime = rushLayoutView.findViewById(R.id.tv_preheat_time);
                ivPreheatPic = rushLayoutView.findViewById(R.id.iv_atmosphere);
                ivRushIcon = rushLayoutView.findViewById(R.id.iv_rush);
                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            } catch (Exception e) {
                // the stub can only be inflated once
                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            }
            // hideRushLayout runs for every rush response, active or not, hiding the normal price
            // views and moving the rows that remain.
            hideRushLayout();
        } else {
            // With no rush data, the rush block is hidden. If the previous load had an active
            // rush, showRushLayout puts the normal price layout back; the flag is read before it
            // is cleared, so this order must stay.
            if (rushLayout != null) {
                rushLayout.setVisibility(View.GONE);
            }
            if (isRushActive) {
                showRushLayout();
            }
            isRushActive = false;
        }

        // The server's newcomer flag replaces the value read from the arguments.
        isFromNewerZone = TextUtils.equals("true", data.getIsNewcomerExclusive());
        if (isFromNewerZone) {
            spannableText.clear();
            spannableText.clearSpans();
            String title = data.getSpuName();
            // The title is appended twice and an image span covers the first copy, so the tag icon
            // takes the place of those characters. For title "Tea" the text is "Tea\t\tTea" with
            // the image over 0..3, showing icon, two tabs, "Tea".
            Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.icon_newer_tag_1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableText.append(title);
            spannableText.append("\t\t").append(title);
            VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);
            spannableText.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableText);
            // Logged-in users then ask the server whether they count as a newcomer, and
            // checkNewcomer updates the buy button from the answer.
            bottomLayout.updateBuyButtonState(true, true);
            if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                checkNewcomer();
            }
        } else {
            if (isRushActive) {
                spannableText.clear();
                spannableText.clearSpans();
                String title = data.getSpuName();
                Drawable drawable;
                // Status 1 uses the preheat icon and any other positive status the rush icon, with
                // the same image-over-first-copy trick, this time with one space as separator.
                if (data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() == 1) {
                    drawable = ContextCompat.getDrawable(activity, R.mipmap.icon_rush_preheat);
                } else {
                    drawable = ContextCompat.getDrawable(activity, R.mipmap.icon_rush_tag);
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannableText.append(title);
                spannableText.append(" ").append(title);
                VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);

                spannableText.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(spannableText);
            } else {
                tvTitle.setText(data.getSpuName());
            }
        }

        // Price text for exactly one SKU. With an active rush, the activity's SKU and activity
        // prices are used when both are non-empty; otherwise the SKU's price and rush price, with
        // the share prices as fallbacks. Without a rush, the share prices come first and the SKU's
        // original and sale prices are the fallbacks.
        if (!ListUtils.isListEmpty(data.getSkuEntityList())) {
            if (data.getSkuEntityList().size() == 1) {
                if (isRushActive) {
                    if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice())
                            && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                        oriPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                        price = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                    } else {
                        if (!TextUtils.isEmpty(data.getSkuEntityList().get(0).getPrice())) {
                            oriPrice = data.getSkuEntityList().get(0).getPrice();
                        } else {
                            oriPrice = data.getShareUnderlinedPrice();
                        }
                        if (!TextUtils.isEmpty(data.getSkuEntityList().get(0).getRushPurchasePrice())) {
                            price = data.getSkuEntityList().get(0).getRushPurchasePrice();
                        } else {
                            price = data.getSharePrice();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                        oriPrice = data.getShareUnderlinedPrice();
                    } else {
                        oriPrice = data.getSkuEntityList().get(0).getOriPrice();
                    }
                    if (!TextUtils.isEmpty(data.getSharePrice())) {
                        price = data.getSharePrice();
                    } else {
                        price = data.getSkuEntityList().get(0).getPrice();
                    }
                }
                // Active rushes write into the views of the inflated rush block, at 25sp for the
                // sale price and 13sp for the original price; otherwise the normal price views get
                // the same sizes.
                if (isRushActive) {
                    setPriceSpan(tvRushPrice, price, ScreenUtils.spToPxWithContext(activity, 25), false);
                    setPriceSpan(tvRushOriginalPrice, oriPrice, ScreenUtils.spToPxWithContext(activity, 13), true);
                } else {
                    setPriceSpan(tvPrice, price, ScreenUtils.spToPxWithContext(activity, 25), false);
                    setPriceSpan(tvOriginalPrice, oriPrice, ScreenUtils.spToPxWithContext(activity, 13), true);
                }
            } else {
                // Several SKUs: one pass keeps the lowest and highest sale price (min, max) and
                // the lowest and highest original price (usOriPrice, maxOriPrice). The first SKU
                // seeds all four, and later values replace them when StringUtils.isGreater says
                // so.
                int index = 0;
                String min = "";
                String usOriPrice = "";
                String max = "";
                String maxOriPrice = "";
                boolean isPreheatSku;
                for (int i = 0; i < data.getSkuEntityList().size(); i++) {
                    GoodsDetailJson.GoodsSku sku = data.getSkuEntityList().get(i);
                    // A SKU counts as in rush when its own flag is "true" and its status is
                    // non-null and non-zero. Such a SKU is compared by its rush price for sale and
                    // its regular price for original; other SKUs use price and oriPrice.
                    isPreheatSku = TextUtils.equals("true", sku.getIsRushPurchase()) && sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() != 0;
                    if (TextUtils.isEmpty(min)) {
                        if (isPreheatSku) {
                            min = sku.getRushPurchasePrice();
                        } else {
                            min = sku.getPrice();
                        }
                        index = i;
                    } else {
                        if (StringUtils.isGreater(min, isPreheatSku ? sku.getRushPurchasePrice() : sku.getPrice())) {
                            if (isPreheatSku) {
                                min = sku.getRushPurchasePrice();
                            } else {
                                min = sku.getPrice();
                            }
                        }
                        if (StringUtils.isGreater(min, isPreheatSku ? sku.getRushPurchasePrice() : sku.getPrice())) {
                            index = i;
                        }
                    }

                    if (TextUtils.isEmpty(usOriPrice)) {
                        if (isPreheatSku) {
                            usOriPrice = sku.getPrice();
                        } else {
                            usOriPrice = sku.getOriPrice();
                        }
                    } else {
                        if (StringUtils.isGreater(usOriPrice, isPreheatSku ? sku.getPrice() : sku.getOriPrice())) {
                            if (isPreheatSku) {
                                usOriPrice = sku.getPrice();
                            } else {
                                usOriPrice = sku.getOriPrice();
                            }
                        }
                    }

                    if (TextUtils.isEmpty(max)) {
                        max = isPreheatSku ? sku.getRushPurchasePrice() : sku.getPrice();
                    } else {
                        if (StringUtils.isGreater(isPreheatSku ? sku.getRushPurchasePrice() : sku.getPrice(), max)) {
                            if (isPreheatSku) {
                                max = sku.getRushPurchasePrice();
                            } else {
                                max = sku.getPrice();
                            }
                        }
                    }

                    if (TextUtils.isEmpty(maxOriPrice)) {
                        maxOriPrice = isPreheatSku ? sku.getPrice() : sku.getOriPrice();
                    } else {
                        if (StringUtils.isGreater(isPreheatSku ? sku.getPrice() : sku.getOriPrice(), maxOriPrice)) {
                            if (isPreheatSku) {
                                maxOriPrice = sku.getPrice();
                            } else {
                                maxOriPrice = sku.getOriPrice();
                            }
                        }
                    }
                }
                // With an active rush, the original price shown comes from the activity's SKU
                // price if present, else from the SKU at index.
                if (isRushActive) {
                    if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice())) {
                        setPriceSpan(tvRushOriginalPrice, StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()), ScreenUtils.spToPxWithContext(activity, 13), true);
                        oriPrice = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice());
                    } else {
                        setPriceSpan(tvRushOriginalPrice, StringUtils.formatPrice(data.getSkuEntityList().get(index).getPrice()), ScreenUtils.spToPxWithContext(activity, 13), true);
                        oriPrice = StringUtils.formatPrice(data.getSkuEntityList().get(index).getPrice());
                    }
                    // When min and max match, a single rush price is shown. Otherwise the text is
                    // "¥", the price and "\t起", with the large size spanning from after "¥" up to
                    // the decimal point, e.g. "¥9.90\t起" enlarges only "9".
                    if (StringUtils.isEqual(min, max)) {
                        if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                            setPriceSpan(tvRushPrice, StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice()), ScreenUtils.spToPxWithContext(activity, 25), false);
                            price = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
                        } else {
                            setPriceSpan(tvRushPrice, StringUtils.formatPrice(data.getSkuEntityList().get(index).getRushPurchasePrice()), ScreenUtils.spToPxWithContext(activity, 25), false);
                            price = StringUtils.formatPrice(data.getSkuEntityList().get(index).getRushPurchasePrice());
                        }
                    } else {
                        spannableText.clearSpans();
                        spannableText.clear();
                        spannableText.append("¥");
                        int start = spannableText.length();
                        if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                            spannableText.append(StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice()));
                            price = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
                        } else {
                            spannableText.append(StringUtils.formatPrice(data.getSkuEntityList().get(index).getRushPurchasePrice()));
                            price = StringUtils.formatPrice(data.getSkuEntityList().get(index).getRushPurchasePrice());
                        }
                        // The decimal point is looked up before the suffix is appended, so the
                        // size span ends at the price's own point.
                        int end = spannableText.toString().lastIndexOf(".");
                        spannableText.append("\t起");
                        spannableText.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 25)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvRushPrice.setText(spannableText);
                    }
                } else {
                    // Without a rush, equal lowest and highest original prices show one price;
                    // otherwise "¥15.00-18.00" style with 13sp on both numbers. The sale range
                    // below uses 20sp the same way.
                    if (StringUtils.isEqual(usOriPrice, maxOriPrice)) {
                        setPriceSpan(tvOriginalPrice, usOriPrice, ScreenUtils.spToPxWithContext(activity, 13), true);
                    } else {
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        spannable.append("¥");
                        spannable.append(StringUtils.formatPrice(usOriPrice));
                        int endMin = spannable.length();
                        spannable.append("-");
                        int startMax = spannable.length();
                        spannable.append(StringUtils.formatPrice(maxOriPrice));
                        int endMax = spannable.length();
                        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(13)), 1, endMin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(13)), startMax, endMax, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvOriginalPrice.setText(spannable);
                    }
                    // The values handed to the listener prefer the share prices and fall back to
                    // the lowest computed prices, so they need not match the range on screen.
                    if (!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                        oriPrice = data.getShareUnderlinedPrice();
                    } else {
                        oriPrice = StringUtils.formatPrice(usOriPrice);
                    }
                    if (StringUtils.isEqual(min, max)) {
                        setPriceSpan(tvPrice, min, ScreenUtils.spToPxWithContext(activity, 25), false);
                    } else {
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        spannable.append("¥");
                        spannable.append(StringUtils.formatPrice(min));
                        int endMin = spannable.length();
                        spannable.append("-");
                        int startMax = spannable.length();
                        spannable.append(StringUtils.formatPrice(max));
                        int endMax = spannable.length();
                        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(20)), 1, endMin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(20)), startMax, endMax, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvPrice.setText(spannable);
                    }
                    if (!TextUtils.isEmpty(data.getSharePrice())) {
                        price = data.getSharePrice();
                    } else {
                        price = StringUtils.formatPrice(min);
                    }
                }
            }
        } else {
            // With no SKUs everything shows zero, and the listener receives "0.00" for both
            // values.
            if (isRushActive) {
                setPriceSpan(tvRushPrice, "0.00", ScreenUtils.spToPxWithContext(activity, 22), false);
                tvRushOriginalPrice.setText("¥0.00");
            } else {
                setPriceSpan(tvPrice, "0.00", ScreenUtils.spToPxWithContext(activity, 22), false);
                setPriceSpan(tvOriginalPrice, "0.00", ScreenUtils.spToPxWithContext(activity, 13), false);
            }
            price = "0.00";
            oriPrice = "0.00";
        }

        // Called after every successful bind, once the price fields are final.
        if (loadListener != null) {
            loadListener.onGoodsLoaded(data, oriPrice, price);
        }
        brief = data.getBrief();
        // The two child fragments and the tabs are created on the first bind only, both from this
        // load's content; later binds leave their content as it was.
        if (detailFragment == null) {
            detailFragment = RichTextFragment.newInstance(data.getContent());
            fragments.add(detailFragment);
            questionFragment = IssueListFragment.newInstance(data.getContent());
            fragments.add(questionFragment);
            initTabs();
        }

        // Role and time purchase limits only apply to logged-in users.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            loadPurchaseLimit(data);
        }

        // The cart shortcut appears only for trade type "1" with a supplier type other than "1",
        // replaced by the rush icon while a rush is active. The rush icon exists only after the
        // stub was inflated, hence the null check in the else branch.
        if (!TextUtils.equals("1", data.getSupplierType()) && TextUtils.equals("1", data.getTradeType())) {
            if (isRushActive) {
                ivRushIcon.setVisibility(View.VISIBLE);
                ivCartIcon.setVisibility(View.GONE);
            } else {
                ivCartIcon.setVisibility(View.VISIBLE);
            }
        } else {
            ivCartIcon.setVisibility(View.GONE);
            if (ivRushIcon != null) {
                ivRushIcon.setVisibility(View.GONE);
            }
        }

        // Hides the loading overlay through message 1.
        handler.sendEmptyMessage(1);

        // stocks belongs to the SKU picked by applySelectedSku; a value that is not positive marks
        // the add-to-cart button as sold out and disables the buttons.
        if (!StringUtils.isPositive(stocks)) {
            bottomLayout.setAddCartBtnSoldOutState(true);
            bottomLayout.setButtonEnable(false);
        } else {
            bottomLayout.setButtonEnable(true);
        }
        // The RedDotView is created once and reused on later binds; a count of zero or null clears
        // the badge instead.
        if (data.getRecommendCount() != null && data.getRecommendCount() > 0) {
            if (redDot == null) {
                redDot = new RedDotView(activity);
            }
            redDot.setTargetView(tvRecommend);
            redDot.setBadgeCount(data.getRecommendCount());
            redDot.setGravity(Gravity.CENTER);
            redDot.setHeight(ScreenUtils.dpToPxInt(activity, 12));
            // One-digit counts use a 12dp-wide badge with 10sp text; larger counts, e.g. 25, get
            // 18dp and 8sp so the digits fit.
            if (data.getRecommendCount() < 10) {
                redDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                //修改宽度
                redDot.setWidth(ScreenUtils.dpToPxInt(activity, 12));
            } else {
                redDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                //修改宽度
                redDot.setWidth(ScreenUtils.dpToPxInt(activity, 18));
            }
            //设置Badge位置
            redDot.setRedHotViewGravity(Gravity.START);
            redDot.setBadgeMargin(15, 0, 0, 0);
            redDot.setTypeface(Typeface.DEFAULT);
            redDot.setBadgeBackground(12, ContextCompat.getColor(activity, R.color.color_fd4f4f));
        } else {
            if (redDot != null) {
                redDot.setBadgeCount(0);
            }
        }
        // Only profit type "1" gets the in-zone text and icon; every other value, including null,
        // shows the not-in-zone pair.
        if (TextUtils.equals("1", data.getProfitType())) {
            tvProfitType.setText(R.string.profit_zone);
            tvProfitType.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableProfit, null, null, null);
        } else {
            tvProfitType.setText(R.string.profit_no_zone);
            tvProfitType.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableNoProfit, null, null, null);
        }
        // Trade type "1" also shows the trade tip row and works out the delivery info from the
        // SKUs' repository types.
        if (TextUtils.equals("1", data.getTradeType())) {
            tvTradeType.setText(R.string.trade_zone);
            tvTradeType.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTrade, null, null, null);
            tradeLayout.setVisibility(View.VISIBLE);
            bindRepository(data.getSkuEntityList());
        } else {
            tvTradeType.setText(R.string.no_trade_zone);
            tvTradeType.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableNoTrade, null, null, null);
            tradeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies two server limits. A non-empty role list that does not contain the user's numeric
     * role id clears canBuy. The count limits apply only when the current time is strictly between
     * start and end.
     */
    private void loadPurchaseLimit(GoodsDetailJson.GoodsDetailData data) {
        if (!ListUtils.isListEmpty(data.getPurchaseLimitRoleInfo())) {
            int myRole = Integer.parseInt(UserManager.getInstance().getRoleId());
            if (!data.getPurchaseLimitRoleInfo().contains(myRole)) {
                canBuy = false;
            }
        }
        // Missing times stay 0: with no end time the window test always fails and no count limit
        // applies, while no start time leaves only the end bound.
        String endTime = data.getPurchaseLimitEndTime();
        String startTime = data.getPurchaseLimitStartTime();
        long endMillis = 0;
        long startMillis = 0;
        if (!TextUtils.isEmpty(endTime)) {
            endMillis = DateUtils.parseToMillis(endTime);
        }
        if (!TextUtils.isEmpty(startTime)) {
            startMillis = DateUtils.parseToMillis(startTime);
        }
        // Inside the window the dialog gets the upper and lower limits, and the purchase count
        // starts at the lower one.
        if (System.currentTimeMillis() > startMillis && System.currentTimeMillis() < endMillis) {
            purchaseMax = data.getPurchaseLimitUpper();
            purchaseMin = data.getPurchaseLimitLower();
            quantity = data.getPurchaseLimitLower();
        }
    }

    /**
     * Undoes hideRushLayout: shows the normal price views again, pins the deliver tip to the
     * content's top-end corner with 16dp margins, then anchors either the attribute block or the
     * price row below it.
     */
    private void showRushLayout() {
        tvPrice.setVisibility(View.VISIBLE);
        tvOriginalPrice.setVisibility(View.VISIBLE);
        // A title that hideRushLayout raised to two lines goes back to one line when it was
        // originally a single line.
        if (tvTitle.getLineCount() == 2 && collapsedLines == 1) {
            tvTitle.setLines(1);
        }
        // The set starts as a copy of the current constraints, so only the views cleared and
        // reconnected below change when it is applied.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.clear(R.id.tv_deliver_tip);
        constraintSet.connect(R.id.tv_deliver_tip, ConstraintSet.TOP, R.id.cl_content, ConstraintSet.TOP);
        constraintSet.connect(R.id.tv_deliver_tip, ConstraintSet.END, R.id.cl_content, ConstraintSet.END);
        constraintSet.constrainHeight(R.id.tv_deliver_tip, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainWidth(R.id.tv_deliver_tip, ConstraintSet.WRAP_CONTENT);
        constraintSet.setMargin(R.id.tv_deliver_tip, ConstraintSet.END, ScreenUtils.dpToPxInt(activity, 16));
        constraintSet.setMargin(R.id.tv_deliver_tip, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));
        // The attribute block is anchored under the deliver tip only while visible; otherwise the
        // price row hangs under the divider. bindGoodsDetail hides the attribute block, so after a
        // bind the price-row branch is the one taken.
        if (attributeLayout.getVisibility() == View.VISIBLE) {
            constraintSet.clear(R.id.cl_attribute);
            constraintSet.connect(R.id.cl_attribute, ConstraintSet.TOP, R.id.tv_deliver_tip, ConstraintSet.BOTTOM);

            constraintSet.connect(R.id.cl_attribute, ConstraintSet.LEFT, R.id.cl_content, ConstraintSet.LEFT);
            constraintSet.connect(R.id.cl_attribute, ConstraintSet.RIGHT, R.id.cl_content, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.cl_attribute, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.cl_attribute, ConstraintSet.MATCH_CONSTRAINT);

            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));
        } else {
            constraintSet.clear(R.id.ll_price);
            constraintSet.connect(R.id.ll_price, ConstraintSet.TOP, R.id.divider, ConstraintSet.BOTTOM);

            constraintSet.connect(R.id.ll_price, ConstraintSet.LEFT, R.id.cl_content, ConstraintSet.LEFT);
            constraintSet.connect(R.id.ll_price, ConstraintSet.RIGHT, R.id.cl_content, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.ll_price, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.ll_price, ConstraintSet.MATCH_CONSTRAINT);

            constraintSet.setMargin(R.id.ll_price, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));
        }
        constraintSet.applyTo(contentLayout);
    }

    /**
     * Writes "¥" plus the formatted value. With middle false the size span runs from after "¥" up
     * to the decimal point, so "12.50" shows "12" enlarged; with middle true the whole number is
     * sized. The size is used as pixels by AbsoluteSizeSpan, so callers convert from sp first.
     */
    private void setPriceSpan(TextView tvPrice, String value, int textSizeSp, boolean middle) {
        spannableText.clearSpans();
        spannableText.clear();
        spannableText.append("¥");
        int start = spannableText.length();
        String price = StringUtils.formatPrice(value);
        spannableText.append(price);
        int end = middle ? spannableText.length() : spannableText.toString().lastIndexOf(".");
        spannableText.setSpan(new AbsoluteSizeSpan(textSizeSp), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableText);
    }

    /**
     * Builds a profit line in the shared builder only; the caller must copy it into a view
     * straight away. Type 3 uses the discount prefix and no suffix, other types the "up to" prefix
     * with suffix 回款 for 1 or 分润 for 2. Colour and serif spans cover "¥" and the amount.
     */
    private void setProfitText(String value, int type) {
        spannableText.clear();
        spannableText.clearSpans();
        if (type == 3) {
            spannableText.append("当前身份可优惠 ");
        } else {
            spannableText.append("最高可得 ");
        }
        int start = spannableText.length();
        spannableText.append("¥").append(StringUtils.formatPrice(value));
        int end = spannableText.length();
        if (type == 1) {
            spannableText.append(" 回款");
        } else if (type == 2) {
            spannableText.append(" 分润");
        }
        spannableText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activity, R.color.red_dd0335)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new CustomTypefaceSpan(spannableText.toString(), Typeface.SERIF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * All three tips empty hides the row. Role "0" fills the first line from tip 4 as type 3, and
     * roles matching 11 fill it from tip 1 as type 2. The second line needs a role matching 11 and
     * a non-empty tip 2, otherwise its icon and text are hidden.
     */
    private void showProfitTips(String profitTip1, String profitTip2, String profitTip4) {
        if (TextUtils.isEmpty(profitTip1) && TextUtils.isEmpty(profitTip2) && TextUtils.isEmpty(profitTip4)) {
            profitLayout.setVisibility(View.GONE);
        } else {
            profitLayout.setVisibility(View.VISIBLE);
            LogUtils.debugWithTag("user_role", UserManager.getInstance().getRoleId());
            if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                ivProfitIconFirst.setImageResource(R.mipmap.ic_check_showroom_tip);
                setProfitText(profitTip4, 3);
                tvProfitFirst.setText(spannableText);
            } else if (StringUtils.matchesRole(UserManager.getInstance().getRoleId(), 11)) {
                ivProfitIconFirst.setImageResource(R.mipmap.ic_profit_first_tip);
                setProfitText(profitTip1, 2);
                tvProfitFirst.setText(spannableText);
            }
            if (StringUtils.matchesRole(UserManager.getInstance().getRoleId(), 11) && !TextUtils.isEmpty(profitTip2)) {
                ivProfitIconSecond.setImageResource(R.mipmap.ic_profit_second_tip);
                setProfitText(profitTip2, 1);
                tvProfitSecond.setText(spannableText);
            } else {
                ivProfitIconSecond.setVisibility(View.GONE);
                tvProfitSecond.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used instead of buying while a rush is in preheat: asks the server to subscribe the user to
     * a sale reminder for this goods. Without a token the login screen opens and nothing is sent.
     */
    private void submitFavorite() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            return;
        }
        showLoading();
        // Loading is shown before the call and dismissed in onComplete. Errors show the server's
        // message, and success shows a centred custom toast layout.
        MallApi.getInstance().subscribeShortMessage(1, goodsId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> value) {
                ToastUtils.showLongToastText(value.second);
            }

            @Override
            public void onSuccess(StringJson value) {
                View layout = getLayoutInflater().inflate(R.layout.layout_toast_custom, null);
                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fills the inflated rush block from the rush info. A null info or a null or zero status just
     * hides the block. Status 1 is the preheat state and status 2 the live state; any other status
     * leaves the block's contents as they were.
     */
    private void bindRushPurchase(GoodsDetailJson.RushPurchaseGoodsInfoDto rushPurchaseGoodsInfoDto) {
        if (rushPurchaseGoodsInfoDto == null || rushPurchaseGoodsInfoDto.getRushPurchaseStatus() == null || rushPurchaseGoodsInfoDto.getRushPurchaseStatus() == 0) {
            rushLayout.setVisibility(View.GONE);
            return;
        }
        // Preheat: isPreheat makes the buy button subscribe to a reminder. With stock the button
        // shows the reminder text, otherwise it is marked sold out. Then the atmosphere picture,
        // the start label and a countdown of type 1 are set.
        if (rushPurchaseGoodsInfoDto.getRushPurchaseStatus() == 1) {
            isPreheat = true;
            if (stock != null && stock > 0) {
                spannableText.clear();
                spannableText.clearSpans();
                spannableText.append("开售提醒");
                int end = spannableText.length();
                spannableText.append("\t\t开售提醒");
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.icon_sale_remind);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);
                // The image span covers the first copy of the text, so the reminder icon replaces
                // it and is followed by two tabs and the visible text.
                spannableText.setSpan(span, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottomLayout.setBuyButtonText(spannableText);
            } else {
                bottomLayout.setAddCartBtnSoldOutState(true);
            }
            // The server's start text wins; otherwise a label is cut from the start time string,
            // and with neither the time label is hidden.
            ImageLoader.loadCroppedImage(activity, ivPreheatPic, rushPurchaseGoodsInfoDto.getPreheatAtmospherePic());
            if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getStartSaleContent())) {
                tvRushTime.setText(rushPurchaseGoodsInfoDto.getStartSaleContent());

            } else if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getStartTime())) {
                // For a string shaped "yyyy-MM-dd HH:mm:ss", characters 5–6 are the month, 8–9 the
                // day and 10–14 a space plus HH:mm, giving "MM月dd日\t HH:mm开售". A shorter string
                // makes substring throw.
                String startTime = rushPurchaseGoodsInfoDto.getStartTime();
                String month = startTime.trim().substring(5, 7);
                String day = startTime.trim().substring(8, 10);
                String time = startTime.trim().substring(10, 15);
                spannableText.clear();
                spannableText.clearSpans();
                spannableText.append(month).append("月").append(day).append("日\t").append(time).append("开售");
                tvRushTime.setText(spannableText);
            } else {
                tvRushTime.setVisibility(View.GONE);
            }
            // The timestamp string is read as the countdown length in milliseconds; see
            // startCountDown.
            if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getStartTimeStamp())) {
                startCountDown(rushPurchaseGoodsInfoDto.getStartTimeStamp(), 1);
            }
        } else if (rushPurchaseGoodsInfoDto.getRushPurchaseStatus() == 2) {
            // Live rush: the buy button shows the rush text, or becomes sold out and disabled
            // without stock. The end label is built the same way as the start label, and the
            // countdown uses type 2.
            isPreheat = false;
            if (stock != null && stock > 0) {
                bottomLayout.setBuyButtonText(getString(R.string.rush_buy));
            } else {
                bottomLayout.setAddCartBtnSoldOutState(true);
                bottomLayout.setButtonEnable(false);
            }
            ImageLoader.loadCroppedImage(activity, ivPreheatPic, rushPurchaseGoodsInfoDto.getRushPurchaseAtmospherePic());
            if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getEndSaleContent())) {
                tvRushTime.setText(rushPurchaseGoodsInfoDto.getEndSaleContent());
            } else if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getEndTime())) {
                String startTime = rushPurchaseGoodsInfoDto.getEndTime();
                String month = startTime.trim().substring(5, 7);
                String day = startTime.trim().substring(8, 10);
                String time = startTime.trim().substring(10, 15);
                spannableText.clear();
                spannableText.clearSpans();
                spannableText.append(month).append("月").append(day).append("日\t").append(time).append("结束");
                tvRushTime.setText(spannableText);
            } else {
                tvRushTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rushPurchaseGoodsInfoDto.getEndTimeStamp())) {
                startCountDown(rushPurchaseGoodsInfoDto.getEndTimeStamp(), 2);
            }
        }
    }

    /**
     * Used while a rush block is on screen: hides the normal price views, since the rush block
     * shows the prices, and moves the remaining rows up to the top of the content.
     */
    private void hideRushLayout() {
        tvPrice.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);
        // Titles first laid out on one line get two lines, matching the check showRushLayout uses
        // to undo this.
        if (collapsedLines == 1) {
            tvTitle.setLines(2);
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        // With the attribute block visible it moves to the content's top, and the deliver tip and
        // price row are hung below it. Otherwise the deliver tip's top margin is set to 26dp and
        // the price row moves to the top.
        if (attributeLayout.getVisibility() == View.VISIBLE) {
            constraintSet.clear(R.id.cl_attribute);
            constraintSet.connect(R.id.cl_attribute, ConstraintSet.TOP, R.id.cl_content, ConstraintSet.TOP);
            constraintSet.connect(R.id.cl_attribute, ConstraintSet.LEFT, R.id.cl_content, ConstraintSet.LEFT);
            constraintSet.connect(R.id.cl_attribute, ConstraintSet.RIGHT, R.id.cl_content, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.cl_attribute, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.cl_attribute, ConstraintSet.MATCH_CONSTRAINT);

            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(activity, 12));
            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 12));
            constraintSet.setMargin(R.id.cl_attribute, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));

            constraintSet.clear(R.id.tv_deliver_tip);
            constraintSet.connect(R.id.tv_deliver_tip, ConstraintSet.TOP, R.id.cl_attribute, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_deliver_tip, ConstraintSet.RIGHT, R.id.cl_content, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.tv_deliver_tip, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.tv_deliver_tip, ConstraintSet.WRAP_CONTENT);
            constraintSet.setMargin(R.id.tv_deliver_tip, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.tv_deliver_tip, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 26));
            constraintSet.clear(R.id.ll_price);
            constraintSet.connect(R.id.ll_price, ConstraintSet.TOP, R.id.cl_attribute, ConstraintSet.BOTTOM);

            constraintSet.connect(R.id.ll_price, ConstraintSet.LEFT, R.id.cl_content, ConstraintSet.LEFT);
            constraintSet.connect(R.id.ll_price, ConstraintSet.RIGHT, R.id.divider, ConstraintSet.LEFT);
            constraintSet.constrainHeight(R.id.ll_price, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.ll_price, ConstraintSet.MATCH_CONSTRAINT);

            constraintSet.setMargin(R.id.ll_price, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));
        } else {
            // This changes the deliver tip's layout params directly, outside the constraint set
            // cloned above.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvDeliverTip.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dpToPxInt(activity, 26);
            tvDeliverTip.setLayoutParams(layoutParams);
            constraintSet.clear(R.id.ll_price);
            constraintSet.connect(R.id.ll_price, ConstraintSet.TOP, R.id.cl_content, ConstraintSet.TOP);

            constraintSet.connect(R.id.ll_price, ConstraintSet.LEFT, R.id.cl_content, ConstraintSet.LEFT);
            constraintSet.connect(R.id.ll_price, ConstraintSet.RIGHT, R.id.divider, ConstraintSet.LEFT);
            constraintSet.constrainHeight(R.id.ll_price, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.ll_price, ConstraintSet.MATCH_CONSTRAINT);

            constraintSet.setMargin(R.id.ll_price, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(activity, 16));
            constraintSet.setMargin(R.id.ll_price, ConstraintSet.TOP, ScreenUtils.dpToPxInt(activity, 16));
        }
        constraintSet.applyTo(contentLayout);
    }

    /**
     * Works out a single repository type across SKUs: types 2,2 give 2, and 2,4 give 5, with the
     * bonded flag set by the 4. Type 4 overall shows the overseas text, icon and tag. Type 5
     * decides from selectedSku, so applySelectedSku must run first. Because repositoryType
     * survives between loads, a later load is compared against the earlier result.
     */
    private void bindRepository(List<GoodsDetailJson.GoodsSku> skuList) {
        boolean isInBondedWarehouse = false;
        if (!ListUtils.isListEmpty(skuList)) {
            for (GoodsDetailJson.GoodsSku sku : skuList) {
                if (sku.getRepositoryType() != null) {
                    // 5 marks a mix of repository types
                    if (repositoryType == -1) {
                        // SKUs with a null repository type are skipped, and once the value is 5 it
                        // stays 5.
                        repositoryType = sku.getRepositoryType();
                    } else if (repositoryType == 5) {

                    } else {
                        if (repositoryType != sku.getRepositoryType()) {
                            repositoryType = 5;
                        }
                    }
                    if (sku.getRepositoryType() == 4) {
                        isInBondedWarehouse = true;
                    }
                }
            }
        }
        switch (repositoryType) {
            case 4:
                deliverLayout.getTvMiddleView().setText("海外直邮");
                deliverLayout.getIvMiddleImage().setImageResource(R.mipmap.ic_overseas_deliver_division);
                overseasTagView.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Mixed types: a type-4 selected SKU gets the overseas display; otherwise the
                // middle text depends on whether any SKU had type 4.
                if (selectedSku.getRepositoryType() != null && selectedSku.getRepositoryType() == 4) {
                    deliverLayout.getTvMiddleView().setText("海外直邮");
                    deliverLayout.getIvMiddleImage().setImageResource(R.mipmap.ic_overseas_deliver_division);
                    overseasTagView.setVisibility(View.VISIBLE);
                } else {
                    if (isInBondedWarehouse) {
                        deliverLayout.getTvMiddleView().setText("仓库发货");
                    } else {
                        deliverLayout.getTvMiddleView().setText("自营保税仓");
                    }
                    deliverLayout.getIvMiddleImage().setImageResource(R.mipmap.ic_bonded_deliver_division);
                }
                break;
            default:
                break;
        }
        // The dialog's extra tip is requested only for mixed types that include a type-4 SKU and
        // more than one SKU.
        if (repositoryType == 5 && isInBondedWarehouse) {
            if (skuList.size() > 1) {
                needShowTip = true;
            }
        }
    }

    /**
     * Opens the buy dialog with the SKU list, the current skuId and quantity, and an entrance code
     * picked by the caller. Purchase limits and canBuy are passed only outside the newcomer and
     * vip-zone entries and only when a limit exists. The image, tax flag, tip flag and stock
     * string are added whenever arguments exist.
     */
    private void showAddCartDialog(int entrance) {
        GoodsBuyDialogFragment dialogFragment = GoodsBuyDialogFragment.newInstance(skuList, skuId, quantity, entrance);
        Bundle arguments = dialogFragment.getArguments();
        if (!isFromNewerZone && !TextUtils.equals("free_choice_vip_zone", from)) {
            if ((purchaseMax != null || purchaseMin != null) && arguments != null) {
                arguments.putString("maxCount", purchaseMax == null ? "" : String.valueOf(purchaseMax));
                arguments.putString("minCount", purchaseMin == null ? "" : String.valueOf(purchaseMin));
                arguments.putBoolean("canBuyOrAddToCart", canBuy);
            }
        }

        if (arguments != null) {
            arguments.putString("keyImageUrl", imagesUrl);
            arguments.putBoolean("needShowTax", needShowTax);
            arguments.putBoolean("needShowTip", needShowTip);
            arguments.putString("stock", stocks);
        }
        dialogFragment.show(getChildFragmentManager(), "add_to_cart_dialog");
    }

    /**
     * The parsed string is used as a duration: the timer runs that many milliseconds plus 600 and
     * ticks every second. A non-numeric string makes Long.parseLong throw NumberFormatException.
     * Each tick rewrites the countdown text with the prefix for type 1 or 2, and finishing reloads
     * the goods, which can start a new timer through bindRushPurchase.
     */
    private void startCountDown(String mills, final int type) {
        countDownTimer = new CountDownTimer(Long.parseLong(mills) + 600, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                spannableText.clearSpans();
                spannableText.clear();
                if (type == 1) {
                    spannableText.append("距开售还有").append(DateUtils.formatCountdown(millisUntilFinished));
                } else if (type == 2) {
                    spannableText.append("距结束还有").append(DateUtils.formatCountdown(millisUntilFinished));
                }
                tvCountdown.setText(spannableText);
            }

            @Override
            public void onFinish() {
                loadGoodsById(goodsId);
            }
        }.start();
    }

    /**
     * The newcomer flag is true only when the server's data is the string "true". It drives the
     * buy button and, when false, shows the limit notice. Errors are ignored, so the flag keeps
     * its earlier value, false until a success.
     */
    private void checkNewcomer() {
        MemberApi.getInstance().isNewcomer(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson value) {
                newcomerAllowed = TextUtils.equals("true", value.getData());
                bottomLayout.updateBuyButtonState(true, newcomerAllowed);
                if (!newcomerAllowed) {
                    tvNewcomerLimit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Pair<Integer, String> value) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fills the chat's goods card from what the page currently shows: the title text, the first
     * banner image or "", "product-" plus the id, the brief and the displayed price text. The card
     * is not sent automatically. It is set on the Information object from ServiceChatInfoManager
     * before that object is passed in the intent.
     */
    private void openCustomerService() {
        Information info = ServiceChatInfoManager.getInstance().getServiceInfo();
        ConsultingContent consultingContent = new ConsultingContent();
        consultingContent.setSobotGoodsTitle(tvTitle.getText().toString());
        consultingContent.setSobotGoodsImgUrl(ListUtils.isListEmpty(bannerAdapter.getItems()) ? "" : bannerAdapter.getItemAt(0));
        consultingContent.setSobotGoodsFromUrl("product-" + goodsId);
        consultingContent.setSobotGoodsDescribe(brief);
        consultingContent.setSobotGoodsLable(tvPrice.getText().toString());
        consultingContent.setAutoSend(false);
        info.setContent(consultingContent);
        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        intent.putExtra("keyType", 2);
        intent.putExtra("information", info);
        startActivity(intent);
    }

    /**
     * A null or empty list gives "". Non-empty values are appended each followed by "/", so the
     * result ends with a slash that refreshSkuText strips.
     */
    private static String joinSkuAttributes(List<SkuAttribute> skuAttributes) {
        if (ListUtils.isListEmpty(skuAttributes)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (SkuAttribute attribute : skuAttributes) {
            if (!TextUtils.isEmpty(attribute.getValue())) {
                builder.append(attribute.getValue());
                builder.append("/");
            }
        }
        return builder.toString();
    }

    /**
     * An empty goods id only shows a toast, and no request is sent.
     */
    private void loadGoodsDetail() {
        if (StringUtils.isEmpty(goodsId)) {
            ToastUtils.showLongToast(R.string.goods_id_empty);
            return;
        }
        // Errors hide the overlay first. Code -11 gets a single-button dialog with the
        // not-released text, and other errors toast the server message. onComplete dismisses the
        // loading indicator in every case.
        GoodsApi.getInstance().loadGoodsDetail(goodsId, new TaskCallback<GoodsDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> value) {
                handler.sendEmptyMessage(1);
                if (value.first == -11) {
                    MaterialDialogFragment2.newInstance(new DialogConfig().setContent(getString(R.string.not_release_tip)).setShowTitle(false).setShowCancel(false))
                            .show(getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(value.second);
                }
            }

            @Override
            public void onSuccess(GoodsDetailJson value) {
                bindGoodsDetail(value.getData());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * The fragment handles banner item taps through onViewHolderSelected.
     */
    private void initBannerAdapter() {
        bannerAdapter = new BannerAdapter(activity);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setIndicatorType(3).setAdapter(bannerAdapter).start();
        // With nested scrolling off, the banner's horizontal scrolling is not passed on as nested
        // scroll to the enclosing layouts.
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }

    /**
     * Confirming the status dialog leaves the page: with a host activity it is cast to
     * GoodsDetailActivity and exitPage is called, a different host type makes that cast throw, and
     * with no activity finishListener is told instead.
     */
    @Override
    public void onSure(int position, String item) {
        if (getActivity() != null) {
            ((GoodsDetailActivity) getActivity()).exitPage();
        } else {
            if (finishListener != null) {
                finishListener.onFinish2();
            }
        }
    }

    /**
     * Requires login, remembering a newcomer-zone entry for the login screen, and canBuy; then
     * opens the dialog with entrance 2.
     */
    @Override
    public void onAddToCartClick(View view) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (isFromNewerZone) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        if (!canBuy) {
            ToastUtils.showLongToastText("当前身份不支持加入购物袋");
            return;
        }
        showAddCartDialog(2);
    }

    @Override
    public void onAddToCart(String skuId, int productCount) {
    }

    @Override
    public void onBuyNow(String skuId, int productCount) {
    }

    /**
     * Public entry for loading another goods; the countdown's onFinish also uses it to reload the
     * same id.
     */
    public void loadGoodsById(String goodsId) {
        this.goodsId = goodsId;
        loadGoodsDetail();
    }

    /**
     * Implemented by the host; onAttach picks it up from the context. onGoodsLoaded fires after
     * each successful bind and onPageResume on every onResume.
     */
    public interface GoodsDetailLoadListener {
        void onGoodsLoaded(GoodsDetailJson.GoodsDetailData goodsDetailData, String sharePrice, String salePrice);

        void onPageResume();
    }

    /**
     * Called when the collapse icon is tapped.
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * Used by onSure only when the fragment has no host activity.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish2();
    }

    @Override
    public void onCancel(int position) {

    }

    /**
     * The adapter position is reduced modulo bannerAdapter.getItemCount2() to get the preview
     * index; position 7 with a value of 3 opens index 1.
     */
    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder viewHolder) {
        openPicturePreview(viewHolder.getAdapterPosition() % bannerAdapter.getItemCount2());
    }

    /**
     * Registers this fragment for clicks on the spec row, collapse and expand icons, vip entry,
     * deliver tip and recommend entry, and for the bottom bar and banner callbacks.
     */
    @Override
    protected void initListener() {
        tvSelectSpec.setOnClickListener(this);
        ivCollapse.setOnClickListener(this);
        tvVipZone.setOnClickListener(this);
        tvDeliverTip.setOnClickListener(this);
        bottomLayout.setOnGoodsBuyClickListener(this);
        bannerAdapter.setOnItemClickListener(this);
        tvRecommend.setOnClickListener(this);
        ivExpand.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // progress is the scrolled share of the app bar's range. With a range of 400, an
                // offset of -250 gives 0.625, above 0.5, so the collapsed bar shows the share hint
                // and the open icon; at 0.5 or below both go back.
                if (scrollRange > 0) {
                    float progress = Math.abs(verticalOffset * 1.0f) / scrollRange;
                    if (progress > 0.5) {
                        tvTitleCollapsed.setText(R.string.open_wechat_mini_to_share);
                        ivCollapse.setImageResource(R.mipmap.icon_collapse_open);
                    } else {
                        tvTitleCollapsed.setText("");
                        ivCollapse.setImageResource(R.mipmap.icon_collapse_close);
                    }
                }
            }
        });
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Dispatches clicks from the views registered in initListener and from the title when it was
     * made tappable.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collaspe:
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
            // Toggles the title between 2 and 10 lines. The arrow turns from the old state before
            // the flag flips, and rotateArrow relies on that order.
            case R.id.iv_expand:
            case R.id.tv_title:
                if (expanded) {
                    tvTitle.setMaxLines(2);
                } else {
                    tvTitle.setMaxLines(10);
                }
                rotateArrow(expanded);
                expanded = !expanded;
                break;
            // Requires login, then both the goods stock and the selected SKU's stock to be
            // positive, otherwise a sold-out toast. Newcomer-only goods stop non-newcomers.
            case R.id.tv_select_spec:
                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    if (isFromNewerZone) {
                        intent.putExtra("is_from_newer_zone", true);
                    }
                    startActivity(intent);
                    return;
                }
                if (stock != null && stock > 0 && StringUtils.isPositive(stocks)) {
                    if (isFromNewerZone && !newcomerAllowed) {
                        ToastUtils.showLongToastText("该商品仅限新用户购买");
                        return;
                    }
                    // Entrance codes by priority: newcomer 4, double-eleven flag 3, vip zone 6,
                    // preheat 7, otherwise 1.
                    if (isFromNewerZone) {
                        showAddCartDialog(4);
                    } else if (isDoubleEleven) {
                        showAddCartDialog(3);
                    } else if (TextUtils.equals("free_choice_vip_zone", from)) {
                        showAddCartDialog(6);
                    } else if (isPreheat) {
                        showAddCartDialog(7);
                    } else {
                        showAddCartDialog(1);
                    }
                } else {
                    ToastUtils.showLongToastText("商品已售罄");
                }
                break;
            case R.id.tv_vip_zone:
                openCustomerService();
                break;
            // Logged-in users open the related-content list for this goods id with relation type
            // "1" and keyType 8.
            case R.id.tv_recommend:
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, CommonSearchResultActivity.class);
                    intent.putExtra("key_relationId", goodsId);
                    intent.putExtra("key_relationType", "1");
                    intent.putExtra("keyType", 8);
                    intent.putExtra("keyTitle", "相关种草");
                    startActivity(intent);
                }
                break;
            // The deliver tip only forwards to exitListener when one is set.
            case R.id.tv_deliver_tip:
                if (exitListener != null) {
                    exitListener.onExit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's count change is kept and shown in the spec row right away.
     */
    @Override
    public void onBuyNumberChanged(int buyNumber) {
        quantity = buyNumber;
        refreshSkuText();
    }

    /**
     * Requires login. In preheat the button subscribes to a reminder instead of buying. Otherwise
     * non-newcomers on newcomer goods and users with canBuy false are stopped with a toast before
     * the dialog opens.
     */
    @Override
    public void onBuyClick(View view) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (isFromNewerZone) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        if (isPreheat) {
            submitFavorite();
        } else if (isFromNewerZone && !newcomerAllowed) {
            ToastUtils.showLongToastText("商品仅限新人购买");
        } else if (!canBuy) {
            ToastUtils.showLongToastText("当前身份不支持购买");
        } else {
            // Buy-button entrances: newcomer 4, vip zone 6, and 3 both for the double-eleven flag
            // and for the default case.
            if (isFromNewerZone) {
                showAddCartDialog(4);
            } else if (isDoubleEleven) {
                showAddCartDialog(3);
            } else if (TextUtils.equals("free_choice_vip_zone", from)) {
                showAddCartDialog(6);
            } else {
                showAddCartDialog(3);
            }
        }
    }

    @Override
    public void onServiceClick(View view) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (isFromNewerZone) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        openCustomerService();
    }

    /**
     * Without login this opens the login screen with no toast. Otherwise it opens MainActivity
     * with keyType 4 and finishes the host activity.
     */
    @Override
    public void onToCartClick(View view) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (isFromNewerZone) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("keyType", 4);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Called by the buy dialog when the choice changes. A null SKU keeps the previous skuId and
     * stocks. The parameter shadows the selectedSku field, which keeps the SKU chosen at bind
     * time.
     */
    @Override
    public void onSkuChanged(GoodsDetailJson.GoodsSku selectedSku, List<SkuAttribute> attributes, int number, boolean hasOverseas) {
        if (selectedSku != null) {
            skuId = selectedSku.getSkuId();
            stocks = selectedSku.getStocks();
        }
        skuAttributes = attributes;
        this.quantity = number;
        refreshSkuText();
        // 海外直邮、自营保税仓
        if (repositoryType == 4 || hasOverseas) {
            // The delivery display only switches when the tag's visibility differs from what is
            // wanted, so repeated calls with the same answer leave the texts alone.
            if (overseasTagView.getVisibility() == View.GONE) {
                overseasTagView.setVisibility(View.VISIBLE);
                deliverLayout.getTvMiddleView().setText("海外直邮");
                deliverLayout.getIvMiddleImage().setImageResource(R.mipmap.ic_overseas_deliver_division);
            }
        } else {
            if (overseasTagView.getVisibility() == View.VISIBLE) {
                overseasTagView.setVisibility(View.GONE);
                deliverLayout.getTvMiddleView().setText("自营保税仓");
                deliverLayout.getIvMiddleImage().setImageResource(R.mipmap.ic_bonded_deliver_division);
            }
        }
    }

    public interface ExitListener {
        void onExit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }

    /**
     * Prepares state before any load. The zone drawables used by bindGoodsDetail are loaded here,
     * and the arguments written by newInstance are read back.
     */
    @Override
    protected void initData() {
        activity = getActivity();
        drawableTrade = ContextCompat.getDrawable(activity, R.mipmap.icon_trade_zone);
        drawableNoTrade = ContextCompat.getDrawable(activity, R.mipmap.icon_no_trade_zone);
        drawableProfit = ContextCompat.getDrawable(activity, R.mipmap.icon_profit_zone);
        drawableNoProfit = ContextCompat.getDrawable(activity, R.mipmap.icon_profit_no_zone);
        goodsId = getStringArgument("keyGoodsId");
        from = getStringArgument("KeyFrom","");
        if (getArguments() != null) {
            isFromNewerZone = getArguments().getBoolean("is_from_newer_zone", false);
            isDoubleEleven = getArguments().getBoolean("is_double_eleven_goods", false);
        }
        // The shared builder must exist before the first bind, which the 800 ms delay below leaves
        // time for.
        spannableText = new SpannableStringBuilder();
        initBannerAdapter();
        showLoading();
        // The first request goes through message 2 after 800 ms rather than being made directly
        // here.
        handler.sendEmptyMessageDelayed(2, 800);
        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        if (isDoubleEleven) {
            bottomLayout.updateBuyButtonState(true, true);
        }
    }

    /**
     * Looks up the fixed views. The rush-block views are looked up later, when bindGoodsDetail
     * inflates the stub.
     */
    @Override
    protected void initView(View view) {
        contentLayout = view.findViewById(R.id.cl_content);
        loadingView = view.findViewById(R.id.cl_loading_goods_detail);
        bannerLayout = view.findViewById(R.id.rc_atmosphere);
        tvNewcomerLimit = view.findViewById(R.id.tv_newcomer_limit);
        tvPrice = view.findViewById(R.id.tv_sale_price);
        tvOriginalPrice = view.findViewById(R.id.tv_ori_price);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTradeType = view.findViewById(R.id.tv_trade_type);
        tabLayout = view.findViewById(R.id.tab_goods_detail);
        viewPager = view.findViewById(R.id.vp_goods_detail);
        tvVipZone = view.findViewById(R.id.tv_vip_zone);
        tvProfitType = view.findViewById(R.id.tv_profit_type);
        tvRecommend = view.findViewById(R.id.tv_recommend);
        tvDeliverTip = view.findViewById(R.id.tv_deliver_tip);
        rushStub = view.findViewById(R.id.viewStub);
        ivCartIcon = view.findViewById(R.id.iv_to_cart);
        ivExpand = view.findViewById(R.id.iv_expand);
        // The pager's window position and top are only valid after layout, hence the post.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.getLocationInWindow(viewPagerLocation);
                viewPagerTop = viewPager.getTop();
            }
        });

        tvSelectSpec = view.findViewById(R.id.tv_select_spec);
        bottomLayout = view.findViewById(R.id.goods_bottom_layout);
        tradeLayout = view.findViewById(R.id.ll_trade_tip);
        deliverLayout = view.findViewById(R.id.deliver_process_layout);
        overseasTagView = view.findViewById(R.id.tv_overseas_tag);
        ivCollapse = view.findViewById(R.id.iv_collaspe);
        tvTitleCollapsed = view.findViewById(R.id.tv_title_coll);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        // getTotalScrollRange is only meaningful once the app bar has been laid out, so
        // scrollRange stays 0 until this runs.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                // 获取总的滚动范围
                scrollRange = appBarLayout.getTotalScrollRange();
            }
        });
        attributeLayout = view.findViewById(R.id.cl_attribute);
        tvPriceHint = view.findViewById(R.id.tv_price_hint);
        growthLayout = view.findViewById(R.id.ll_growth_value);
        profitLayout = view.findViewById(R.id.cl_profit);
        tvProfitFirst = view.findViewById(R.id.tv_profit_first);
        tvProfitSecond = view.findViewById(R.id.tv_profit_second);
        ivProfitIconFirst = view.findViewById(R.id.iv_profit_first);
        ivProfitIconSecond = view.findViewById(R.id.iv_profit_second);
        tvGrowthValue = view.findViewById(R.id.tv_growth_tip);
    }

    /**
     * A host that does not implement the load listener only gets a log line; every use of
     * loadListener checks for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loadListener = (GoodsDetailLoadListener) context;
        } catch (ClassCastException exception) {
            LogUtils.error(context.toString() + "must implement OnGoodsDetailLoadListener");
        }
    }

    /**
     * Stops later work after destruction: event delivery, pending loading and reload messages, and
     * the running countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * An event of type 1 reloads the goods on the main thread and, for newcomer goods, asks the
     * newcomer question again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 1) {
            loadGoodsDetail();
            if (isFromNewerZone) {
                checkNewcomer();
            }
        }
    }

    /**
     * Tells the host each time the page resumes, when a listener is attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadListener != null) {
            loadListener.onPageResume();
        }
    }
}
