/*
 * Shows one package product. loadPackageDetail fetches it from GoodsApi by the keyId extra, and
 * bindPackageData fills the banner, name, prices, SKU strip, badges, trade-type row, growth and
 * profit rows, share data and the two detail tabs from the response. When the response has a
 * rush-purchase status above zero, a ViewStub is inflated and bindRushPurchase switches the page
 * to a preheat or selling layout, with a countdown that reloads the detail when it ends. Purchase
 * gating lives in fields that are set during binding and by asynchronous server checks (VIP
 * registration window, newcomer status, purchase limits); widgetClick, onBuyNowClick and tryBuy
 * read them before opening GoodsBuyDialog or creating an order. One SpannableStringBuilder is
 * shared by every text-formatting step, and a Handler drives a customer-service hint popup.
 */
package com.lantanor.mall.ui.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.viewpager.ViewPagerForScrollView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.adapter.goods.banner.BannerAdapter;
import com.lantanor.mall.adapter.goods.channel.PackagesGoodsAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.entity.goods.ShareGoodsData;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.fragment.IssueListFragment;
import com.lantanor.mall.fragment.RichTextFragment;
import com.lantanor.mall.dialog.GoodsBuyDialog;
import com.lantanor.mall.dialog.PackageGoodsDialog;
import com.lantanor.mall.dialog.ShareGoodsDialog;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.widget.layout.DeliverProcessLayout;
import com.lantanor.mall.ui.widget.layout.PackageDetailBottomLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ServiceChatInfoManager;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 套餐详情页
 */
public class PackageDetailActivity extends BaseTranBarActivity implements GoodsBuyDialog.OnAttrsChangeListener, PackageDetailBottomLayout.PackageDetailClickListener, ViewHolderCallback, StatusListener {
    /**
     * Hint popup that showCustomServiceHint creates on first use and then reuses. It stays null
     * until the hint is first shown, and onDestroy sets it back to null after dismissing it.
     */
    private PopupWindow customServicePopup;
    /**
     * Main-thread message loop for the hint popup. What 1 dismisses the popup and is sent three
     * seconds after it appears. What 2 shows it and is sent one second after each onResume.
     * onDestroy drops pending messages and sets this field to null, so nothing may post to it
     * after that.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customServicePopup.dismiss();
                    break;
                case 2:
                    showCustomServiceHint();
                    break;
                default:
                    break;
            }
        }
    };
    private AppBarLayout appBarLayout;
    private ViewPagerForScrollView viewPager;
    private TabLayout tabLayout;
    /**
     * Tab pages, in the same order as tabTitles. bindPackageData appends the detail and FAQ
     * fragments, and initTabs then builds the pager adapter from this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab labels, read by index in initTabs. Index 0 is the rich-text detail page and index 1 is
     * the question list.
     */
    private String[] tabTitles = new String[]{"商品详情", "常见问题"};
    private RichTextFragment productDetailFragment;
    private IssueListFragment faqFragment;
    private DpTextView recommendEntry;
    private DpTextView shareButton;
    private DpTextView titleText, quantityText, priceText, rushPriceText, rushCountdownText, rushSaleHintText, nameText, vipPriceText, growthText, profitText1, profitText2;
    private BorderTextView strikePriceText, totalPriceText;
    private AppCompatImageView backButton, tradeIcon, expandArrow, profitIcon1, profitIcon2, rushIcon;
    private BaseRecyclerView goodsRecycler;
    private LinearLayout tradeTypeLayout, growthLayout;
    private DpTextView tradeTypeText;
    private DpTextView directPostText, limitHintText;
    private RecyclerBannerLayout bannerLayout;
    private BannerAdapter bannerAdapter;
    private PackagesGoodsAdapter goodsAdapter;
    private PackageDetailBottomLayout bottomLayout;
    private ConstraintLayout limitLayout, rootLayout, rushLayout, profitLayout;
    private Drawable overseasIcon, domesticIcon;
    /**
     * Line count of the product name as measured after layout. applyRushLayout forces a one-line
     * name to two lines, and applyNormalLayout uses this value to shrink it back to one.
     */
    private int nameLineCount;
    private RedDotView recommendBadge;

    /**
     * Launch source from the KeyFrom extra, defaulting to an empty string. The value
     * vip_gift_package turns on the same VIP-window gating that an optional-area VIP package gets.
     */
    private String keyFrom;
    private String brief;//商品简介
    private String packageId;
    /**
     * Quantity the user picked. It starts at 1, is reset to the lower purchase limit on each bind,
     * and is updated by GoodsBuyDialog through onCountChanged. submitOrder multiplies each SKU's
     * number by it.
     */
    private int buyQuantity = 1;
    /**
     * Stock is kept as the server's string, and bindPackageData stores "0" when that string is
     * empty. So null here means the detail has not loaded yet, and the purchase paths treat null
     * as sold out.
     */
    private String stock, picUrl;
    private ShareGoodsData shareData;
    /**
     * isNewcomerExclusive marks a newcomer-only package; it is seeded from the intent and then
     * replaced from the response. isNewcomerQualified is filled by checkNewcomerStatus and stays
     * false until that call succeeds.
     */
    private boolean isNewcomerExclusive = false, isNewcomerQualified = false;
    private boolean isOptionalAreaVip;
    /**
     * purchaseAllowed starts true, is cleared by checkPurchaseLimit when the user's role is not in
     * a restricted package's role list, and is passed on to GoodsBuyDialog. isRushReminder is true
     * during preheat, which makes the buy button subscribe to a reminder instead of buying.
     */
    private boolean purchaseAllowed = true, isRushReminder;
    private String purchaseLimitStart, purchaseLimitEnd;
    /**
     * Quantity bounds. They stay null unless the current time falls inside the limit window, and
     * null is passed to GoodsBuyDialog as an empty string.
     */
    private Integer purchaseLimitUpper, purchaseLimitLower;
    /**
     * Price handed to GoodsBuyDialog. During a sale it is the rush activity price when one is set;
     * otherwise it is the package price.
     */
    private String currentPrice;
    /**
     * Set to true only after checkVipEligibility's server call reports a registration-time
     * difference above zero. While it is false, both VIP-gated purchase paths stop with a toast.
     */
    private boolean isVipEligible = false;

    /**
     * Shared scratch buffer for every styled text on the page, including the countdown, which
     * rewrites it every second. Each user clears its text and spans first, and must hand the
     * result to a view before another method reuses the buffer.
     */
    private SpannableStringBuilder textBuilder;
    /**
     * Latest rush countdown; startCountdown assigns it and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Stub for the rush-price block, inflated only when the detail has an active rush status. The
     * rush view fields below stay null until that happens.
     */
    private ViewStub rushViewStub;
    private DeliverProcessLayout deliverProcessLayout;
    private RatioRoundImageView rushPreheatImage;
    private List<PackageDetailJson.PackageSkuList> skuList = new ArrayList<>();
    /**
     * AppBarLayout's total scroll range, read after the first layout pass. It is zero until then,
     * and the offset listener checks for zero so it never divides by it.
     */
    private int appBarScrollRange;

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_detail;
    }

    /**
     * Runs the setup in a fixed order: resolve the trade-type icons and intent extras, set up the
     * banner and SKU strip, start the detail request, then subscribe to EventBus. initBanner and
     * initGoodsList use views found in initView, so initView must run first. initListener
     * registers on bannerAdapter, so it must run after this method.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        overseasIcon = ContextCompat.getDrawable(this, R.mipmap.icon_product_of_overseas);
        domesticIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_product_of_domestic);
        // The intent flag only seeds the newcomer state; bindPackageData replaces it with the
        // server's isNewcomerExclusive value.
        isNewcomerExclusive = getIntentBoolean("is_from_newer_zone", false);
        keyFrom = getIntentStringOrDefault("KeyFrom", "");
        packageId = getIntentString("keyId");

        textBuilder = new SpannableStringBuilder();

        initBanner();
        initGoodsList();
        // The request is asynchronous, so every field filled by bindPackageData keeps its default
        // value until onSuccess arrives.
        loadPackageDetail();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        quantityText.setOnClickListener(this);
        bottomLayout.setOnPackageBuyClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bannerAdapter.setOnItemClickListener(this);
        titleText.setOnClickListener(this);
        recommendEntry.setOnClickListener(this);
        expandArrow.setOnClickListener(this);
        // sv_all_goods is not kept in a field; it is looked up only here, and tapping it opens the
        // full SKU list.
        findViewById(R.id.sv_all_goods).setOnClickListener(this);

        // Switches the header between the expanded and collapsed look at half the scroll range.
        // With appBarScrollRange 400 and verticalOffset -250, the fraction is 0.625, so the title
        // text and the gray back icon appear. At -150 the fraction is 0.375, so the title is
        // cleared and the white icon returns.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarScrollRange > 0) {
                    float fraction = Math.abs(verticalOffset * 1.0f) / appBarScrollRange;
                    if (fraction > 0.5) {
                        titleText.setText(R.string.title_product_detail);
                        backButton.setImageResource(R.mipmap.back_gray2);
                    } else {
                        titleText.setText("");
                        backButton.setImageResource(R.mipmap.back_white2);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        bannerLayout = findViewById(R.id.rblv_banner);
        tradeIcon = findViewById(R.id.iv_trade_type);

        expandArrow = findViewById(R.id.iv_arrow);
        limitHintText = findViewById(R.id.tv_hint);
        tradeTypeText = findViewById(R.id.tv_trade_type);
        tradeTypeLayout = findViewById(R.id.ll_trade_type);
        deliverProcessLayout = findViewById(R.id.ll_delivery_structure);
        directPostText = findViewById(R.id.tv_direct_post);

        rushViewStub = findViewById(R.id.vs_rush);

        priceText = findViewById(R.id.tv_current_price);
        strikePriceText = findViewById(R.id.tv_original_price);
        nameText = findViewById(R.id.tv_product_name);
        goodsRecycler = findViewById(R.id.rcv_include_goods);
        quantityText = findViewById(R.id.tv_quantity);
        bottomLayout = findViewById(R.id.product_bottom_layout);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        appBarLayout = findViewById(R.id.appbar);

        // getTotalScrollRange only gives a real value after layout, so it is read in a posted
        // runnable. Until that runnable runs, the range stays 0.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                appBarScrollRange = appBarLayout.getTotalScrollRange();
            }
        });

        recommendEntry = findViewById(R.id.tv_recommend_entry);
        shareButton = findViewById(R.id.tv_share);
        limitLayout = findViewById(R.id.cl_vip_limit);
        vipPriceText = findViewById(R.id.tv_vip_price);
        growthLayout = findViewById(R.id.ll_growth_layout);
        profitLayout = findViewById(R.id.cl_profit_layout);
        profitText1 = findViewById(R.id.tv_profit1);
        profitText2 = findViewById(R.id.tv_profit2);
        profitIcon1 = findViewById(R.id.iv_profit1);
        profitIcon2 = findViewById(R.id.iv_profit2);
        growthText = findViewById(R.id.tv_growth_value);
        rootLayout = findViewById(R.id.container);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.iv_arrow:
            case R.id.tv_product_name:
                // descExpanded holds the state before this tap. If expanded, the name collapses to
                // 2 lines; if collapsed, it opens to 10. rotateArrow receives the old state, so it
                // turns the arrow back from 180 degrees or forward to 180. The name view only gets
                // this listener when its text runs past two lines.
                if (descExpanded) {
                    nameText.setMaxLines(2);
                } else {
                    nameText.setMaxLines(10);
                }
                rotateArrow(descExpanded);
                descExpanded = !descExpanded;
                break;
            case R.id.tv_quantity: {
                // Gate before the quantity dialog. VIP packages (by response flag or by the
                // vip_gift_package launch source) need isVipEligible; other packages need newcomer
                // qualification only when they are newcomer-exclusive. onBuyNowClick repeats the
                // same checks in the same order, so a change here must be mirrored there.
                if (isOptionalAreaVip || TextUtils.equals("vip_gift_package", keyFrom)) {
                    if (!isVipEligible) {
                        ToastUtils.showLongToastText("仅限注册日起7天内 的金鲸会员购买");
                        return;
                    }
                } else {
                    if (isNewcomerExclusive && !isNewcomerQualified) {
                        ToastUtils.showLongToastText("商品仅限新人购买");
                        return;
                    }
                }

                // Stock that is null (detail not loaded), empty or numerically equal to zero
                // counts as sold out.
                if (TextUtils.isEmpty(stock) || StringUtils.isNumberEqual("0", stock)) {
                    ToastUtils.showLongToastText("商品已售罄");
                    return;
                }
                // Null limits go to the dialog as empty strings. The dialog reports back through
                // onCountChanged and onAttrsConfirmed.
                GoodsBuyDialog.newInstance(packageId, buyQuantity, isNewcomerQualified, isVipEligible, purchaseLimitUpper == null ? "" : String.valueOf(purchaseLimitUpper), purchaseLimitLower == null ? "" : String.valueOf(purchaseLimitLower), purchaseAllowed, currentPrice, picUrl, stock).show(getSupportFragmentManager(), "add_to_cart_dialog");
            }
            break;
            case R.id.tv_recommend_entry: {
                // Related content is for logged-in users only; without a token the user is sent to
                // LoginActivity and nothing else opens.
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, CommonSearchResultActivity.class);
                intent.putExtra("key_relationId", packageId);
                intent.putExtra("key_relationType", "2");
                intent.putExtra("keyType", 8);
                intent.putExtra("keyTitle", "相关种草");
                startActivity(intent);
            }
            break;
            case R.id.tv_share: {
                // Without a login, sharing redirects to login and passes is_from_newer_zone for
                // newcomer packages. shareData is null until the first bind, so taps before that
                // do nothing.
                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    if (isNewcomerExclusive) {
                        intent.putExtra("is_from_newer_zone", true);
                    }
                    startActivity(intent);
                    return;
                }
                if (shareData == null) {
                    return;
                }
                ShareGoodsDialog.newInstance(shareData.getPic(), shareData.getName(), shareData.getOriginalPrice(), shareData.getPrice(), packageId, false).show(getSupportFragmentManager(), "share_dialog");
            }
            break;
            case R.id.sv_all_goods:
                // The dialog receives the full skuList, not just the four or fewer items shown in
                // the strip.
                PackageGoodsDialog.newInstance(skuList).show(getSupportFragmentManager(), "include_goods_dialog");
                break;
            case R.id.tv_known:
                // Tapping tv_known stores false under show_custom_service_hint, so
                // showCustomServiceHint never shows the popup again.
                UserPrefs.getInstance().putBoolean2("show_custom_service_hint", false);
                customServicePopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Cart button. Logged-out users go to login, with the newcomer flag when it applies. Otherwise
     * MainActivity is opened with keyType 4 and this page finishes.
     */
    @Override
    public void onToCartClick(View v) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (isNewcomerExclusive) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("keyType", 4);
        startActivity(intent);
        finish();
    }

    /**
     * During preheat, isRushReminder is true and the button subscribes to the sale reminder
     * through addToCart. Otherwise the same gating as the tv_quantity branch of widgetClick runs
     * before the quantity dialog opens.
     */
    @Override
    public void onBuyNowClick(View v) {
        if (isRushReminder) {
            addToCart();
        } else {//立即购买
            if (isOptionalAreaVip || TextUtils.equals("vip_gift_package", keyFrom)) {
                if (!isVipEligible) {
                    ToastUtils.showLongToastText("仅限注册日起7天内 的金鲸会员购买");
                    return;
                }
            } else {
                if (isNewcomerExclusive && !isNewcomerQualified) {
                    ToastUtils.showLongToastText("商品仅限新人购买");
                    return;
                }
            }

            if (TextUtils.isEmpty(stock) || StringUtils.isNumberEqual("0", stock)) {
                ToastUtils.showLongToastText("商品已售罄");
                return;
            }
            GoodsBuyDialog.newInstance(packageId, buyQuantity, isNewcomerQualified, isVipEligible, purchaseLimitUpper == null ? "" : String.valueOf(purchaseLimitUpper), purchaseLimitLower == null ? "" : String.valueOf(purchaseLimitLower), purchaseAllowed, currentPrice, picUrl, stock).show(getSupportFragmentManager(), "add_to_cart_dialog");
        }
    }

    /**
     * Customer service requires a login. openCustomerService then builds the consulting card from
     * what is on screen.
     */
    @Override
    public void onServiceClick(View v) {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (isNewcomerExclusive) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }

        openCustomerService();
    }

    @Override
    public void onCancel(int position) {

    }

    /**
     * Stores the quantity chosen in GoodsBuyDialog. tryBuy compares it with stock, and submitOrder
     * multiplies it into each SKU's quantity.
     */
    @Override
    public void onCountChanged(int count) {
        buyQuantity = count;
        quantityText.setText(buyQuantity + "件");
    }

    /**
     * Adapter positions are reduced modulo getItemCount2 before the preview opens. For example,
     * with 3 from getItemCount2, position 7 opens image 1. A zero from getItemCount2 would throw
     * ArithmeticException.
     */
    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder sender) {
        int index = sender.getAdapterPosition() % bannerAdapter.getItemCount2();
        openImagePreview(index);
    }

    /**
     * attrs and count are not read here; tryBuy works from buyQuantity, which onCountChanged keeps
     * current.
     */
    @Override
    public void onAttrsConfirmed(String attrs, int count) {
        tryBuy();
    }

    /**
     * The adapter is created here, before initListener registers the same listener again. Nested
     * scrolling is turned off on the banner's RecyclerView, so it does not dispatch nested scrolls
     * to its parent.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter(mContext);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setBannerStyle(3).setBannerAdapter(bannerAdapter).build();
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }

    /**
     * Horizontal SKU strip that starts empty. bindPackageData later supplies up to four SKUs plus
     * one summary item.
     */
    private void initGoodsList() {
        goodsRecycler.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(this));
        goodsRecycler.setNestedScrollingEnabled(false);
        goodsAdapter = new PackagesGoodsAdapter(new ArrayList<>());
        goodsAdapter.bindToRecyclerView(goodsRecycler);
    }

    /**
     * Builds the two tabs and the pager from fragments, which must already hold both fragments.
     * The root views of productDetailFragment and faqFragment are registered with the pager at
     * index 0 and 1.
     */
    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addPageView(productDetailFragment.getRootView(), 0);
        viewPager.addPageView(faqFragment.getRootView(), 1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A tab selection passes its index to both setCurrentPage and setCurrentItem on the custom
        // pager. The page-change listener above mirrors swipes back to the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentPage(position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void openImagePreview(int position) {
        // Positions outside the current image list are ignored, so no preview opens for them.
        if (ListUtils.isIndexOutOfBounds(bannerAdapter.getItems(), position)) return;
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) bannerAdapter.getItems());
        startActivity(intent);
    }

    /**
     * Whether the product name is currently open to ten lines; widgetClick flips it after each
     * toggle.
     */
    private boolean descExpanded = false;

    /**
     * 旋转箭头
     */
    private void rotateArrow(boolean isExpanded) {
        // The pivot is the arrow's centre. From collapsed (false) the arrow turns from 0 to 180
        // degrees, and from expanded it turns back from 180 to 0, over 300 ms. fillAfter keeps the
        // final angle, because the animation does not change the view's own rotation.
        RotateAnimation animation = new RotateAnimation(isExpanded ? 180 : 0, isExpanded ? 0 : 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        expandArrow.startAnimation(animation);
    }

    /**
     * 校验限购身份、时间及数量
     */
    private void checkPurchaseLimit(PackageDetailJson.PackageDetailData data) {
        // The role restriction applies only when the limit flag is the string "true" and the role
        // list is non-empty. The stored role id must parse as an int, or parseInt throws
        // NumberFormatException.
        if (TextUtils.equals("true", data.getIsPurchaseLimit())) {//是否限购
            if (!ListUtils.isListEmpty(data.getPurchaseLimitRoleInfo())) {
                int roleId = Integer.parseInt(UserManager.getInstance().getRoleId());
                //限购身份不为空时，没有该身份就不能购买
                if (!data.getPurchaseLimitRoleInfo().contains(roleId)) {
                    purchaseAllowed = false;
                }
            }
        }
        // The quantity bounds apply only while now is strictly between start and end. An empty
        // start becomes 0, so only the end matters. An empty end becomes 0, so the window is never
        // open. For example, with no start and an end one hour ahead, the bounds are taken; with a
        // start but no end, they stay null.
        purchaseLimitEnd = data.getPurchaseLimitEndTime();
        purchaseLimitStart = data.getPurchaseLimitStartTime();
        long end = !TextUtils.isEmpty(purchaseLimitEnd) ? DateUtils.parseToMillis(purchaseLimitEnd) : 0;//结束时间
        long start = !TextUtils.isEmpty(purchaseLimitStart) ? DateUtils.parseToMillis(purchaseLimitStart) : 0;//开始时间

        if (System.currentTimeMillis() > start && System.currentTimeMillis() < end) {
            purchaseLimitUpper = data.getPurchaseLimitUpper();//限购数量上限
            purchaseLimitLower = data.getPurchaseLimitLower();//限购数量下限
        }
    }

    /**
     * 重置（恢复）布局
     */
    private void applyNormalLayout() {
        // Non-rush layout. Both regular price views are shown again, then a constraint set cloned
        // from the container is edited and applied at the end, so all the changes below take
        // effect together.
        strikePriceText.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.VISIBLE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // Reverses applyRushLayout's forced second line: a name first measured as one line that
        // now reports two lines is set back to one.
        if (nameText.getLineCount() == 2 && nameLineCount == 1) {
            nameText.setLines(1);
        }
        // The share button is pinned to the container's top-right corner with 16 dp margins.
        constraintSet.clear(R.id.tv_share);
        constraintSet.connect(R.id.tv_share, ConstraintSet.TOP, R.id.container, ConstraintSet.TOP);
        constraintSet.connect(R.id.tv_share, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT);
        constraintSet.constrainHeight(R.id.tv_share, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainWidth(R.id.tv_share, ConstraintSet.WRAP_CONTENT);
        constraintSet.setMargin(R.id.tv_share, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(mContext, 16));
        constraintSet.setMargin(R.id.tv_share, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));

        // When the VIP limit bar is visible, it goes under the share button. Otherwise the
        // arrival-time row goes under the original price, spanning the container with 16 dp
        // margins.
        if (limitLayout.getVisibility() == View.VISIBLE) {
            constraintSet.clear(R.id.cl_vip_limit);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.TOP, R.id.tv_share, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.cl_vip_limit, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.cl_vip_limit, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.setMargin(R.id.cl_vip_limit, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));
        } else {
            constraintSet.clear(R.id.tv_arrive_time);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.TOP, R.id.tv_original_price, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.tv_arrive_time, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.tv_arrive_time, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));
        }

        constraintSet.applyTo(rootLayout);
    }

    /**
     * Applies one detail response to the whole page and sets the state that the purchase paths
     * read. It runs again on every reload: when the countdown ends, on event type 1, and when
     * onNewIntent brings a different id.
     */
    private void bindPackageData(PackageDetailJson.PackageDetailData data) {
        picUrl = data.getPic();
        // An empty stock becomes "0", which the purchase paths read as sold out.
        stock = TextUtils.isEmpty(data.getStock()) ? "0" : data.getStock();
        isOptionalAreaVip = TextUtils.equals("true", data.getIsOptionalAreaVipPackage());
        // The default quantity is the response's lower purchase limit, or 1 when there is none;
        // with a lower limit of 2, the view reads 2件. It is read directly, whatever the time
        // window in checkPurchaseLimit says.
        buyQuantity = data.getPurchaseLimitLower() == null ? 1 : data.getPurchaseLimitLower();//默认购买件数
        quantityText.setText(buyQuantity + "件");
        // For VIP packages, role id "0" starts the asynchronous registration-window check; type 1
        // only records the result. Any other role gets the limit hint and a disabled buy button at
        // once.
        if (TextUtils.equals("vip_gift_package", keyFrom) || isOptionalAreaVip) {
            if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                checkVipEligibility(1);
            } else {
                showLimitHint();
            }
        }
        limitLayout.setVisibility(View.GONE);

        // Images arrive as one string separated by ';', one banner page each. An empty string
        // leaves the previous banner in place.
        if (!StringUtils.isEmpty(data.getImages())) {
            bannerAdapter.setItems(Arrays.asList(data.getImages().split(";")));
            bannerLayout.refresh();
        }
        // The line count is only known after the text is laid out, so it is read in a posted
        // runnable. Names longer than two lines are cut to two, get the expand arrow and become
        // clickable.
        nameText.post(new Runnable() {
            @Override
            public void run() {
                nameLineCount = nameText.getLineCount();
                if (nameText.getLineCount() > 2) {
                    expandArrow.setVisibility(View.VISIBLE);
                    nameText.setMaxLines(2);
                    nameText.setOnClickListener(PackageDetailActivity.this);
                }
            }
        });

        // Rush mode needs three things: the flag "true", a non-null dto, and a dto status above
        // zero. Only then is the stub inflated and isSale set.
        boolean isRushPurchase = TextUtils.equals("true", data.getIsRushPurchase());
        isNewcomerExclusive = TextUtils.equals("true", data.getIsNewcomerExclusive());//是否新人区
        boolean isSale = false;
        if (isRushPurchase && data.getRushPurchaseGoodsInfoDto() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
            // ViewStub.inflate works once. On a reload the stub has already been replaced in the
            // hierarchy, so inflate throws, and the catch branch binds into the views found on the
            // first inflate.
            try {
                View rushView = rushViewStub.inflate();//秒杀期才inflate
                rushLayout = rushView.findViewById(R.id.cl_rush_price);
                rushPriceText = rushView.findViewById(R.id.tv_rush_price);
                rushCountdownText = rushView.findViewById(R.id.tv_countdown_time);
                rushSaleHintText = rushView.findViewById(R.id.tv_sale_time);
                rushPreheatImage = rushView.findViewById(R.id.iv_preheat_image);
                totalPriceText = rushView.findViewById(R.id.tv_total_price);
                rushIcon = rushView.findViewById(R.id.iv_rush_type);
                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            } catch (Exception e) {
                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            }
            applyRushLayout();//显示秒杀布局
            isSale = true;
        } else {
            // Leaving rush mode hides the rush block if it was inflated on an earlier bind.
            if (rushLayout != null) {
                rushLayout.setVisibility(View.GONE);
            }
            applyNormalLayout();//显示普通布局
        }
        // Newcomer and rush names get a leading icon. The name is written twice with two tabs
        // between, and the image span covers the first copy, replacing its characters with the
        // drawable, so the user sees icon, gap, name. The placeholder copy has the same length as
        // the name, so the span indices line up.
        if (isNewcomerExclusive) {
            textBuilder.clear();
            textBuilder.clearSpans();

            String name = data.getName();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_newer);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textBuilder.append(name).append("\t\t").append(name);
            VerticalCenteredImageSpan foregroundColorSpan = new VerticalCenteredImageSpan(drawable);
            textBuilder.setSpan(foregroundColorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setText(textBuilder);

            // Newcomer qualification is checked only for logged-in users; logged-out users keep
            // isNewcomerQualified false.
            if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                checkNewcomerStatus();
            }
        } else {
            if (isSale) {//秒杀期
                textBuilder.clear();
                textBuilder.clearSpans();

                String name = data.getName();
                Drawable drawable;
                // Status 1 uses the preheat icon; any other active status uses the rush icon.
                if (data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() == 1) {//预热期
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_preheat);
                } else {
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_rush_purchase);
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textBuilder.append(name).append("\t\t").append(name);
                VerticalCenteredImageSpan foregroundColorSpan = new VerticalCenteredImageSpan(drawable);
                textBuilder.setSpan(foregroundColorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(textBuilder);
            } else {
                nameText.setText(data.getName());
            }
        }

        // If isPositive rejects the stock, the button is disabled, relabelled as sold out and
        // greyed. Positive stock re-enables it.
        if (!StringUtils.isPositive(stock)) {
            bottomLayout.setButtonEnable(false);
            bottomLayout.getmBuyButton().setText(getString(R.string.hint_sell_out));
            bottomLayout.getmBuyButton().setBackgroundColor(ColorUtils.getColor(this, R.color.grey_77));
            bottomLayout.getmBuyButton().setTextColor(Color.WHITE);
        } else {
            bottomLayout.setButtonEnable(true);
        }

        // Prices are set after the layout switch, so they go to the views now in use. The rush
        // block gets the activity price, falling back to the package price, plus the struck total.
        // The normal block gets the package price plus the struck total. The main price is 25 sp
        // and the total 13 sp, both converted to pixels.
        if (isSale) {//秒杀期
            if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                setPriceSpan(rushPriceText, data.getRushPurchaseGoodsInfoDto().getActivityPrice(), ScreenUtils.spToPxWithContext(mContext, 25), false);//显示活动价（秒杀价）
                currentPrice = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
            } else {
                setPriceSpan(rushPriceText, data.getPrice(), ScreenUtils.spToPxWithContext(mContext, 25), false);//显示售价
                currentPrice = data.getPrice();
            }
            setPriceSpan(totalPriceText, data.getSkuTotalPrice(), ScreenUtils.spToPxWithContext(mContext, 13), true);//显示原价
        } else {//非秒杀期
            setPriceSpan(priceText, data.getPrice(), ScreenUtils.spToPxWithContext(mContext, 25), false);//显示售价
            currentPrice = data.getPrice();
            setPriceSpan(strikePriceText, data.getSkuTotalPrice(), ScreenUtils.spToPxWithContext(mContext, 13), true);//显示原价
        }

        // A non-zero count attaches a new RedDotView to the recommend entry. A zero or null count
        // sets an existing badge's count to 0.
        if (data.getRecommendCount() != null && data.getRecommendCount() != 0) {
            recommendBadge = new RedDotView(this);
            recommendBadge.setTargetView(recommendEntry);
            recommendBadge.setBadgeCount(data.getRecommendCount());
            recommendBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            recommendBadge.setGravity(Gravity.CENTER);
            recommendBadge.setHeight(ScreenUtils.dpToPxInt(mContext, 12));
            // Counts below 10 get a 12 dp wide badge with 10 sp text, and two or more digits get
            // 18 dp with 8 sp.
            if (data.getRecommendCount() < 10) {
                recommendBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                recommendBadge.setWidth(ScreenUtils.dpToPxInt(mContext, 12));
            } else {
                recommendBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                recommendBadge.setWidth(ScreenUtils.dpToPxInt(mContext, 18));
            }
            recommendBadge.setRedHotViewGravity(Gravity.START);
            recommendBadge.setBadgeMargin(15, 0, 0, 0);
            recommendBadge.setTypeface(Typeface.DEFAULT);
            recommendBadge.setBadgeBackground(12, ContextCompat.getColor(mContext, R.color.white));
        } else if (recommendBadge != null) {
            recommendBadge.setBadgeCount(0);
        }

        brief = data.getBrief();
        // Trade type "1" shows the overseas row with its icon. When direct post is "true", it also
        // sets the middle delivery step's text and image. The small corner icon goes on the rush
        // block during a sale and on the normal block otherwise. Any other trade type hides the
        // row and both icons.
        if ("1".equals(data.getTradeType())) {
            tradeTypeText.setText(R.string.hint_product_of_overseas);
            tradeTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(overseasIcon, null, null, null);
            tradeTypeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("true", data.getIsDirectPost())) {
                deliverProcessLayout.getTvMiddleView().setText("海外直邮");
                deliverProcessLayout.getIvMiddleImage().setImageResource(R.mipmap.btn_order_line3);
                directPostText.setVisibility(View.VISIBLE);
            }
            if (isSale) {//秒杀期
                if (rushIcon != null) {
                    rushIcon.setVisibility(View.VISIBLE);
                }
                tradeIcon.setVisibility(View.GONE);
            } else {//非秒杀期
                if (rushIcon != null) {
                    rushIcon.setVisibility(View.GONE);
                }
                tradeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            tradeTypeText.setText(R.string.hint_product_of_domestic);
            tradeTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(domesticIcon, null, null, null);
            tradeTypeLayout.setVisibility(View.GONE);
            tradeIcon.setVisibility(View.GONE);//不显示角标
            if (rushIcon != null) {
                rushIcon.setVisibility(View.GONE);
            }
        }

        // skuList keeps the full list for PackageGoodsDialog and submitOrder. The strip shows at
        // most four SKUs plus a summary item of adapter type 2 that holds the total. With 6 SKUs
        // the strip gets 4 items and a summary with total 6; with 3 it gets 3 items and a summary
        // with total 3. An empty response list leaves both skuList and the strip as they were.
        if (!ListUtils.isListEmpty(data.getSkuEntityList())) {
            skuList.clear();
            skuList.addAll(data.getSkuEntityList());
            List<PackageDetailJson.PackageSkuList> newList = new ArrayList<>();
            if (ListUtils.getListSize(data.getSkuEntityList()) > 4) {
                newList.addAll(data.getSkuEntityList().subList(0, 4));
            } else {
                newList.addAll(data.getSkuEntityList());
            }

            PackageDetailJson.PackageSkuList skuListBean = new PackageDetailJson.PackageSkuList();
            skuListBean.setAdapterType(2);
            skuListBean.setTotalCount(ListUtils.getListSize(data.getSkuEntityList()));
            newList.add(skuListBean);

            goodsAdapter.setNewData(newList);
        }

        // The growth row is shown only when a role id is stored; the value between the fixed
        // prefix and suffix gets the primary colour and a serif typeface. Role "0" hides the
        // profit row. Other roles go to showProfitTips, with null tips turned into empty strings.
        if (!TextUtils.isEmpty(UserManager.getInstance().getRoleId())) {
            growthLayout.setVisibility(View.VISIBLE);
            textBuilder.clear();
            textBuilder.clearSpans();
            textBuilder.append("下单可获得 ");
            int start = textBuilder.length();
            textBuilder.append(StringUtils.toDisplayText(data.getGrowthValue()));
            int end = textBuilder.length();
            textBuilder.append(" 成长值");
            textBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.setSpan(new CustomTypefaceSpan(textBuilder.toString(), Typeface.SERIF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            growthText.setText(textBuilder);
            if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                profitLayout.setVisibility(View.GONE);
            } else {
                showProfitTips(StringUtils.nullToEmpty(data.getProfitTip1()), StringUtils.nullToEmpty(data.getProfitTip2()), StringUtils.nullToEmpty(data.getProfitTip4()));
            }
        } else {
            growthLayout.setVisibility(View.GONE);
        }

        // Share card data. The underlined price is shareUnderlinedPrice, or the SKU total when
        // that is empty. The sale price is the rush activity price during a sale, then sharePrice,
        // then the package price. The share button does nothing until this is set.
        shareData = new ShareGoodsData(data.getOrdinaryPackageId(), data.getPic(), TextUtils.isEmpty(data.getShareUnderlinedPrice()) ? data.getSkuTotalPrice() : data.getShareUnderlinedPrice(),
                isSale && data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) ? data.getRushPurchaseGoodsInfoDto().getActivityPrice() : (!TextUtils.isEmpty(data.getSharePrice()) ? data.getSharePrice() : data.getPrice()),
                data.getName(), false);

        // Both tab fragments are created from the same content field and appended to fragments
        // before initTabs builds the pager from that list.
        productDetailFragment = RichTextFragment.newInstance(data.getContent());
        faqFragment = IssueListFragment.newInstance(data.getContent());
        fragments.add(productDetailFragment);
        fragments.add(faqFragment);
        initTabs();
        // Purchase limits are only evaluated for logged-in users; for others, purchaseLimitUpper
        // and purchaseLimitLower stay null.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {//已登录
            //校验限购
            checkPurchaseLimit(data);
        }
    }

    /**
     * Writes ¥ plus the formatted price into textBuilder and enlarges the number to textSize
     * pixels, while the ¥ keeps the view's own size. When isStrike is false, the last three
     * characters are left out of the span: if formatPrice returns 128.00, only 128 is enlarged.
     * When isStrike is true, the whole number is enlarged.
     */
    private void setPriceSpan(TextView textView, String content, int textSize, boolean isStrike) {
        textBuilder.clearSpans();
        textBuilder.clear();
        textBuilder.append("¥");
        int start = textBuilder.length();
        textBuilder.append(StringUtils.formatPrice(content));
        int end = textBuilder.length();
        end = isStrike ? end : end - 3;
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        textBuilder.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(textBuilder);
    }

    /**
     * @param profit 利益金额
     * @param layout 文案类型（1回款；2分润；3当前身份可优惠）
     */
    private void setProfitSpan(String profit, int layout) {
        textBuilder.clear();
        textBuilder.clearSpans();
        if (layout == 3) {
            textBuilder.append("当前身份可优惠 ");
        } else {
            textBuilder.append("最高可得 ");
        }
        int start = textBuilder.length();
        textBuilder.append("¥").append(StringUtils.formatPrice(profit));
        int end = textBuilder.length();
        if (layout == 1) {
            textBuilder.append(" 回款");
        } else if (layout == 2) {
            textBuilder.append(" 分润");
        }
        textBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.colorPrimaryDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(new CustomTypefaceSpan(textBuilder.toString(), Typeface.SERIF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Hides the row when all three tips are empty. Role "0" shows the third tip as a discount
     * line, and role 11 shows the first tip as a 分润 line; other roles leave the first line as the
     * layout has it. The second line appears only for role 11 with a non-empty second tip, as a 回款
     * line, and is hidden otherwise.
     */
    private void showProfitTips(String profit1, String profit2, String profit3) {
        if (TextUtils.isEmpty(profit1) && TextUtils.isEmpty(profit2) && TextUtils.isEmpty(profit3)) {
            profitLayout.setVisibility(View.GONE);
        } else {
            profitLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                profitIcon1.setImageResource(R.mipmap.icon_bg_arrow_orange);
                setProfitSpan(profit3, 3);
                profitText1.setText(textBuilder);
            } else if (StringUtils.isIntEqual(UserManager.getInstance().getRoleId(), 11)) {
                profitIcon1.setImageResource(R.mipmap.icon_profit_bg_arrow);
                setProfitSpan(profit1, 2);
                profitText1.setText(textBuilder);
            }

            if (StringUtils.isIntEqual(UserManager.getInstance().getRoleId(), 11) && !TextUtils.isEmpty(profit2)) {
                profitIcon2.setImageResource(R.mipmap.icon_profit_red_arrow);
                setProfitSpan(profit2, 1);
                profitText2.setText(textBuilder);
            } else {
                profitIcon2.setVisibility(View.GONE);
                profitText2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by the buy button during preheat. It subscribes the logged-in user to a reminder for
     * this package through MallApi with type 2, and on success shows a centred long toast built
     * from a custom layout. Logged-out users are sent to login without the newcomer flag.
     */
    private void addToCart() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        showLoading();
        MallApi.getInstance().subscribeShortMessage(2, packageId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                @SuppressLint("InflateParams") View layout = getLayoutInflater().inflate(R.layout.layout_add_to_rush_success, null);
                Toast toast = new Toast(mContext);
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
     * The caller has already checked that the status is above zero, but this method also hides the
     * rush block itself for a null or zero status. Status 1 (preheat) turns the buy button into a
     * reminder label with a leading icon and the theme background. Any other status sets the rush
     * buy label and enables the button.
     */
    private void bindRushPurchase(PackageDetailJson.RushPurchaseGoodsInfoDto info) {
        if (info == null || info.getRushPurchaseStatus() == null || info.getRushPurchaseStatus() == 0) {//非秒杀期
            rushLayout.setVisibility(View.GONE);
            return;
        }
        if (info.getRushPurchaseStatus() == 1) {//预热
            isRushReminder = true;
            textBuilder.clear();
            textBuilder.clearSpans();
            // Uses the same placeholder technique as the name: the label is written twice, and the
            // image span replaces the first four characters, so the button shows icon, tabs,
            // label.
            textBuilder.append("开售提醒");
            int length = textBuilder.length();
            textBuilder.append("\t\t开售提醒");
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_remind);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticalCenteredImageSpan imageSpan = new VerticalCenteredImageSpan(drawable);
            textBuilder.setSpan(imageSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomLayout.setBuyButtonText(textBuilder);
            bottomLayout.getmBuyButton().setBackgroundColor(ColorUtils.getColor(this, R.color.themeColor));
        } else {//秒杀
            isRushReminder = false;
            bottomLayout.setBuyButtonText(getString(R.string.hint_rush_buy_now));
            bottomLayout.setButtonEnable(true);
        }
        // This rush price uses ScreenUtils.spToPx(25) and has no fallback. bindPackageData sets
        // rushPriceText again afterwards, with the package price as its fallback.
        setPriceSpan(rushPriceText, info.getActivityPrice(), ScreenUtils.spToPx(25), false);

        // Preheat shows the preheat image and either the server's start text or a built start
        // label, then counts down to the start. Status 2 does the same with the selling image, the
        // end text and an end countdown.
        if (info.getRushPurchaseStatus() == 1) {//预热
            ImageLoader.loadCroppedImage(mContext, rushPreheatImage, info.getPreheatAtmospherePic());
            if (!TextUtils.isEmpty(info.getStartSaleContent())) {
                rushSaleHintText.setText(info.getStartSaleContent());
            } else {
                // The built label takes the month from characters 5–6, the day from 8–9 and the
                // time from 10–14 of the trimmed start time. The string must therefore have at
                // least 15 characters after trimming, or substring throws.
                if (!TextUtils.isEmpty(info.getStartTime())) {
                    String startTime = info.getStartTime();
                    String month = startTime.trim().substring(5, 7);
                    String day = startTime.trim().substring(8, 10);
                    String time = startTime.trim().substring(10, 15);
                    textBuilder.clear();
                    textBuilder.clearSpans();
                    textBuilder.append(month).append("月").append(day).append("日\t").append(time).append("开售");
                    rushSaleHintText.setText(textBuilder);
                } else {
                    rushSaleHintText.setVisibility(View.GONE);
                }
            }

            // The stamp is passed to startCountdown, which reads it as milliseconds remaining, not
            // as an absolute time.
            if (!TextUtils.isEmpty(info.getStartTimeStamp())) {
                startCountdown(info.getStartTimeStamp(), 1);//倒计时
            }
        } else if (info.getRushPurchaseStatus() == 2) {//秒杀
            ImageLoader.loadCroppedImage(mContext, rushPreheatImage, info.getRushPurchaseAtmospherePic());
            if (!TextUtils.isEmpty(info.getEndSaleContent())) {
                rushSaleHintText.setText(info.getEndSaleContent());
            } else {
                if (!TextUtils.isEmpty(info.getEndTime())) {
                    String startTime = info.getEndTime();
                    String month = startTime.trim().substring(5, 7);
                    String day = startTime.trim().substring(8, 10);
                    String time = startTime.trim().substring(10, 15);
                    textBuilder.clear();
                    textBuilder.clearSpans();
                    textBuilder.append(month).append("月").append(day).append("日\t").append(time).append("结束");
                    rushSaleHintText.setText(textBuilder);
                } else {
                    rushSaleHintText.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(info.getEndTimeStamp())) {
                startCountdown(info.getEndTimeStamp(), 2);//倒计时
            }
        }
    }

    /**
     * Rush layout. The normal price views are hidden because the rush block carries the prices,
     * and a one-line name is forced to two lines.
     */
    private void applyRushLayout() {
        strikePriceText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        if (nameLineCount == 1) {
            nameText.setLines(2);
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // When the limit bar is visible, it moves to the top, the share button goes under it with
        // a 26 dp top margin, and the arrival row sits under it, ending left of fl_right_area.
        // Otherwise the share button's top margin grows to 26 dp and the arrival row moves to the
        // container top, also ending left of fl_right_area.
        if (limitLayout.getVisibility() == View.VISIBLE) {
            constraintSet.clear(R.id.cl_vip_limit);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.TOP, R.id.container, ConstraintSet.TOP);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT);
            constraintSet.connect(R.id.cl_vip_limit, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.cl_vip_limit, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.cl_vip_limit, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.setMargin(R.id.cl_vip_limit, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));

            constraintSet.clear(R.id.tv_share);
            constraintSet.connect(R.id.tv_share, ConstraintSet.TOP, R.id.cl_vip_limit, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_share, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT);
            constraintSet.constrainHeight(R.id.tv_share, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.tv_share, ConstraintSet.WRAP_CONTENT);
            constraintSet.setMargin(R.id.tv_share, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_share, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 26));

            constraintSet.clear(R.id.tv_arrive_time);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.TOP, R.id.cl_vip_limit, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.RIGHT, R.id.fl_right_area, ConstraintSet.LEFT);
            constraintSet.constrainHeight(R.id.tv_arrive_time, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.tv_arrive_time, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));

            constraintSet.applyTo(rootLayout);
        } else {
            ConstraintLayout.LayoutParams shareLayoutParams = (ConstraintLayout.LayoutParams) shareButton.getLayoutParams();
            shareLayoutParams.topMargin = ScreenUtils.dpToPxInt(mContext, 26);
            shareButton.setLayoutParams(shareLayoutParams);
            constraintSet.clear(R.id.tv_arrive_time);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.TOP, R.id.container, ConstraintSet.TOP);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT);
            constraintSet.connect(R.id.tv_arrive_time, ConstraintSet.RIGHT, R.id.fl_right_area, ConstraintSet.LEFT);
            constraintSet.constrainHeight(R.id.tv_arrive_time, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(R.id.tv_arrive_time, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.LEFT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.RIGHT, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.setMargin(R.id.tv_arrive_time, ConstraintSet.TOP, ScreenUtils.dpToPxInt(mContext, 16));
            constraintSet.applyTo(rootLayout);
        }

    }

    /**
     * 显示限购提示
     */
    private void showLimitHint() {
        // Shows the seven-day VIP text and disables the buy button with a fixed label and the
        // limit background. It runs for non-zero roles and whenever the eligibility check refuses
        // or fails.
        limitHintText.setText("仅限注册日起7天内的金鲸会员购买");
        limitHintText.setVisibility(View.VISIBLE);
        bottomLayout.getmBuyButton().setClickable(false);
        bottomLayout.getmBuyButton().setEnabled(false);
        bottomLayout.getmBuyButton().setText(getString(R.string.hint_get_trial_goods2));
        bottomLayout.getmBuyButton().setBackgroundResource(R.drawable.bg_limit_btn_bottom);
        bottomLayout.getmBuyButton().setTextColor(Color.WHITE);
    }

    /**
     * Runs one second after each onResume. The popup appears only while the stored flag is true
     * (it defaults to true) and is created once. It spans the full width at y = real screen height
     * − 90 dp − navigation bar height; for a 2400 px screen, 3x density and a 120 px bar, that is
     * 2400 − 270 − 120 = 2010. Message 1 closes it three seconds later.
     */
    private void showCustomServiceHint() {
        if (UserPrefs.getInstance().getBoolean2("show_custom_service_hint", true)) {
            if (customServicePopup == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_customer_service, null, false);
                view.findViewById(R.id.tv_known).setOnClickListener(this);
                customServicePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                customServicePopup.setClippingEnabled(false);
                customServicePopup.setAnimationStyle(R.style.AnimationCustomerService);
            }
            customServicePopup.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, ScreenUtils.getRealScreenHeight(this) - ScreenUtils.dpToPxInt(this, 90) - ScreenUtils.getNavigationBarHeight(this));
            handler.sendEmptyMessageDelayed(1, 3000);//三秒后定时关闭
        }
    }

    /**
     * Reads endTime as remaining milliseconds and adds 600 ms; for example, "5000" gives a 5600 ms
     * timer that ticks every second, and a non-numeric value makes parseLong throw. Each tick
     * rewrites the countdown text with the 距开售 prefix for type 1 or the 距结束 prefix for type 2.
     * When the timer finishes, the whole detail is reloaded, so the page follows the server's new
     * rush status.
     */
    private void startCountdown(String endTime, int type) {
        countDownTimer = new CountDownTimer(600 + Long.parseLong(endTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textBuilder.clearSpans();
                textBuilder.clear();
                if (type == 1) {
                    textBuilder.append("距开售还有").append(DateUtils.formatCountdown(millisUntilFinished));
                } else if (type == 2) {
                    textBuilder.append("距结束还有").append(DateUtils.formatCountdown(millisUntilFinished));
                }
                rushCountdownText.setText(textBuilder);
            }

            @Override
            public void onFinish() {
                loadPackageDetail();
            }
        }.start();
    }

    /**
     * 新人鉴定
     */
    private void checkNewcomerStatus() {
        // Asks the server whether the user is a newcomer. The answer "true" sets
        // isNewcomerQualified. Anything else shows the hint and disables the buy button with the
        // newcomer background. Errors are ignored, so the previous value is kept.
        MemberApi.getInstance().isNewcomer(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {

            }

            @Override
            public void onSuccess(StringJson stringJson) {
                isNewcomerQualified = TextUtils.equals("true", stringJson.getData());//是否为新人
                if (!isNewcomerQualified) {
                    limitHintText.setVisibility(View.VISIBLE);
                    bottomLayout.getmBuyButton().setClickable(false);
                    bottomLayout.getmBuyButton().setEnabled(false);
                    bottomLayout.getmBuyButton().setText(getString(R.string.hint_get_trial_goods2));
                    bottomLayout.getmBuyButton().setBackgroundResource(R.drawable.bg_newcomer_btn_bottom);
                    bottomLayout.getmBuyButton().setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the consulting card from what the page shows now: the name view's text, the first
     * banner image or an empty string, the package id with a channel- prefix, the brief, and the
     * normal price text.
     */
    private void openCustomerService() {
        Information info = ServiceChatInfoManager.getInstance().getServiceInfo();
        ConsultingContent content = new ConsultingContent();
        content.setSobotGoodsTitle(nameText.getText().toString());
        content.setSobotGoodsImgUrl(ListUtils.isListEmpty(bannerAdapter.getItems()) ? "" : bannerAdapter.getItemAt(0));
        content.setSobotGoodsFromUrl("channel-" + packageId);
        content.setSobotGoodsDescribe(brief);
        content.setSobotGoodsLable(priceText.getText().toString());
        content.setAutoSend(false);
        info.setContent(content);
        Intent intent = new Intent(mContext, CustomerServiceActivity.class);
        intent.putExtra("keyType", 3);
        intent.putExtra("information", info);
        startActivity(intent);
    }

    /**
     * Each SKU in the full skuList is ordered at its per-package number times buyQuantity; for
     * example, number "2" with a quantity of 3 gives 6. The package id and quantity are sent
     * along. On success, OrderSubmitActivity receives the returned data as keyRandomId, plus the
     * same goods list.
     */
    private void submitOrder() {
        showLoading();
        ArrayList<CreateOrderParam> goodsList = new ArrayList<>();
        for (PackageDetailJson.PackageSkuList skuListBean : skuList) {
            if (TextUtils.isEmpty("")) {
                goodsList.add(new CreateOrderParam(skuListBean.getSkuId(), BigDecimalUtils.multiplyStringByIntToLong(skuListBean.getNumber(), buyQuantity)));
            }
        }

        OrderApi.getInstance().createOrderWithParams(goodsList, packageId, String.valueOf(buyQuantity), null, null, null, null, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                intent.putExtra("keyRandomId", stringJson.getData());
                intent.putExtra("KeyFrom", "package");
                intent.putExtra("packageId", packageId);
                intent.putExtra("goodsList", goodsList);
                startActivity(intent);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 购买资格校验
     */
    private void tryBuy() {
        if (isOptionalAreaVip && isVipEligible || TextUtils.equals("vip_gift_package", keyFrom) && isVipEligible) {
            checkVipEligibility(2);
            return;
        }
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (isNewcomerExclusive) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }

        if (StringUtils.isEmpty(packageId) || ListUtils.isListEmpty(goodsAdapter.getData())) {
            ToastUtils.showLongToast(R.string.hint_goods_detail_retry);
            return;
        }
        // Stock must be at least the quantity: stock "3" with buyQuantity 5 shows the limit toast,
        // while stock "5" passes.
        if (!StringUtils.isNotLessThan(stock, buyQuantity)) {
            ToastUtils.showLongToast(R.string.hint_limit_buy);
            return;
        }

        submitOrder();
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // Pages launched with KeyFrom Advertisement start MainActivity before finishing; other
        // sources just finish.
        if (TextUtils.equals("Advertisement", getIntentString("KeyFrom"))) {//广告
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    //套餐详情
    private void loadPackageDetail() {
        if (StringUtils.isEmpty(packageId)) {
            ToastUtils.showLongToast(R.string.hint_goods_detail_retry);
            return;
        }
        showLoading();
        GoodsApi.getInstance().loadPackageDetail(packageId, new TaskCallback<PackageDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (error.first == -11) {
                    MaterialDialogFragment2.newInstance(new DialogConfig().setContent(getString(R.string.window_binding)).setShowTitle(false).setShowCancel(false))
                            .show(getSupportFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onSuccess(PackageDetailJson packageDetailJson) {
                bindPackageData(packageDetailJson.getData());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * @param type 为2时校验通过后直接下单
     */
    private void checkVipEligibility(int type) {
        // Asks the server for the registration-time difference. A value greater than "0" marks the
        // user eligible. Any other value, or an error, marks the user ineligible and shows the
        // limit hint. Type 1 only records the result; type 2 also toasts on refusal and calls
        // submitOrder on success.
        MemberApi.getInstance().calcRegisterTimeDifference(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                showLimitHint();
                isVipEligible = false;
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                if (!StringUtils.isNumberGreater(stringJson.getData(), "0")) {
                    if (type == 2) {
                        ToastUtils.showLongToastText("该套餐仅限注册日起7天内的金鲸会员购买哦");
                    }
                    isVipEligible = false;
                    showLimitHint();
                } else {
                    isVipEligible = true;
                    if (type == 2) {
                        submitOrder();
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Delivered on the main thread. Event type 1 reloads the detail and, for newcomer packages,
     * checks newcomer status again; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        switch (event.getType()) {
            case 1:
                loadPackageDetail();
                if (isNewcomerExclusive) {
                    checkNewcomerStatus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, dismisses a showing popup, drops pending handler messages and
        // cancels the countdown, so none of them touch views after the activity is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (customServicePopup != null && customServicePopup.isShowing()) {
            customServicePopup.dismiss();
            customServicePopup = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key and onBackPressed both go through exitPage, so an advertisement launch
        // always leads back to MainActivity.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads only when the new intent carries a non-empty id that differs from the current
        // one; the same id, or no id, leaves the page as it is.
        if (intent != null) {
            String id = intent.getStringExtra("keyId");
            if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, packageId)) {
                packageId = id;
                loadPackageDetail();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the customer-service hint one second after every resume; showCustomServiceHint
        // itself checks the stored flag.
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    public void onSure(int position, String tag) {
        // A StatusListener confirmation closes the page through exitPage.
        exitPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the hint popup when the page stops; the popup object is kept so the next
        // onResume can show it again.
        if (customServicePopup != null && customServicePopup.isShowing()) {
            customServicePopup.dismiss();
        }
    }
}
