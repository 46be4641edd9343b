/*
 * Shows one goods item's detail screen and drives buying it. initData shows a loading overlay and
 * posts a delayed handler message that calls loadGoodsDetail. Its success callback runs
 * bindGoodsDetail, which fills the banner, name, prices or price ranges, the rush-purchase block,
 * growth and profit lines, tabs and delivery steps, then reports the chosen prices to the host
 * through GoodsLoadListener. Binding also sets purchase state: selected sku, stock string,
 * quantity, limits, canBuy and the newcomer and rush flags. The click handlers read that state to
 * open AddToCartDialog with an action-type code, and the dialog reports back through onSkuChanged
 * and onCountChanged. A single SpannableStringBuilder is cleared and rebuilt by many helpers, so
 * each styled text must reach its view before the next helper runs.
 */
package com.lantanor.mall.ui.fragment.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.viewpager.ViewPagerForScrollView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.util.DateUtils;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.lantanor.mall.adapter.goods.banner.GoodsBannerAdapter;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.widget.dialog.AddToCartDialog;
import com.lantanor.mall.ui.widget.layout.DeliverProcessLayout;
import com.lantanor.mall.ui.widget.layout.GoodsDetailBottomLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ServiceChatInfoManager;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情
 */
public class GoodsDetailFragment extends BaseFragment implements GoodsDetailBottomLayout.OnGoodsBuyClickListener, AddToCartDialog.AddToCartListener, DialogActionListener, ViewHolderCallback {
    /**
     * Top of the view pager, captured in a runnable posted from initView so it is read after the
     * first layout pass.
     */
    int locationTop;
    private AppCompatImageView backButton;
    private DpTextView titleText;
    private AppBarLayout appBarLayout;
    private BackListener backListener;
    private ConstraintLayout contentLayout;

    private View loadingView;
    private DpTextView vipZoneText;

    //vip可享受福利布局
    private ConstraintLayout profitLayout;
    private DpTextView vipPriceText;
    private LinearLayout growthLayout;
    private ConstraintLayout profitTipLayout;
    private DpTextView tip1Text;
    private DpTextView tip2Text;
    private AppCompatImageView tip1Icon;
    private AppCompatImageView tip2Icon;
    private DpTextView growthText;

    private RecyclerBannerLayout bannerLayout;
    private DpTextView newcomerTipText;
    private DpTextView priceText;
    private BorderTextView originPriceText;
    private DpTextView nameText;
    /**
     * Line count of the goods name measured after layout in bindGoodsDetail; stays 1 until then.
     * hideRushLayout and showRushLayout use the value 1 to decide whether to force the name's line
     * count.
     */
    private int descLineCount = 1;
    private DpTextView tradeTypeText;
    private TabLayout tabLayout;
    private ViewPagerForScrollView viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private DpTextView profitTypeText;
    private DpTextView recommendText;
    private AppCompatImageView expandArrow;
    private DpTextView actionText;
    private DpTextView specText;
    private AppCompatImageView cartIcon;
    private GoodsDetailBottomLayout bottomLayout;
    private GoodsBannerAdapter bannerAdapter;
    private Drawable tradeDrawable;
    private Drawable directDrawable;
    private LinearLayout deliverLayout;
    private DeliverProcessLayout deliverProcessLayout;
    private DpTextView overseasText;
    /**
     * Starts from the "is_from_newer_zone" argument but is overwritten by the server's newcomer
     * flag on every bind, so clicks act on the server value once data has loaded.
     */
    private boolean newcomerExclusive = false;
    /**
     * Set from the argument and also forced to true when the server reports that the item cannot
     * be added to the cart. Either way the bottom bar is in single-buy mode and the buy clicks
     * open the dialog with action type 3.
     */
    private boolean doubleElevenGoods = false;
    /**
     * Order must match the fragments list built in bindGoodsDetail: index 0 is the introduction
     * page, index 1 the question page.
     */
    private String[] tabTitles = new String[]{"商品详情", "常见问题"};
    private GoodsIntroductionFragment introFragment;
    private QuestionFragment questionFragment;
    /**
     * Main-thread message pump for the load flow: what 1 hides the loading overlay and what 2
     * starts the network request. onDestroy clears pending messages and sets the field to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://隐藏loadingView
                    loadingView.setVisibility(View.GONE);
                    break;
                // Posted with an 800 ms delay from initData, so the first request starts after the
                // view setup has finished.
                case 2://加载数据
                    loadGoodsDetail();
                default:
                    break;
            }
        }
    };

    /**
     * @param goodsId          商品ID
     * @param newcomerExclusive 是否为新人专区商品
     * @param doubleElevenGoods 是否为双十一商品
     * @return 详情Fragment
     */
    public static GoodsDetailFragment newInstance(String goodsId,boolean newcomerExclusive,boolean doubleElevenGoods, String from) {
        // Argument keys here must match the ones read in initData. A "from" value of
        // "free_choice_vip_zone" later hides the bottom bar, shows the zone text and selects
        // dialog action type 6.
        Bundle args = new Bundle();
        args.putString("keyGoodsId", goodsId);
        args.putBoolean("is_from_newer_zone", newcomerExclusive);
        args.putBoolean("is_double_eleven_goods", doubleElevenGoods);
        args.putString("KeyFrom", from);

        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Window position of the view pager, filled by the same posted runnable that sets locationTop.
     */
    private int[] locationInWindow = new int[2];

    private String goodsId; //商品ID
    /**
     * Set by selectDefaultSku. setDeliverProcess reads its repository type in the mixed-warehouse
     * case, so selectDefaultSku must run before setDeliverProcess.
     */
    private GoodsDetailJson.GoodsSku firstSku; //用于纪录默认选中的SKU
    /**
     * Starts at 1. Replaced by the purchase-limit lower bound when a limit window is active, and
     * by the dialog's count and sku callbacks.
     */
    private int quantity = 1;  //购买数量
    private List<GoodsDetailJson.GoodsSku> skuList;
    private List<SkuAttribute> attributes;
    private String skuId;  //当前sku
    /**
     * Stock text of the selected sku, empty until a sku is chosen. StringUtils.isPositive on it
     * gates the spec click and the bottom buttons' enabled state.
     */
    private String stocks = "";
    private String imagesUrl;

    private Drawable profitDrawable;
    private Drawable noProfitDrawable;
    private String fromSource;
    private boolean needShowTax;
    /**
     * Merged across all skus by setDeliverProcess: the first non-null sku type is stored, and any
     * later differing type turns it into 5, which then sticks.
     */
    private int repositoryType = -1;  //仓库类型，-1为未确定，5为多仓混合
    /**
     * Set to true only when the warehouses are mixed, at least one sku ships from type 4 and there
     * is more than one sku. Passed to the dialog.
     */
    private boolean needShowTip = false;
    /**
     * Both bounds stay null unless applyPurchaseLimit finds the current time inside the limit
     * window. A null bound is sent to the dialog as an empty string.
     */
    private Integer purchaseLimitUpper;
    private Integer purchaseLimitLower;
    private String brief;
    private RedDotView recommendBadge;
    private AppCompatImageView rushIcon;
    /**
     * True while the goods name is shown at up to 10 lines. Toggled by the arrow and by name
     * clicks.
     */
    private boolean descExpanded = false;

    //抢购布局
    private ConstraintLayout rushLayout;
    private RatioRoundImageView rushImage;
    private DpTextView rushPriceText;
    private BorderTextView rushOriginPriceText;
    private DpTextView countdownText;
    private DpTextView rushTimeText;
    private ViewStub rushViewStub;
    private CountDownTimer countDownTimer;
    /**
     * True when the rush info status is above 0. bindGoodsDetail reads the previous value in its
     * no-rush branch so that the regular price layout is restored only after a rush binding.
     */
    private boolean rushPurchaseActive = false;
    /**
     * Set to false by applyPurchaseLimit when the user's role is not in the allowed list.
     * Add-to-cart and buy clicks then stop with a toast.
     */
    private boolean canBuy = true;
    /**
     * Filled by checkNewcomer. Newcomer-only goods refuse the spec and buy clicks while this is
     * false.
     */
    private boolean newcomerQualified;
    /**
     * True for rush status 1. The buy click then subscribes to a start reminder instead of opening
     * the dialog, and the spec click uses action type 7.
     */
    private boolean rushUpcoming;
    /**
     * Total stock from the response, possibly null. Together with the selected sku's stocks string
     * it decides whether the item counts as sold out.
     */
    private Integer stock;

    //刷新加载数据
    public void reloadGoods(String id) {
        // Loads again right away without the 800 ms delay or the loading overlay. The countdown's
        // onFinish also uses this.
        goodsId = id;
        loadGoodsDetail();
    }

    @Override
    protected int getLayoutId() {
        return 2131493018;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    private FallbackListener fallbackListener;

    public void setFallbackListener(FallbackListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    /**
     * Relies on bannerAdapter, which initBanner creates inside initData, so the base class must
     * call initData before this. Also registers the app bar offset listener that swaps the title
     * and back icon.
     */
    @Override
    protected void bindListeners() {
        specText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        vipZoneText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        bottomLayout.setOnGoodsBuyClickListener(this);
        bannerAdapter.setOnItemClickListener(this);
        recommendText.setOnClickListener(this);
        expandArrow.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // appBarScrollRange stays 0 until the runnable posted in initView has measured it,
                // and this check avoids dividing by zero. Example: range 400 and offset -250 give
                // alpha 0.625, which is above 0.5, so the title text and the alternate back icon
                // are shown.
                if (appBarScrollRange > 0) {
                    float scrollY = 1f * Math.abs(verticalOffset);
                    float alpha = scrollY / appBarScrollRange;
                    if (alpha > 0.5) {
                        titleText.setText(2131690226);
                        backButton.setImageResource(2131558643);
                    } else {
                        titleText.setText("");
                        backButton.setImageResource(2131558459);
                    }
                }
            }
        });
    }

    private int appBarScrollRange;
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onViewClick(View v) {
        // The ids match views bound in initView: back button, expand arrow, goods name, spec text,
        // vip zone text, recommend text and action text.
        switch (v.getId()) {
            case 2131296733://返回
                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
            case 2131296891:
            case 2131298244://展开或收起商品名称
                // Collapsed state shows 2 lines and expanded shows up to 10. The arrow is rotated
                // with the state from before the toggle, so the arrow animation and the line limit
                // stay in step.
                if (descExpanded) {
                    nameText.setMaxLines(2);
                } else {
                    nameText.setMaxLines(10);
                }
                rotateExpandArrow(descExpanded);
                descExpanded = !descExpanded;
                break;
            case 2131297974://选择规格
                // Guests are sent to login. The newcomer flag is forwarded so the login screen
                // knows the visit came from the newcomer zone.
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ToastUtils.showToastText("请先登录");
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    if (newcomerExclusive) {
                        loginIntent.putExtra("is_from_newer_zone", true);
                    }
                    startActivity(loginIntent);
                    return;
                }

                // Requires both the total stock and the selected sku's stock string to be
                // positive. The dialog type is picked by the first match: newcomer 4,
                // no-add-to-cart goods 3, vip-zone source 6, upcoming rush 7, else 1.
                if(stock != null && stock > 0 && StringUtils.isPositive(stocks)) {
                    if(newcomerExclusive && !newcomerQualified) {
                        ToastUtils.showToastText("该商品仅限新用户购买");
                        return;
                    }
                    if(newcomerExclusive) {
                        showAddToCartDialog(4);
                    } else if (doubleElevenGoods){
                        showAddToCartDialog(3);
                    } else if(TextUtils.equals("free_choice_vip_zone", fromSource)) {
                        showAddToCartDialog(6);
                    } else if (rushUpcoming) {
                        showAddToCartDialog(7);
                    } else {
                        showAddToCartDialog(1);
                    }
                } else {
                    ToastUtils.showToastText("商品已售罄");
                }
                break;
            case 2131298132://联系客服
                openCustomerService();
                break;
            case 2131298356://相关种草
                // Guests are sent to login. Otherwise a search-result screen opens with this goods
                // id as relation id, relation type "1" and type 8.
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ToastUtils.showToastText("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
                }
                Intent intent = new Intent(activity, CommonSearchResultActivity.class);
                intent.putExtra("key_relationId", goodsId);
                intent.putExtra("key_relationType", "1");
                intent.putExtra("keyType", 8);
                intent.putExtra("keyTitle", "相关种草");
                startActivity(intent);
                break;
            case 2131298603:
                if (actionListener != null) {
                    actionListener.onAction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rotates the arrow about its centre: a true argument turns it from 180 back to 0 degrees,
     * false from 0 to 180. setFillAfter keeps the end angle, because a view animation does not
     * change the view's own rotation.
     */
    private void rotateExpandArrow(boolean expanded) {
        RotateAnimation animation = new RotateAnimation(
                expanded ? 180 : 0, expanded ? 0 : 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F
        );
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        expandArrow.startAnimation(animation);
    }

    /**
     * Called by AddToCartDialog when the user changes the count. The spec text is refreshed so it
     * shows the new quantity.
     */
    @Override
    public void onCountChanged(int currentNumber) {
        quantity = currentNumber;
        updateSpecText();
    }

    /**
     * The banner adapter can report positions beyond its image count while it loops, so the modulo
     * maps them back. Example: 4 images and adapter position 9 open preview index 1.
     */
    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder vh) {
        previewImage(vh.getAdapterPosition() % bannerAdapter.getDataCount());
    }

    /**
     * activity is assigned inside the first call and then reused by the other drawable lookups.
     * spanBuilder must exist before any binding runs, and the request is only started after the
     * delayed handler message, once these fields are set.
     */
    @Override
    protected void initData() {
        tradeDrawable = ContextCompat.getDrawable(activity = getActivity(), 2131558467);
        directDrawable = ContextCompat.getDrawable(activity, 2131558487);
        profitDrawable = ContextCompat.getDrawable(activity, 2131558522);
        noProfitDrawable = ContextCompat.getDrawable(activity, 2131558462);
        goodsId = getStringArgument("keyGoodsId");
        fromSource = getStringArgumentOrDefault("KeyFrom", "");

        if (getArguments() != null) {
            newcomerExclusive = getArguments().getBoolean("is_from_newer_zone",false);
            doubleElevenGoods = getArguments().getBoolean("is_double_eleven_goods",false);
        }

        spanBuilder = new SpannableStringBuilder();
        initBanner();
        showLoading();
        handler.sendEmptyMessageDelayed(2, 800);
        EventBus.getDefault().register(this);

        // Goods flagged by the argument switch to single-buy mode before any data arrives.
        // bindGoodsDetail can also switch it later.
        if(doubleElevenGoods) {
            // 双十一商品
            bottomLayout.setSingleBuyMode(true, true);
        }
    }

    /**
     * Shared by setPriceSpan, buildBenefitSpan, the countdown ticks and the rush texts. Every user
     * clears text and spans first, so a helper called between building and setText would overwrite
     * the pending text.
     */
    private SpannableStringBuilder spanBuilder;


    /**
     * Builds the looping banner with its adapter and click listener. Nested scrolling on the
     * banner's own RecyclerView is turned off so it does not take part in the surrounding scroll
     * coordination.
     */
    private void initBanner() {
        bannerAdapter = new GoodsBannerAdapter(activity);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setDelayTime(3).setBannerAdapter(bannerAdapter).build();
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }


    /**
     * Extra keys are written into the dialog's own argument bundle before show, so the dialog sees
     * them when it is created. Limit keys are added only for ordinary goods with at least one
     * bound set. Example: upper 5 and lower null give maxCount "5" and minCount "".
     */
    private void showAddToCartDialog(int actionType) {
        AddToCartDialog dialog = AddToCartDialog.newInstance(skuList, skuId, quantity, actionType);
        Bundle bundle = dialog.getArguments();

        if (!newcomerExclusive && !TextUtils.equals("free_choice_vip_zone",fromSource)) {
            // 限购信息
            if ((purchaseLimitUpper != null || purchaseLimitLower != null) && bundle != null) {
                bundle.putString("maxCount", purchaseLimitUpper == null ? "" : String.valueOf(purchaseLimitUpper));
                bundle.putString("minCount", purchaseLimitLower == null ? "" : String.valueOf(purchaseLimitLower));
                bundle.putBoolean("canBuyOrAddToCart", canBuy);
            }
        }
        if (bundle != null) {
            bundle.putString("keyImageUrl", imagesUrl);
            bundle.putBoolean("needShowTax", needShowTax);
            bundle.putBoolean("needShowTip", needShowTip);
            bundle.putString("stock",stocks);
        }
        dialog.show(getChildFragmentManager(), "add_to_cart_dialog");
    }

    /**
     * Ignores positions outside the image list, then opens full-screen preview at that index with
     * all banner URLs.
     */
    private void previewImage(int position) {
        if (ListUtils.isOutOfBounds(bannerAdapter.getImages(), position)) {
            return;
        }
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) bannerAdapter.getImages());
        startActivity(intent);
    }

    /**
     * Binds every view by id. The two posted runnables run after the first layout pass, when
     * getTop and getTotalScrollRange return real sizes.
     */
    @Override
    protected void initView(View rootView) {
        contentLayout = rootView.findViewById(2131296404);
        loadingView = rootView.findViewById(2131296603);
        bannerLayout = rootView.findViewById(2131296326);
        newcomerTipText = rootView.findViewById(2131298401);
        priceText = rootView.findViewById(2131298247);
        originPriceText = rootView.findViewById(2131298246);
        nameText = rootView.findViewById(2131298244);
        tradeTypeText = rootView.findViewById(2131298248);
        tabLayout = rootView.findViewById(2131297891);
        viewPager = rootView.findViewById(2131298825);
        vipZoneText = rootView.findViewById(2131298132);
        profitTypeText = rootView.findViewById(2131298245);
        recommendText = rootView.findViewById(2131298356);
        actionText = rootView.findViewById(2131298603);
        rushViewStub=rootView.findViewById(2131298814);
        cartIcon = rootView.findViewById(2131296885);
        expandArrow = rootView.findViewById(2131296891);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.getLocationInWindow(locationInWindow);
                locationTop = viewPager.getTop();
            }
        });

        specText = rootView.findViewById(2131297974);

        bottomLayout = rootView.findViewById(2131297064);

        deliverLayout = rootView.findViewById(2131296454);
        deliverProcessLayout = rootView.findViewById(2131297063);
        overseasText = rootView.findViewById(2131298194);
        backButton = rootView.findViewById(2131296733);
        titleText = rootView.findViewById(2131298710);
        appBarLayout = rootView.findViewById(2131296296);
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                appBarScrollRange = appBarLayout.getTotalScrollRange();
            }
        });

        profitLayout = rootView.findViewById(2131296389);
        vipPriceText = rootView.findViewById(2131298577);
        growthLayout = rootView.findViewById(2131297057);
        profitTipLayout = rootView.findViewById(2131296401);
        tip1Text = rootView.findViewById(2131298227);
        tip2Text = rootView.findViewById(2131298228);
        tip1Icon = rootView.findViewById(2131296801);
        tip2Icon = rootView.findViewById(2131296802);
        growthText = rootView.findViewById(2131298276);
    }

    /**
     * An empty id shows a toast and sends no request, so the loading overlay stays until something
     * else hides it.
     */
    private void loadGoodsDetail() {
        if (StringUtils.isEmpty(goodsId)) {
            ToastUtils.showToast(2131690828);
            return;
        }
        GoodsApi.getInstance().getGoodsDetail(goodsId, new HttpCallback<GoodsDetailJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                // Failure hides the overlay through the handler. Error code -11 shows a dialog
                // with no title and no cancel button instead of the server message toast.
                handler.sendEmptyMessage(1);

                if (errorBean.code == -11) {
                    MaterialDialog.newInstance(new DialogConfig().setContent(getString(2131690234)).setShowTitle(false)
                            .setShowCancel(false)).show(getChildFragmentManager(), "tips_dialog");
                    return;
                }

                ToastUtils.showToastText(errorBean.message);
            }

            //处理数据
            @Override
            public void onSuccess(GoodsDetailJson goodsDetailJson) {
                bindGoodsDetail(goodsDetailJson.getData());
            }

            //完成后
            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Applies one detail response to the whole screen. Sections run in a fixed order: sku and
     * stock first, because price, button and delivery code depend on the selected sku; name and
     * rush layout next; then prices, tabs, purchase limits, icons, badges and delivery.
     * needShowTax is true only for goods with supplier type other than "1", trade type "1" and at
     * least one sku.
     */
    private void bindGoodsDetail(GoodsDetailJson.GoodsDetailData data) {
        //判断是否需要显示含税几何栏
        needShowTax = !TextUtils.equals("1", data.getSupplierType()) && "1".equals(data.getTradeType())
                && !ListUtils.isEmpty(data.getSkuEntityList());

        // skuList and stock must be set before selectDefaultSku, which reads both to pick the
        // first sku in stock.
        skuList = data.getSkuEntityList();
        stock = data.getStock();
        selectDefaultSku();

        // The server's "false" for add-to-cart switches the bottom bar to single-buy mode and
        // reuses the double-eleven flag, so later buy clicks use dialog action type 3.
        if(TextUtils.equals("false", data.getIsCanAddPurchase())) {
            if(!doubleElevenGoods) {
                bottomLayout.setSingleBuyMode(true, true);
                doubleElevenGoods = true;
            }
        }

        //判断是否属于选品专区商品
        if (TextUtils.equals("free_choice_vip_zone", fromSource)) {
            // Vip-zone goods have no bottom buy bar. The zone text is shown instead, and its click
            // opens customer service.
            bottomLayout.setVisibility(View.GONE);
            vipZoneText.setVisibility(View.VISIBLE);
        } else {
            vipZoneText.setVisibility(View.GONE);
        }

        // Only role "0" with non-empty profit tips gets the membership-savings line.
        if(TextUtils.equals("0",UserManager.getInstance().getRoleId()) && !TextUtils.isEmpty(data.getProfitTips())) {//普通用户单独处理
            profitLayout.setVisibility(View.VISIBLE);
            // Keeps the first comma-separated entry and turns full-width yen signs into ¥. The
            // amount is the text after the last ¥. Example: "¥99.00¥10.00,x" gives a profitPrice
            // of "¥99.00" and an amount of "10.00".
            String profitString = data.getProfitTips().split(",")[0].replace("\uffe5", "\u00a5");
            String profitPrice = profitString.substring(0, profitString.lastIndexOf("\u00a5"));

            spanBuilder.clearSpans();
            spanBuilder.clear();
            spanBuilder.append("成为金鲸会员立省\t");
            // The serif span starts at the yen sign, so it covers the sign and the amount but not
            // the prefix text.
            int middle = spanBuilder.length();
            spanBuilder.append("¥").append(StringUtils.formatPrice(profitString.substring(profitPrice.length() + 1)));
            spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), Typeface.SERIF), middle, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipPriceText.setText(spanBuilder);
        } else {
            profitLayout.setVisibility(View.GONE);
        }

        // Any logged-in role sees the growth line. More than one sku uses the "up to" wording.
        // Only the number gets the colour and serif spans, with start and end taken around it.
        if(!TextUtils.isEmpty(UserManager.getInstance().getRoleId())) {//已有用户角色
            growthLayout.setVisibility(View.VISIBLE);
            spanBuilder.clear();
            spanBuilder.clearSpans();
            if(ListUtils.getSize(data.getSkuEntityList()) > 1) {
                spanBuilder.append("最高可获得\t");
            } else {
                spanBuilder.append("下单可获得 ");
            }
            int start = spanBuilder.length();
            spanBuilder.append(StringUtils.formatNumber(StringUtils.formatNumber(data.getMaxGrowthValue())));
            int end = spanBuilder.length();
            spanBuilder.append(" 成长值");
            spanBuilder.setSpan(new ForegroundColorSpan(
                            ColorUtils.getColor(activity, 2131099816)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(
                    new CustomTypefaceSpan(spanBuilder.toString(), Typeface.SERIF), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            growthText.setText(spanBuilder);

            // Role "0" never sees the profit tips. Other roles get tips 1, 2 and 4, and the fourth
            // is passed to showProfitTips as its third argument.
            if(TextUtils.equals("0", UserManager.getInstance().getRoleId())) {//普通用户不显示
                profitTipLayout.setVisibility(View.GONE);
            } else {
                showProfitTips(StringUtils.toStringValue(data.getProfitTip1()), StringUtils.toStringValue(data.getProfitTip2()),
                               StringUtils.toStringValue(data.getProfitTip4()));
            }
        } else {
            growthLayout.setVisibility(View.GONE);
        }

        //轮播图
        if (!StringUtils.isEmpty(data.getPic())) {
            // The pic field is a semicolon-separated URL list. Example: "a.jpg;b.jpg" gives two
            // banner pages. An empty field leaves the previous images in place.
            bannerAdapter.setImages(Arrays.asList(data.getPic().split(";")));
            bannerLayout.refresh();
        }

        // The line count is only valid after layout, hence the post. Names over 2 lines are cut to
        // 2 and get the arrow, and the name itself becomes clickable through the same click case.
        nameText.post(new Runnable() {
            @Override
            public void run() {
                descLineCount = nameText.getLineCount();
                if (nameText.getLineCount() > 2) {
                    nameText.setMaxLines(2);
                    expandArrow.setVisibility(View.VISIBLE);
                    nameText.setOnClickListener(GoodsDetailFragment.this);
                }
            }
        });

        imagesUrl = data.getImages();

        //判断是否有抢购商品
        if (TextUtils.equals("true", data.getIsRushPurchase()) && data.getRushPurchaseGoodsInfoDto() != null) {
            // Any status above 0 counts as an active rush. Null or 0 leaves it false, and
            // bindRushPurchase then hides the rush block.
            rushPurchaseActive = data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0;

            try {
                // ViewStub.inflate throws once the stub has already been replaced. On a reload the
                // catch branch therefore rebinds with the views found on the first inflate.
                View rush = rushViewStub.inflate();
                rushLayout = rush.findViewById(2131296415);
                rushPriceText = rush.findViewById(2131298523);
                rushOriginPriceText = rush.findViewById(2131298428);
                countdownText = rush.findViewById(2131298143);
                rushTimeText = rush.findViewById(2131298223);
                rushImage = rush.findViewById(2131296754);
                rushIcon = rush.findViewById(2131296887);

                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            } catch (Exception e) {
                bindRushPurchase(data.getRushPurchaseGoodsInfoDto());
            }

            // Hides the regular price views and rearranges the constraints around the rush block
            // whenever the server flags a rush.
            hideRushLayout();
        } else {
            // With no rush the block is hidden. If the previous binding had an active rush,
            // showRushLayout restores the regular price views and constraints before the flag is
            // reset.
            if(rushLayout != null) rushLayout.setVisibility(View.GONE);
            if(rushPurchaseActive) {
                showRushLayout();
            }
            rushPurchaseActive = false;
        }

        //判断是否为新用户商品
        newcomerExclusive = TextUtils.equals("true", data.getIsNewcomerExclusive());
        // The spu name is appended twice and the image span covers the first copy, so the badge
        // replaces that copy. Example: "Tea" becomes "Tea\t\tTea" with characters 0–3 drawn as the
        // badge. Logged-in users are checked for newcomer status immediately.
        if(newcomerExclusive) {
            spanBuilder.clear();
            spanBuilder.clearSpans();
            String goodsName = data.getSpuName();
            Drawable drawable = ContextCompat.getDrawable(activity, 2131558895);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spanBuilder.append(goodsName).append("\t\t").append(goodsName);
            VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);
            spanBuilder.setSpan(span, 0, goodsName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameText.setText(spanBuilder);
            bottomLayout.setSingleBuyMode(true, true);

            if(!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                checkNewcomer();
            }
        } else if (rushPurchaseActive) {
            spanBuilder.clear();
            spanBuilder.clearSpans();
            String goodsName = data.getSpuName();
            Drawable drawable;
            if(data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() == 1) {
                drawable = ContextCompat.getDrawable(activity, 2131558552);
            } else {
                drawable = ContextCompat.getDrawable(activity, 2131558920);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spanBuilder.append(goodsName).append(" ").append(goodsName);
            VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);
            spanBuilder.setSpan(span, 0, goodsName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameText.setText(spanBuilder);
        } else {
            nameText.setText(data.getSpuName());
        }

        // priceOld and priceNew are the values reported to the host through onGoodsLoaded. Every
        // branch below assigns priceNew.
        String priceOld = "0.00";
        String priceNew;

        if(!ListUtils.isEmpty(data.getSkuEntityList())) {
            if (data.getSkuEntityList().size() == 1) {
                //单个规格商品只显示单规格原价以及今日社群价，抢购时显示抢购价
                if (rushPurchaseActive) {
                    // A single sku during a rush prefers the rush info's activity prices, but only
                    // when both are present. Otherwise it falls back field by field to the sku's
                    // price or rush price, then to the share prices.
                    if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) && !TextUtils.isEmpty(
                                    data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                        priceOld = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                        priceNew = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                    } else {
                        if (!TextUtils.isEmpty(data.getSkuEntityList().get(0).getPrice())) {
                            priceOld = data.getSkuEntityList().get(0).getPrice();
                        } else {
                            priceOld = data.getShareUnderlinedPrice();
                        }

                        if (!TextUtils.isEmpty(data.getSkuEntityList().get(0).getRushPurchasePrice())) {
                            priceNew = data.getSkuEntityList().get(0).getRushPurchasePrice();
                        } else {
                            priceNew = data.getSharePrice();
                        }
                    }
                } else {
                    // Outside a rush the share prices win over the sku's own prices, each field
                    // checked on its own.
                    if (!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                        priceOld = data.getShareUnderlinedPrice();
                    } else {
                        priceOld = data.getSkuEntityList().get(0).getOriPrice();
                    }

                    if (!TextUtils.isEmpty(data.getSharePrice())) {
                        priceNew = data.getSharePrice();
                    } else {
                        priceNew = data.getSkuEntityList().get(0).getPrice();
                    }
                }

                // The current price is sized over its integer part at 25sp and the old price over
                // its whole number at 13sp. During a rush they go into the rush block's views
                // instead of the regular ones.
                if (rushPurchaseActive) {
                    setPriceSpan(rushPriceText, priceNew, ScreenUtils.sp2px(activity, 25), false);
                    setPriceSpan(rushOriginPriceText, priceOld, ScreenUtils.sp2px(activity, 13), true);
                } else {
                    setPriceSpan(priceText, priceNew, ScreenUtils.sp2px(activity, 25), false);
                    setPriceSpan(originPriceText, priceOld, ScreenUtils.sp2px(activity, 13), true);
                }
            } else {
                //多个规格商品显示规格价格区间以及日常价格
                String od1 = "", od2 = "", npr1 = "", npr2 = "";
                // Scans all skus for the lowest and highest current price (npr1, npr2) and old
                // price (od1, od2). For a rush sku the current price is its rush price and the old
                // price its regular price; otherwise they are price and oriPrice. Example: skus
                // (30, 40) and (20, 25) give npr1 20, npr2 30, od1 25, od2 40.
                int position = 0;

                for (int i = 0; i < data.getSkuEntityList().size(); i++) {
                    GoodsDetailJson.GoodsSku goodsSku = data.getSkuEntityList().get(i);

                    // A sku counts as rushing only with the string flag "true" and a non-null,
                    // non-zero status.
                    boolean rush = TextUtils.equals("true", goodsSku.getIsRushPurchase()) && goodsSku.getRushPurchaseStatus() != null && goodsSku.getRushPurchaseStatus() != 0;
                    if (TextUtils.isEmpty(npr1)) {
                        npr1 = rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                        position = i;
                    } else {
                        if(StringUtils.isGreaterThan(npr1, rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice())) {
                            npr1 = rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                        }
                        if(StringUtils.isGreaterThan(npr1, rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice())) {
                           position = i;
                        }
                    }
                    if (TextUtils.isEmpty(od1)) {
                        od1 = rush ? goodsSku.getPrice() : goodsSku.getOriPrice();
                    } else {
                        if (StringUtils.isGreaterThan(od1, rush ? goodsSku.getPrice() : goodsSku.getOriPrice())) {
                            od1 = rush ? goodsSku.getPrice() : goodsSku.getOriPrice();
                        }
                    }

                    if (TextUtils.isEmpty(npr2)) {
                        npr2 = rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                    } else {
                        if (StringUtils.isGreaterThan(rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice(), npr2)) {
                            npr2 = rush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                        }
                    }
                    if (TextUtils.isEmpty(od2)) {
                        od2 = rush ? goodsSku.getPrice() : goodsSku.getOriPrice();
                    } else {
                        if (StringUtils.isGreaterThan(rush ? goodsSku.getPrice() : goodsSku.getOriPrice(), od2)) {
                            od2 = rush ? goodsSku.getPrice() : goodsSku.getOriPrice();
                        }
                    }
                }

                // During a rush the old price comes from the rush info when present, else from the
                // sku at position.
                if (rushPurchaseActive) {
                    if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice())) {
                        setPriceSpan(rushOriginPriceText, StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()),
                                ScreenUtils.sp2px(activity, 13), true);
                        priceOld = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice());
                    } else {
                        setPriceSpan(rushOriginPriceText, StringUtils.formatPrice(data.getSkuEntityList().get(position).getPrice()),
                                ScreenUtils.sp2px(activity, 13), true);
                        priceOld = StringUtils.formatPrice(data.getSkuEntityList().get(position).getPrice());
                    }
                    // Equal lowest and highest prices show a single rush price. Otherwise the text
                    // becomes "¥<price>\t起", with the integer part enlarged.
                    if (StringUtils.isEqualValue(npr1, npr2)) {
                        if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                            setPriceSpan(rushPriceText, StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice()),
                                    ScreenUtils.sp2px(activity, 25), false);
                            priceNew = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
                        } else {
                            setPriceSpan(rushPriceText, StringUtils.formatPrice(data.getSkuEntityList().get(position).getRushPurchasePrice()), ScreenUtils.sp2px(activity, 25), false);
                            priceNew = StringUtils.formatPrice(data.getSkuEntityList().get(position).getRushPurchasePrice());
                        }
                    } else {
                        spanBuilder.clearSpans();
                        spanBuilder.clear();
                        spanBuilder.append("¥");

                        int halfPlus = spanBuilder.length();
                        if (data.getRushPurchaseGoodsInfoDto() != null && !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice())) {
                            spanBuilder.append(StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice()));
                            priceNew = StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
                        } else {
                            spanBuilder.append(StringUtils.formatPrice(data.getSkuEntityList().get(position).getRushPurchasePrice()));
                            priceNew = StringUtils.formatPrice(data.getSkuEntityList().get(position).getRushPurchasePrice());
                        }
                        // Index of the last decimal point, so the 25sp span covers only the
                        // integer digits. Example: "¥19.90\t起" gives halfPlus 1 and a point at
                        // index 3, so the span covers "19".
                        int fullLength = spanBuilder.toString().lastIndexOf(".");
                        spanBuilder.append("\t起");
                        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(activity, 25)), halfPlus, fullLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        rushPriceText.setText(spanBuilder);
                    }
                } else {
                    // Outside a rush, differing bounds show "¥low-high". The size spans start at
                    // index 1 so the yen sign keeps the view's own size, and the dash between
                    // halfPlus and halfMinus is also left unsized.
                    if (StringUtils.isEqualValue(od1, od2)) {
                        setPriceSpan(originPriceText, od1, ScreenUtils.sp2px(activity, 13), true);
                    } else {
                        SpannableStringBuilder orBuilder = new SpannableStringBuilder();
                        orBuilder.append("¥");
                        orBuilder.append(StringUtils.formatPrice(od1));
                        int halfPlus = orBuilder.length();
                        orBuilder.append("-");
                        int halfMinus = orBuilder.length();
                        orBuilder.append(StringUtils.formatPrice(od2));
                        int fullLength = orBuilder.length();

                        orBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxSystem(13)), 1, halfPlus, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        orBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxSystem(13)), halfMinus, fullLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        originPriceText.setText(orBuilder);
                    }
                    // The host receives the share prices when present, otherwise the formatted
                    // lowest old and current prices from the scan.
                    if(!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                        priceOld = data.getShareUnderlinedPrice();
                    } else {
                        priceOld = StringUtils.formatPrice(od1) + "";
                    }

                    if (StringUtils.isEqualValue(npr1, npr2)) {
                        setPriceSpan(priceText, npr1, ScreenUtils.sp2px(activity, 25), false);
                    } else {
                        SpannableStringBuilder npBuilder = new SpannableStringBuilder();
                        npBuilder.append("¥");
                        npBuilder.append(StringUtils.formatPrice(npr1) + "");
                        int halfPlus = npBuilder.length();
                        npBuilder.append("-");
                        int halfMinus = npBuilder.length();
                        npBuilder.append(StringUtils.formatPrice(npr2) + "");
                        int fullLength = npBuilder.length();

                        npBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxSystem(20)), 1, halfPlus, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        npBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxSystem(20)), halfMinus, fullLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        priceText.setText(npBuilder);
                    }
                    if(!TextUtils.isEmpty(data.getSharePrice())) {
                        priceNew = data.getSharePrice();
                    } else {
                        priceNew = StringUtils.formatPrice(npr1)+ "";
                    }
                }

            }
        } else {
            // Goods with no skus show zero prices. The rush old-price view gets plain text with no
            // size span.
            if (rushPurchaseActive) {
                setPriceSpan(rushPriceText, "0.00", ScreenUtils.sp2px(activity, 22), false);
                rushOriginPriceText.setText("¥0.00");
            } else {
                setPriceSpan(priceText, "0.00", ScreenUtils.sp2px(activity, 22), false);
                setPriceSpan(originPriceText, "0.00", ScreenUtils.sp2px(activity, 13), false);
            }

            priceNew = "0.00";
        }

        // The interface names these values rush-purchase prices, but every branch passes its
        // chosen old and current price here.
        if (loadListener != null) {
            loadListener.onGoodsLoaded(data, priceOld, priceNew);
        }

        brief = data.getBrief();
        //添加详情Fragment
        if (introFragment == null) {
            introFragment = GoodsIntroductionFragment.newInstance(data.getContent());
            fragments.add(introFragment);
            questionFragment = QuestionFragment.newInstance(data.getContent());
            fragments.add(questionFragment);
            initTabs();
        }

        //不是游客
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            //用户角色限制
            applyPurchaseLimit(data);
        }

        // Goods with trade type "1" and supplier type other than "1" show the cart icon, or the
        // rush icon in its place during a rush. Other goods hide both.
        if (!TextUtils.equals("1", data.getSupplierType()) && "1".equals(data.getTradeType())) {
            if (rushPurchaseActive) {
                rushIcon.setVisibility(View.VISIBLE);
                cartIcon.setVisibility(View.GONE);
            } else {
                cartIcon.setVisibility(View.VISIBLE);
            }
        } else {
            cartIcon.setVisibility(View.GONE);
            if(rushIcon!=null) {
                rushIcon.setVisibility(View.GONE);
            }
        }

        //关闭loading
        handler.sendEmptyMessage(1);

        // The button state follows the selected sku's stock string, not the total stock.
        if (!StringUtils.isPositive(stocks)) {
            bottomLayout.setAddCartBtnSoldOutState(true);
            bottomLayout.setButtonEnable(false);
        } else {
            bottomLayout.setButtonEnable(true);
        }

        //设置推荐标签
        if (data.getRecommendCount() != null && data.getRecommendCount() > 0) {
            // The badge view is created once and reused on reloads. Counts below 10 use 10sp text
            // on a 12dp badge; larger counts use 8sp on 18dp. Example: 7 gives 10sp and 12dp, 15
            // gives 8sp and 18dp.
            if (recommendBadge == null) {
                recommendBadge = new RedDotView(activity);
            }
            recommendBadge.setTargetView(recommendText);
            recommendBadge.setBadgeCount(data.getRecommendCount());
            recommendBadge.setGravity(Gravity.CENTER);

            recommendBadge.setHeight(ScreenUtils.dp2px(activity, 12));
            if (data.getRecommendCount() < 10) {
                recommendBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                recommendBadge.setWidth(ScreenUtils.dp2px(activity, 12));
            } else {
                recommendBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                recommendBadge.setWidth(ScreenUtils.dp2px(activity, 18));
            }

            recommendBadge.setRedHotViewGravity(Gravity.START);
            recommendBadge.setBadgeMargin(15, 0, 0, 0);
            recommendBadge.setTypeface(Typeface.DEFAULT);
            recommendBadge.setBadgeBackground(12, ContextCompat.getColor(activity, 2131099947));
        } else if (recommendBadge != null) {
            recommendBadge.setBadgeCount(0);
        }

        //设置利润标签
        if (TextUtils.equals("1", data.getProfitType())) {
            // Profit type "1" picks one label and icon pair; any other value picks the other.
            profitTypeText.setText(2131689844);
            profitTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(profitDrawable, null, null, null);
        } else {
            profitTypeText.setText(2131690473);
            profitTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(noProfitDrawable, null, null, null);
        }
        //判断是否为保税仓商品
        if ("1".equals(data.getTradeType())) {
            // Trade type "1" shows the delivery row and computes its steps from the skus. Other
            // trade types hide the row.
            tradeTypeText.setText(2131690062);
            tradeTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(tradeDrawable, null, null, null);
            deliverLayout.setVisibility(View.VISIBLE);
            setDeliverProcess(skuList);
        } else {
            tradeTypeText.setText(2131690030);
            tradeTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(directDrawable, null, null, null);
            deliverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for logged-in users. If a role list is given, the numeric role must be in it or
     * canBuy becomes false. Because canBuy is never set back to true here, it keeps the last false
     * result for later reloads.
     */
    private void applyPurchaseLimit(GoodsDetailJson.GoodsDetailData data) {
        if (!ListUtils.isEmpty(data.getPurchaseLimitRoleInfo())) {
            int current = Integer.parseInt(UserManager.getInstance().getRoleId());
            if (!data.getPurchaseLimitRoleInfo().contains(current)) {
                canBuy = false;
            }
        }

        String endTimeText = data.getPurchaseLimitEndTime(), startTimeText = data.getPurchaseLimitStartTime();
        // Missing times stay 0. A missing end time therefore makes the window check fail, while a
        // missing start time leaves the window open from the start. Example: start 0 and end
        // tomorrow count as active now.
        long endTime = 0, startTime = 0;
        if (!TextUtils.isEmpty(endTimeText)) {
            endTime = DateUtils.parseToMillis(endTimeText);
        }
        if (!TextUtils.isEmpty(startTimeText)) {
            startTime = DateUtils.parseToMillis(startTimeText);
        }
        //有效期判断
        if (System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime) {
            // Inside the window both bounds are kept for the dialog, and the quantity starts at
            // the lower bound.
            purchaseLimitUpper = data.getPurchaseLimitUpper();
            purchaseLimitLower = data.getPurchaseLimitLower();
            quantity = data.getPurchaseLimitLower();
        }
    }

    /**
     * Connects the two tab fragments to the pager. The page views are registered with the custom
     * pager, and on tab selection resetHeight runs before the page switch so the pager takes the
     * selected page's height.
     */
    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setViewForPosition(introFragment.getRootView(), 0);
        viewPager.setViewForPosition(questionFragment.getRootView(), 1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                viewPager.resetHeight(pos);
                viewPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Puts the regular price views back after a rush binding. A name that measured 1 line but now
     * spans 2 is set back to 1 line, undoing hideRushLayout. The action text is pinned to the top
     * end of the content with 16dp margins, and the next block is placed below it or below the
     * other anchor depending on profitLayout visibility.
     */
    private void showRushLayout() {
        priceText.setVisibility(View.VISIBLE);
        originPriceText.setVisibility(View.VISIBLE);
        if(nameText.getLineCount() == 2 && descLineCount == 1) {
            nameText.setLines(1);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        set.clear(2131298603);
        set.connect(2131298603, ConstraintSet.TOP, 2131296404, ConstraintSet.TOP);
        set.connect(2131298603, ConstraintSet.END, 2131296404, ConstraintSet.END);
        set.constrainHeight(2131298603, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        set.constrainWidth(2131298603, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        set.setMargin(2131298603, ConstraintSet.END, ScreenUtils.dp2px(activity, 16));
        set.setMargin(2131298603, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));

        // The constraints are cloned from the current layout, so only the cleared views change.
        // Everything else keeps its existing constraints when the set is applied.
        if(profitLayout.getVisibility() == View.VISIBLE) {
            set.clear(2131296389);
            set.connect(2131296389, ConstraintSet.TOP, 2131298603, ConstraintSet.BOTTOM);
            set.connect(2131296389, ConstraintSet.LEFT, 2131296404, ConstraintSet.LEFT);
            set.connect(2131296389, ConstraintSet.RIGHT, 2131296404, ConstraintSet.RIGHT);
            set.constrainHeight(2131296389, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131296389, 0);
            set.setMargin(2131296389, ConstraintSet.LEFT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131296389, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131296389, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));
        } else {
            set.clear(2131297958);
            set.connect(2131297958, ConstraintSet.TOP, 2131296559, ConstraintSet.BOTTOM);
            set.connect(2131297958, ConstraintSet.LEFT, 2131296404, ConstraintSet.LEFT);
            set.connect(2131297958, ConstraintSet.RIGHT, 2131296404, ConstraintSet.RIGHT);
            set.constrainHeight(2131297958, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131297958, 0);
            set.setMargin(2131297958, ConstraintSet.LEFT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));
        }
        set.applyTo(contentLayout);
    }

    /**
     * Writes "¥" plus the formatted price through the shared builder and sizes the digits after
     * the yen sign. With setTotal false the span stops at the last decimal point, so the formatted
     * price must contain one. Example: "12.5" formatted as "12.50" gives "¥12.50" with span 1–3;
     * with setTotal it is 1–6.
     */
    private void setPriceSpan(TextView textView, String priceText, int pxSize, boolean setTotal) {
        spanBuilder.clearSpans();
        spanBuilder.clear();
        spanBuilder.append("¥");
        int location = spanBuilder.length();
        spanBuilder.append(StringUtils.formatPrice(priceText));
        int lastLength = setTotal ? spanBuilder.length() : spanBuilder.toString().lastIndexOf(".");
        spanBuilder.setSpan(new AbsoluteSizeSpan(pxSize), location, lastLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    // 默认选中第一个有库存的SKU
    private void selectDefaultSku() {
        // Picks the first sku whose stock string is positive, but only when the total stock is
        // positive; otherwise index 0. Example: stocks "0", "3", "5" select index 1. If every sku
        // is empty, the loop ends at size and the index falls back to 0.
        if(ListUtils.isEmpty(skuList)) return;
        int index = 0;
        if(stock != null && stock > 0) {
            for (GoodsDetailJson.GoodsSku sku : skuList) {
                if(StringUtils.isPositive(sku.getStocks())) {
                    break;
                }
                index++;
            }
            if(index == skuList.size()) {
                // 都卖完了
                if(!StringUtils.isPositive(skuList.get(index - 1).getStocks())) {
                    index = 0;
                }
            }
        }
        if(ListUtils.isOutOfBounds(skuList, index)) {
            return;
        }
        GoodsDetailJson.GoodsSku currentSku = skuList.get(index);
        firstSku = currentSku;
        skuId = currentSku.getSkuId();
        stocks = currentSku.getStocks();

        // Full-width colon and semicolon are turned into ASCII before splitting. Example:
        // "Color：Red；Size：L" gives attributes (Color, Red, 0) and (Size, L, 1). Pairs that do not
        // split into exactly two parts are skipped and do not advance idx.
        if(!StringUtils.isEmpty(currentSku.getProperties())) {
            attributes = new ArrayList<>();
            String s = currentSku.getProperties()
                    .replace("\uff1a", ":")
                    .replace("\uff1b", ";");
            String[] split = s.split(";");
            int idx = 0;
            for (String split1 : split) {
                if (StringUtils.isEmpty(split1)) {
                    continue;
                }
                String[] split2 = split1.split(":");
                if(ListUtils.getArrayLength(split2) == 2){
                    String title = split2[0];
                    String value = split2[1];
                    attributes.add(new SkuAttribute(title, value, idx));
                    idx++;
                }
            }

            // The spec text is only refreshed here when the sku has properties. Otherwise it keeps
            // its previous text until a dialog callback.
            updateSpecText();
        }
    }

    //刷新规格文本
    private void updateSpecText() {
        // Values are joined with "/" and the trailing slash removed, then the quantity and the
        // unit are added. Example: Red, L and quantity 2 give "Red/L 2件". No attributes give "2件".
        String txt = joinAttributeValues(attributes);
        if (!TextUtils.isEmpty(txt) && txt.endsWith("/")) {
            txt = txt.substring(0, txt.length() - 1);
        }

        specText.setText((StringUtils.isEmpty(txt) ? "" : txt + " ") + quantity + "件");
    }


    /**
     * Leaves its result in the shared spanBuilder, so callers read it right away. Type 3 uses the
     * discount prefix and the others the "up to" prefix. Types 1 and 2 add a suffix. Colour and
     * serif spans cover only "¥amount" between start and mid.
     */
    private void buildBenefitSpan(String benefitAmount, int profitType) {
        spanBuilder.clear();
        spanBuilder.clearSpans();

        if(profitType == 3) {
            spanBuilder.append("当前身份可优惠 ");
        }else {
            spanBuilder.append("最高可得 ");
        }

        int start = spanBuilder.length();
        spanBuilder.append("¥").append(StringUtils.formatPrice(benefitAmount));
        int mid = spanBuilder.length();
        if(profitType == 1) {
            spanBuilder.append(" 回款");
        } else if (profitType == 2) {
            spanBuilder.append(" 分润");
        }
        spanBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activity, 2131099981)), start, mid, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), Typeface.SERIF),
                start, mid, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showProfitTips(String profitTip1, String profitTip2, String profitTip3) {
        // All three tips empty hides the tip block.
        if(TextUtils.isEmpty(profitTip1) && TextUtils.isEmpty(profitTip2) && TextUtils.isEmpty(profitTip3)) {
            profitTipLayout.setVisibility(View.GONE);
        } else {
            profitTipLayout.setVisibility(View.VISIBLE);
            LogUtils.debug("user_role", UserManager.getInstance().getRoleId());
            // Role "11" shows its discount tip from the third value with type 3. Roles numerically
            // below 11 show the first value as type 2.
            if(TextUtils.equals("11", UserManager.getInstance().getRoleId())) {
                tip1Icon.setImageResource(2131558798);
                buildBenefitSpan(profitTip3, 3);
                tip1Text.setText(spanBuilder);
            } else if (StringUtils.isLessThan(UserManager.getInstance().getRoleId(), 11)){
                tip1Icon.setImageResource(2131558831);
                buildBenefitSpan(profitTip1, 2);
                tip1Text.setText(spanBuilder);
            }

            // The second tip line appears only for roles below 11 with a non-empty second tip.
            // Otherwise its icon and text are hidden.
            if(StringUtils.isLessThan(UserManager.getInstance().getRoleId(), 11) && !TextUtils.isEmpty(profitTip2)) {
                tip2Icon.setImageResource(2131558786);
                buildBenefitSpan(profitTip2, 1);
                tip2Text.setText(spanBuilder);
            } else {
                tip2Icon.setVisibility(View.GONE);
                tip2Text.setVisibility(View.GONE);
            }
        }


    }

    //预约开抢提醒
    private void subscribeRemind() {
        // Guests go to login. Otherwise the reminder request is sent behind the loading indicator,
        // which onComplete removes after either outcome.
        if(TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        showLoading();

        ApiClient.getInstance().addRemind(1, goodsId, new HttpCallback<StringJson, ApiErrorBean<Integer,String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(StringJson message) {
                // On success a centred long toast shows a custom inflated layout instead of plain
                // text.
                View subscribeToast = getLayoutInflater().inflate(2131493244, null);
                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(subscribeToast);

                toast.show();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fills the rush block from the rush info. Status 1 is upcoming and status 2 is selling; other
     * non-zero statuses only keep the flag values set elsewhere. Each branch sets the bottom buy
     * button, the background image, the time line and a countdown.
     */
    private void bindRushPurchase(GoodsDetailJson.RushPurchaseGoodsInfoDto purchaseGoodsInfoDto) {
        if(purchaseGoodsInfoDto == null || purchaseGoodsInfoDto.getRushPurchaseStatus() == null || purchaseGoodsInfoDto.getRushPurchaseStatus() == 0) {
            rushLayout.setVisibility(View.GONE);
            return;
        }


        if(purchaseGoodsInfoDto.getRushPurchaseStatus() == 1) {
            // 即将开抢
            rushUpcoming = true;
            // With stock, the buy button text is built in the shared builder: the caption is
            // appended twice and the image span replaces the first copy. Without stock, the cart
            // button shows its sold-out state.
            if(stock != null && stock > 0) {
                spanBuilder.clear();
                spanBuilder.clearSpans();

                spanBuilder.append("开售提醒");
                int endLength = spanBuilder.length();
                spanBuilder.append("\t\t开售提醒");

                Drawable drawable = ContextCompat.getDrawable(activity, 2131558513);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(drawable);

                spanBuilder.setSpan(span, 0, endLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottomLayout.setBuyButtonText(spanBuilder);
            } else {
                bottomLayout.setAddCartBtnSoldOutState(true);
            }

            ImageLoader.loadImage(activity, rushImage, purchaseGoodsInfoDto.getPreheatAtmospherePic());

            if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getStartSaleContent())) {
                rushTimeText.setText(purchaseGoodsInfoDto.getStartSaleContent());
            } else if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getStartTime())){
                // Reads fixed character positions 5–7, 8–10 and 10–15 of the trimmed start time as
                // month, day and time, so the server string must use a fixed-width layout.
                String startTime = purchaseGoodsInfoDto.getStartTime();
                String month = startTime.trim().substring(5, 7);
                String day = startTime.trim().substring(8, 10);
                String time = startTime.trim().substring(10, 15);
                spanBuilder.clear();
                spanBuilder.clearSpans();
                spanBuilder.append(month).append("月").append(day).append("日\t").append(time).append("开售");
                rushTimeText.setText(spanBuilder);
            } else {
                rushTimeText.setVisibility(View.GONE);
            }
            // The start timestamp is used as a countdown duration. When it runs out the goods
            // reload.
            if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getStartTimeStamp())) {
                startCountDown(purchaseGoodsInfoDto.getStartTimeStamp(), 1);
            }
        } else if (purchaseGoodsInfoDto.getRushPurchaseStatus() == 2){
            // 正在抢购
            rushUpcoming = false;
            // Selling with stock shows the buy caption from resources. Without stock the buttons
            // go to sold-out and are disabled.
            if(stock != null && stock > 0) {
                bottomLayout.setBuyButtonText(getString(2131689985));
            } else {
                bottomLayout.setAddCartBtnSoldOutState(true);
                bottomLayout.setButtonEnable(false);
            }
            ImageLoader.loadImage(activity, rushImage, purchaseGoodsInfoDto.getRushPurchaseAtmospherePic());
            if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getEndSaleContent())) {
                rushTimeText.setText(purchaseGoodsInfoDto.getEndSaleContent());
            } else if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getEndTime())) {
                // Same fixed-position parsing as the start time, with the end caption.
                String endTime = purchaseGoodsInfoDto.getEndTime();
                String month = endTime.trim().substring(5, 7);
                String day = endTime.trim().substring(8, 10);
                String time = endTime.trim().substring(10, 15);
                spanBuilder.clear();
                spanBuilder.clearSpans();
                spanBuilder.append(month).append("月").append(day).append("日\t").append(time).append("结束");
                rushTimeText.setText(spanBuilder);
            } else {
                rushTimeText.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(purchaseGoodsInfoDto.getEndTimeStamp())) {
               startCountDown(purchaseGoodsInfoDto.getEndTimeStamp(), 2);
            }

        }
    }

    /**
     * Parses the timestamp as milliseconds to count down, adds 600 ms and ticks once per second.
     * Example: "5000" runs about 5.6 seconds. Each tick rewrites the shared builder with the
     * remaining time; onFinish reloads the goods, which may start a new timer.
     */
    private void startCountDown(String timestamp, int type) {
        countDownTimer = new CountDownTimer(Long.parseLong(timestamp) + 600, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                spanBuilder.clearSpans();
                spanBuilder.clear();
                if(type == 1) {
                    spanBuilder.append("距开售还有").append(DateUtils.formatCountdown(millisUntilFinished));
                } else {
                    if(type == 2) {
                        spanBuilder.append("距结束还有").append(DateUtils.formatCountdown(millisUntilFinished));
                    }
                }
                countdownText.setText(spanBuilder);
            }

            @Override
            public void onFinish() {
                reloadGoods(goodsId);
            }
        };
        countDownTimer.start();
    }

    /**
     * Hides the regular price views while the rush block shows prices. A name measured as 1 line
     * is given 2 lines. With profitLayout visible it is moved to the top with 12dp side margins
     * and the action text and the next block are placed below it; otherwise the next block goes to
     * the top.
     */
    private void hideRushLayout() {
        priceText.setVisibility(View.GONE);
        originPriceText.setVisibility(View.GONE);
        if (descLineCount == 1) {
            nameText.setLines(2);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        if (profitLayout.getVisibility() == View.VISIBLE) {
            set.clear(2131296389);
            set.connect(2131296389, ConstraintSet.TOP, 2131296404, ConstraintSet.TOP);
            set.connect(2131296389, ConstraintSet.LEFT, 2131296404, ConstraintSet.LEFT);
            set.connect(2131296389, ConstraintSet.RIGHT, 2131296404, ConstraintSet.RIGHT);
            set.constrainHeight(2131296389, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131296389, 0);
            set.setMargin(2131296389, ConstraintSet.LEFT, ScreenUtils.dp2px(activity, 12));
            set.setMargin(2131296389, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 12));
            set.setMargin(2131296389, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));

            set.clear(2131298603);
            set.connect(2131298603, ConstraintSet.TOP, 2131296389, ConstraintSet.BOTTOM);
            set.connect(2131298603, ConstraintSet.RIGHT, 2131296404, ConstraintSet.RIGHT);
            set.constrainHeight(2131298603, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131298603, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.setMargin(2131298603, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131298603, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 26));

            set.clear(2131297958);
            set.connect(2131297958, ConstraintSet.TOP, 2131296389, ConstraintSet.BOTTOM);
            set.connect(2131297958, ConstraintSet.LEFT, 2131296404, ConstraintSet.LEFT);
            set.connect(2131297958, ConstraintSet.RIGHT, 2131296559, ConstraintSet.LEFT);
            set.constrainHeight(2131297958, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131297958, 0);
            set.setMargin(2131297958, ConstraintSet.LEFT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));
        } else {
            // Without the profit block, the action text only gets a larger top margin through its
            // layout params and is not re-constrained.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)actionText.getLayoutParams();
            params.topMargin = ScreenUtils.dp2px(activity, 26);
            actionText.setLayoutParams(params);
            set.clear(2131297958);
            set.connect(2131297958, ConstraintSet.TOP, 2131296404, ConstraintSet.TOP);
            set.connect(2131297958, ConstraintSet.LEFT, 2131296404, ConstraintSet.LEFT);
            set.connect(2131297958, ConstraintSet.RIGHT, 2131296559, ConstraintSet.LEFT);
            set.constrainHeight(2131297958, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainWidth(2131297958, 0);
            set.setMargin(2131297958, ConstraintSet.LEFT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.RIGHT, ScreenUtils.dp2px(activity, 16));
            set.setMargin(2131297958, ConstraintSet.TOP, ScreenUtils.dp2px(activity, 16));
        }
        set.applyTo(contentLayout);
    }

    //设置交易过程
    private void setDeliverProcess(List<GoodsDetailJson.GoodsSku> skuEntityList) {
        // Merges sku repository types into repositoryType and notes whether any sku ships from
        // type 4. Example: types 2, 2 give 2; types 2, 4 give 5 with overseas true. Mixed
        // warehouses follow the default sku's type, type 4 alone shows the direct-mail step, and
        // other types keep the layout's defaults.
        boolean overseas = false;
        //确定仓库
        if (!ListUtils.isEmpty(skuEntityList)) {
            for (GoodsDetailJson.GoodsSku sku : skuEntityList) {
                if (sku.getRepositoryType() != null) {
                    if (repositoryType == -1) {
                        repositoryType = sku.getRepositoryType();
                    } else {
                        if (repositoryType != 5 && repositoryType != sku.getRepositoryType()) {
                            repositoryType = 5;
                        }
                    }

                    if (sku.getRepositoryType() == 4) {
                        overseas = true;
                    }
                }
            }
        }


        switch (repositoryType) {
            case 5://多仓混合
                if (firstSku.getRepositoryType() != null && firstSku.getRepositoryType() == 4) {
                    deliverProcessLayout.getTvMiddleView().setText("海外直邮");
                    deliverProcessLayout.getIvMiddleImage().setImageResource(2131558470);
                    overseasText.setVisibility(View.VISIBLE);
                } else {
                    deliverProcessLayout.getIvMiddleImage().setImageResource(2131558645);
                    if (overseas) {
                        deliverProcessLayout.getTvMiddleView().setText("仓库发货");
                    } else {
                        deliverProcessLayout.getTvMiddleView().setText("自营保税仓");
                    }
                }
                break;
            case 4://海外直邮
                deliverProcessLayout.getTvMiddleView().setText("海外直邮");
                deliverProcessLayout.getIvMiddleImage().setImageResource(2131558470);
                overseasText.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

        // The tip flag needs mixed warehouses, an overseas sku and more than one sku.
        if (repositoryType == 5 && overseas && skuEntityList.size() > 1) {
            needShowTip = true;
        }
    }

    /**
     * Dialog callback after a sku change. A null sku keeps the previous id and stock text, but
     * attributes and quantity are always taken. The delivery step switches to bonded for changes
     * not made by the user unless all skus are type 4, and to overseas otherwise. Each switch
     * happens only if the visibility is not already in that state.
     */
    @Override
    public void onSkuChanged(GoodsDetailJson.GoodsSku currentSku, List<SkuAttribute> currentAttribute, int number, boolean fromUser) {
        if (currentSku != null) {
            skuId = currentSku.getSkuId();
            stocks = currentSku.getStocks();
        }
        attributes = currentAttribute;
        quantity = number;
        updateSpecText();
        if(repositoryType != 4 && !fromUser) {
            if(overseasText.getVisibility() == View.VISIBLE) {
                overseasText.setVisibility(View.GONE);
                deliverProcessLayout.getTvMiddleView().setText("自营保税仓");
                deliverProcessLayout.getIvMiddleImage().setImageResource(2131558645);
            }
        } else {
            if(overseasText.getVisibility() == View.GONE) {
                overseasText.setVisibility(View.VISIBLE);
                deliverProcessLayout.getTvMiddleView().setText("海外直邮");
                deliverProcessLayout.getIvMiddleImage().setImageResource(2131558470);
            }
        }
    }

    //加入购物车
    @Override
    public void onAddToCartClick(View v) {
        // Guests go to login, and a role without permission gets a toast. Otherwise the dialog
        // opens with action type 2.
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            ToastUtils.showToastText("请先登录");
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            if (newcomerExclusive) {
                loginIntent.putExtra("is_from_newer_zone", true);
            }
            startActivity(loginIntent);
            return;
        }
        if (!canBuy) {
            ToastUtils.showToastText("当前身份不支持加入购物袋");
            return;
        }
        showAddToCartDialog(2);
    }

    //立即购买
    @Override
    public void onBuyClick(View v) {
        // Checks run in order: login, upcoming rush (subscribes a reminder), newcomer
        // qualification, role permission. The dialog type is 4 for newcomer goods, 6 for the
        // vip-zone source, and 3 otherwise.
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            ToastUtils.showToastText("请先登录");
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            if (newcomerExclusive) {
                loginIntent.putExtra("is_from_newer_zone", true);
            }
            startActivity(loginIntent);
            return;
        }
        if (rushUpcoming) {
            subscribeRemind();
            return;
        }
        if (newcomerExclusive && !newcomerQualified) {
            ToastUtils.showToastText("商品仅限新人购买");
            return;
        }
        if (!canBuy) {
            ToastUtils.showToastText("当前身份不支持购买");
            return;
        }
        if (newcomerExclusive) {
            showAddToCartDialog(4);
        } else if (doubleElevenGoods) {
            showAddToCartDialog(3);
        } else if (TextUtils.equals("free_choice_vip_zone", fromSource)) {
            showAddToCartDialog(6);
        } else {
            showAddToCartDialog(3);
        }
    }

    /**
     * Dialog stock callback; this screen takes no action on it.
     */
    @Override
    public void onStockChanged(int currentStock) {

    }

    /**
     * Dialog add-to-cart callback; nothing is updated here.
     */
    @Override
    public void onAddedToCart(String skuNum, int minBuy) {


    }

    /**
     * Implemented by the host to handle the back button in the top bar.
     */
    public interface BackListener {
        void onBackClick();
    }
    /**
     * Called when the action text is tapped.
     */
    public interface ActionListener {
        void onAction();
    }
    /**
     * Used by onLoadFailed when the fragment has no activity.
     */
    public interface FallbackListener {
        void onFallback();
    }


    /**
     * The host context attached in onAttach, or null if it does not implement the interface. Every
     * call site checks for null.
     */
    private GoodsLoadListener loadListener;

    /**
     * onResumed is sent from this fragment's onResume. onGoodsLoaded is sent after prices are
     * chosen in bindGoodsDetail.
     */
    public interface GoodsLoadListener {
        void onResumed();

        void onGoodsLoaded(GoodsDetailJson.GoodsDetailData goodsDetail, String rushPurchaseOriginPrice, String rushPurchasePrice);
    }

    /**
     * A host that does not implement GoodsLoadListener only produces a log line and leaves
     * loadListener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loadListener = (GoodsLoadListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + "must implement OnGoodsDetailLoadListener");
        }
    }

    /**
     * Unregistering from EventBus, dropping handler messages and cancelling the timer stop later
     * reloads or view updates on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Tells the host each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadListener != null) {
            loadListener.onResumed();
        }
    }

    /**
     * Bottom-bar service button: guests go to login first, others open the chat screen.
     */
    @Override
    public void onServiceClick(View v) {
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            ToastUtils.showToastText("请先登录");
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            if (newcomerExclusive) {
                loginIntent.putExtra("is_from_newer_zone", true);
            }
            startActivity(loginIntent);
            return;
        }
        openCustomerService();
    }

    /**
     * Guests go to login without a toast. Others open the main screen with keyType 4, and the
     * hosting activity is finished.
     */
    @Override
    public void onToCartClick(View v) {
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            if (newcomerExclusive) {
                loginIntent.putExtra("is_from_newer_zone", true);
            }
            startActivity(loginIntent);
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
     * EventBus delivers on the main thread. Type 1 reloads the goods and, for goods flagged
     * newcomer-only by the previous binding, checks qualification again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 1) {
            loadGoodsDetail();
            if(newcomerExclusive) {
                checkNewcomer();
            }
        }
    }

    /**
     * A success sets the qualification from the string "true" and updates the single-buy button,
     * showing the tip when the user does not qualify. Failure does nothing, so the previous value,
     * false at first, stays.
     */
    private void checkNewcomer() {
        MemberApi.getInstance().checkNewcomer(new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(StringJson stringJson) {
                newcomerQualified = TextUtils.equals("true", stringJson.getData());
                bottomLayout.setSingleBuyMode(true, newcomerQualified);
                if(!newcomerQualified) {
                    newcomerTipText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Callback from the dialog. With an activity the failure is handed to the goods detail
     * activity; without one the fallback listener is used.
     */
    @Override
    public void onLoadFailed(int code, String message) {
        if (getActivity() != null) {
            ((GoodsDetailActivity) getActivity()).handleLoadFailure();
        } else {
            if (fallbackListener != null) {
                fallbackListener.onFallback();
            }
        }
    }

    /**
     * Order-created callback from the dialog; no handling on this screen.
     */
    @Override
    public void onOrderCreated(String orderNumber, int payAmount) {

    }

    /**
     * Fills the shared chat information with this goods item as consulting content and opens the
     * service chat. Name and price are read from the views as currently shown, the image is the
     * first banner image or empty, and the link is "product-" plus the id. autoSend false leaves
     * sending the card to the user.
     */
    private void openCustomerService() {
        Information information = ServiceChatInfoManager.getInstance().getServiceInfo();
        //设置会话
        ConsultingContent content = new ConsultingContent();

        content.setSobotGoodsTitle(nameText.getText().toString()); //商品名称

        content.setSobotGoodsImgUrl(ListUtils.isEmpty(bannerAdapter.getImages()) ? "" : bannerAdapter.getImage(0));    //商品图片URL

        //商品ID，格式为 "product-" + goodsId
        content.setSobotGoodsFromUrl("product-" + goodsId);
        content.setSobotGoodsDescribe(brief); //商品描述
        content.setSobotGoodsLable(priceText.getText().toString());   //商品价格
        content.setAutoSend(false);

        information.setContent(content);

        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        intent.putExtra("keyType", 2);
        intent.putExtra("information", information);
        startActivity(intent);
    }

    /**
     * Appends each non-empty value followed by "/", leaving the trailing slash for the caller to
     * strip. Example: [Red, "", L] gives "Red/L/". Null or empty lists give "".
     */
    private static String joinAttributeValues(List<SkuAttribute> attributes) {

        if (ListUtils.isEmpty(attributes)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (SkuAttribute attribute : attributes) {
            if (!TextUtils.isEmpty(attribute.getValue())) {
                builder.append(attribute.getValue()).append("/");
            }
        }

        return builder.toString();
    }
}
