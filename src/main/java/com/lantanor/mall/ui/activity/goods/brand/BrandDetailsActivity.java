/*
 * Shows a brand page: a header image sized from the screen width, then a two-column staggered list
 * of section titles and items built from the brand detail response. Tapping an item opens the
 * goods or package detail page, depending on its relation type. Tapping an item's header action
 * fetches goods detail and runs the purchase flow: newcomer check, role check, time-windowed
 * quantity limits, cheapest in-stock SKU, then the buy dialog. Newcomer status loads
 * asynchronously at start and is only read when goods detail arrives, so a tap before that reply
 * treats the user as not a newcomer.
 */
package com.lantanor.mall.ui.activity.goods.brand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.home.BrandDetailAdapter;
import com.lantanor.mall.common.decoration.StaggeredGridSpacingDecoration;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.home.BrandDetailData;
import com.lantanor.mall.entity.home.BrandDetailJson;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.dialog.GoodsBuyDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能:品牌详情
 */

public class BrandDetailsActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private AppCompatImageView headerImage;
    private BrandDetailAdapter adapter;
    /**
     * Index into the SKU list, chosen by selectCheapestSku and passed to the buy dialog as the
     * preselected SKU.
     */
    private int selectedSkuIndex;

    //购物数量
    private int quantity = 1;
    /**
     * Upper and lower limits are both null unless the current time lies inside the goods'
     * purchase-limit window.
     */
    private Integer purchaseLimitUpper;
    private Integer purchaseLimitLower;

    //用户是否是新人
    private boolean isNewcomerUser = false;

    //商品是否为新人专享
    private boolean isNewcomerExclusive = false;

    //是否可以购买
    private boolean canBuy = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_details;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        context = this;
        adapter = new BrandDetailAdapter(null, this);
        // createHeaderView assigns headerImage, so it must run before loadCroppedImage uses that
        // view.
        adapter.addHeaderView(createHeaderView());
        adapter.bindToRecyclerView(recyclerView);
        String keyImageUrl = getExtraString("keyImageUrl");
        ImageLoader.loadCroppedImage(this, headerImage, keyImageUrl);
        String title = getExtraStringOrDefault("keyTitle", "");
        navBar.setNavBarTitle(TextUtils.isEmpty(title) ? "品牌详情" : title);
        // The int id is turned into a string, which is never empty, so loadBrandDetail's empty
        // check cannot trigger from this call.
        loadBrandDetail(String.valueOf(getExtraInt("keyId")));
        // Runs in parallel with the brand request, and its result is only read later in
        // loadGoodsDetail.
        loadNewcomerStatus();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_small_image:
                        Intent intent = null;
                        // Relation type 1 opens the goods detail page with keyGoodsId. Any other
                        // value opens the package page with keyId.
                        if (BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean().getRelationType() == 1) {
                            intent = new Intent(BrandDetailsActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("keyGoodsId", BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean().getRelationId());

                        } else {
                            intent = new Intent(BrandDetailsActivity.this, PackageDetailActivity.class);
                            intent.putExtra("keyId", BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean().getRelationId());
                        }
                        startActivity(intent);
                        break;
                    // Both header action views start the buy flow for that row's goods id, rather
                    // than navigating.
                    case R.id.tv_header_action:
                    case R.id.iv_header_action:
                        loadGoodsDetail(BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean().getRelationId());
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Title rows (types 3 and 4) are built without a detail bean, so tapping them does
                // nothing.
                if (BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean()==null){
                    return;
                }
                BrandDetailJson.DataBean.DetailDataBean detailDataBean = BrandDetailsActivity.this.adapter.getData().get(position).getDetailDataBean();
                Intent intent = null;
                if (detailDataBean.getRelationType() == 1) {
                    intent = new Intent(BrandDetailsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId", detailDataBean.getRelationId());
                } else {
                    intent = new Intent(BrandDetailsActivity.this, PackageDetailActivity.class);
                    intent.putExtra("keyId", detailDataBean.getRelationId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_view);
        recyclerView = findViewById(R.id.brand_detail_rv);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2
                , StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(StaggeredGridSpacingDecoration.create(13, 13, 20));
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void loadBrandDetail(String id) {
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToastText("数据异常,请稍后重试");
            return;
        }
        showLoadingDialog();
        MallApi.getInstance().getBrandDetail(id, new TaskCallback<BrandDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onSuccess(BrandDetailJson detailJson) {
                // Flattens the response into one list: a type 3 title followed by type 1 rows for
                // TYPE_A, then a type 4 title and type 2 rows for TYPE_COMMON. An empty section
                // gets no title. For example, two TYPE_A items and an empty TYPE_COMMON give the
                // types [3, 1, 1].
                List<BrandDetailData> brandDetailDataList = new ArrayList<>();
                if (!ListUtils.isListEmpty(detailJson.getData().getTYPE_A())) {
                    BrandDetailData typeATitle = new BrandDetailData();
                    typeATitle.setType(3);
                    brandDetailDataList.add(typeATitle);
                    for (BrandDetailJson.DataBean.DetailDataBean detailDataBean : detailJson.getData().getTYPE_A()) {
                        BrandDetailData typeAItem = new BrandDetailData();
                        typeAItem.setType(1);
                        typeAItem.setDetailDataBean(detailDataBean);
                        brandDetailDataList.add(typeAItem);
                    }
                }

                if (!ListUtils.isListEmpty(detailJson.getData().getTYPE_COMMON())) {
                    BrandDetailData commonTitle = new BrandDetailData();
                    commonTitle.setType(4);
                    brandDetailDataList.add(commonTitle);
                    for (BrandDetailJson.DataBean.DetailDataBean detailDataBean : detailJson.getData().getTYPE_COMMON()) {
                        BrandDetailData commonItem = new BrandDetailData();
                        commonItem.setType(2);
                        commonItem.setDetailDataBean(detailDataBean);
                        brandDetailDataList.add(commonItem);
                    }
                }
                // Replaces any previous data, so a repeated load does not duplicate rows.
                adapter.setNewData(brandDetailDataList);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private View createHeaderView() {
        View childView = getLayoutInflater().inflate(R.layout.item_recycler_brand_detail_header, null);
        headerImage = childView.findViewById(R.id.header_iv);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
        // Height follows the screen width at a ratio of 1.3413. For example, a 1080px width gives
        // 1448px after the float result 1448.6 is truncated.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 1.3413f);
        headerImage.setLayoutParams(layoutParams);
        return childView;
    }

    private void loadGoodsDetail(String goodsId) {
        showLoadingDialog();
        GoodsApi.getInstance().loadGoodsDetail(goodsId, new TaskCallback<GoodsDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onSuccess(GoodsDetailJson data) {
                // Stored in a field because selectCheapestSku and showAddToCartDialog read it
                // later to pick the dialog type and whether to pass limits.
                isNewcomerExclusive = TextUtils.equals("true", data.getData().getIsNewcomerExclusive());
                if (isNewcomerExclusive && !isNewcomerUser) {
                    ToastUtils.showToastText("该商品仅限新用户购买");
                    return;
                }
                checkPurchaseLimit(data.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void selectCheapestSku(List<GoodsDetailJson.GoodsSku> skus) {
        // Stays 0 when no SKU has stock. A non-empty list then still opens the dialog on its first
        // SKU.
        selectedSkuIndex = 0;
        if (!ListUtils.isListEmpty(skus)) {
            String lowestPrice = null;
            for (int i = 0; i < skus.size(); i++) {
                GoodsDetailJson.GoodsSku goodsSku = skus.get(i);
                // SKUs whose stock is not above zero are never chosen.
                if (!StringUtils.isGreaterThanZero(goodsSku.getStocks())) {
                    continue;
                }
                // The first in-stock SKU sets the baseline, and a later one replaces it only if
                // strictly cheaper, so ties keep the earlier index. For example, prices 30 (no
                // stock), 25, 20, 20 select index 2.
                if (StringUtils.isEmpty(lowestPrice)) {
                    lowestPrice = goodsSku.getPrice();
                    selectedSkuIndex = i;
                } else {
                    if (StringUtils.isGreaterThan(lowestPrice, goodsSku.getPrice())) {
                        lowestPrice = goodsSku.getPrice();
                        selectedSkuIndex = i;
                    }
                }
            }
        }
        // An empty or null SKU list opens no dialog.
        if (ListUtils.isListEmpty(skus)) {
            return;
        }
        // The dialog is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialog type 4 is used for newcomer-exclusive goods and 3 for all others.
                if (isNewcomerExclusive) {//新人专享商品
                    showAddToCartDialog(4, skus, skus.get(selectedSkuIndex).getSkuId());
                } else {
                    showAddToCartDialog(3, skus, skus.get(selectedSkuIndex).getSkuId());
                }
            }
        });
    }

    private void checkPurchaseLimit(GoodsDetailJson.GoodsDetailData goodsDetailBean) {
        // Clears the state left over from any earlier goods item before checking this one.
        canBuy = true;
        purchaseLimitUpper = null;
        purchaseLimitLower = null;
        // An empty role list means no role restriction. Otherwise the user's role id, parsed as an
        // int, must be in the list.
        if (!ListUtils.isListEmpty(goodsDetailBean.getPurchaseLimitRoleInfo())) {
            int roleId = Integer.parseInt(UserManager.getInstance().getRoleId());
            if (!goodsDetailBean.getPurchaseLimitRoleInfo().contains(roleId)) {
                canBuy = false;
            }
        }
        if (!canBuy) {
            ToastUtils.showToastText("当前身份不支持购买");
            return;
        }
        // The quantity starts at the lower limit even when the limit window is not active.
        quantity = goodsDetailBean.getPurchaseLimitLower() == null ? 1 : goodsDetailBean.getPurchaseLimitLower();
        String endTimeStr = goodsDetailBean.getPurchaseLimitEndTime();
        String startTimeStr = goodsDetailBean.getPurchaseLimitStartTime();
        // A missing end time leaves 0, so "now < endTime" fails and no limits apply. A missing
        // start time leaves 0, so only the end time matters.
        long endTime = 0;
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTime = DateUtils.parseToMillis(endTimeStr);
        }

        long startTime = 0;
        if (!TextUtils.isEmpty(startTimeStr)) {
            startTime = DateUtils.parseToMillis(startTimeStr);
        }
        if (System.currentTimeMillis() > startTime
                && System.currentTimeMillis() < endTime) {
            purchaseLimitUpper = goodsDetailBean.getPurchaseLimitUpper();
            purchaseLimitLower = goodsDetailBean.getPurchaseLimitLower();
        }
        // Reached only with canBuy true, so the dialog always receives canBuy as true.
        selectCheapestSku(goodsDetailBean.getSkuEntityList());
    }

    private void showAddToCartDialog(int type, List<GoodsDetailJson.GoodsSku> skus, String skuId) {
        GoodsBuyDialogFragment dialogFragment = GoodsBuyDialogFragment.newInstance(skus, skuId,
                quantity, type);
        Bundle bundle = dialogFragment.getArguments();
        // Limits are passed only for goods that are not newcomer-exclusive and only when at least
        // one limit is active. A missing side is passed as an empty string.
        if (!isNewcomerExclusive && (purchaseLimitUpper != null || purchaseLimitLower != null) && null != bundle) {
            bundle.putString("maxCount", purchaseLimitUpper == null ? "" : String.valueOf(purchaseLimitUpper));
            bundle.putString("minCount", purchaseLimitLower == null ? "" : String.valueOf(purchaseLimitLower));
            bundle.putBoolean("canBuyOrAddToCart", canBuy);
        }

        dialogFragment.showDialog(getSupportFragmentManager(), "add_to_cart_dialog");
    }

    private void loadNewcomerStatus() {
        MemberApi.getInstance().isNewcomer(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson data) {
                // Only the exact string "true" marks a newcomer. Errors are ignored and leave the
                // value false.
                isNewcomerUser = TextUtils.equals("true", data.getData());
            }

            @Override
            public void onError(Pair<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
