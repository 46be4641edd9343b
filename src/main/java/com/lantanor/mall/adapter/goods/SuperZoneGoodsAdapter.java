/*
 * Binds product cards for a zone list. Each card shows the name, the current price with an
 * enlarged integer part, the original price in a font loaded from assets, an optional savings tip
 * and an optional collapsible horizontal list of combos that contain the product. The constructor
 * loads the typeface and the price size once; convert runs for every bind and resets the combo
 * list's state, because rows are recycled. Tapping the combo header toggles the list and rotates
 * the arrow. Tapping a combo opens its detail, and tapping the extra last entry opens the
 * product's full combo list.
 */
package com.lantanor.mall.adapter.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.adapter.super_goods.SuperGoodsIncludedPackageAdapter;
import com.lantanor.mall.entity.goods.SuperWhaleJson;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.super_goods.IncludedPackageActivity;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;

import java.util.ArrayList;
import java.util.List;

public class SuperZoneGoodsAdapter extends BaseQuickRCVAdapter<SuperWhaleJson.SupeWhaleData, BaseViewHolder> {

    private SpannableStringBuilder builder;
    private Typeface typeface;
    private int textSize;

    public SuperZoneGoodsAdapter(List<SuperWhaleJson.SupeWhaleData> data, Context context) {
        super(R.layout.item_super_zone_goods, data);
        builder = new SpannableStringBuilder();
        // Loading the font here, once per adapter, keeps the asset read out of every bind.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/OPPOSans_B.ttf");
        textSize = ScreenUtils.spToPxWithContext(context, 16);
    }

    /**
     * 箭头旋转
     */
    private void rotateArrow(AppCompatImageView arrow, boolean isShow){
        // When showing, the arrow turns from 180 back to 0 degrees; when hiding, it turns from 0
        // to 180. Both turns pivot on the view's centre and take 300 ms at linear speed.
        RotateAnimation animation;
        if (isShow){
            animation = new RotateAnimation(180,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        }else {
            animation = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);  //设置属性为真,保持动画结束时的状态
        arrow.startAnimation(animation);

    }

    /**
     * Enlarges the characters between the ¥ sign and the last three characters. If the formatted
     * price is "12.50", the text "¥12.50" has length 6, so the span covers indices 1 to 3 and only
     * "12" is enlarged. The field builder is shared across rows, so it is cleared each call.
     */
    private void setPrice(AppCompatTextView priceTv, String price){
        builder.clear();
        builder.clearSpans();
        builder.append("¥").append(StringUtils.formatDecimalPrice(price));
        builder.setSpan(new AbsoluteSizeSpan(textSize),
                1,
                builder.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTv.setText(builder);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperWhaleJson.SupeWhaleData item) {

        ((BorderTextView) helper.getView(R.id.item_zone_ori_price_tv)).setTypeface(typeface);

        //从其他商品中省...
        if (!TextUtils.isEmpty(item.getProfitTips())){
            // The tip row is shown only when the tip text is not empty; otherwise it is removed so
            // it takes no space.
            helper.setGone(R.id.item_saveTips_tv, true);
            helper.setText(R.id.item_saveTips_tv, item.getProfitTips());
        }else{
            helper.setGone(R.id.item_saveTips_tv, false);
        }

        //包含组合
        if (!ListUtils.isListEmpty(item.getPackageList())){
            helper.setGone(R.id.include_rv_layout, true);
            // A fresh builder is used here rather than the field, which setPrice clears and reuses
            // later in this same bind. The count shown is the full list size, even when the list
            // below is cut to three.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("包含组合（")
                    .append(String.valueOf(ListUtils.getListSize(item.getPackageList())))
                    .append("）");
            helper.setText(R.id.item_include_group_tv, builder);
            //组合列表,数据如果超过3组,最后一组数据传递"跳线列表"类型的数据
            RecyclerView recyclerView = helper.getView(R.id.incluede_rv);
            recyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(mContext));
            // Rows are recycled, so the tag marks a RecyclerView that already has its spacing
            // decoration; without this check every bind would add another decoration and the
            // spacing would grow.
            if (!"init".equals(recyclerView.getTag())){
                recyclerView.addItemDecoration(new SpaceItemDecoration(mContext,114,12,10));
                recyclerView.setTag("init");
            }

            //动画
            AppCompatImageView arrow = helper.getView(R.id.item_included_arrow_iv);
            // Each bind starts expanded with the arrow's animation cleared, so a recycled row
            // never keeps the collapsed state or arrow angle of another product.
            recyclerView.setVisibility(View.VISIBLE);
            arrow.clearAnimation();
            // The arrow turns according to the list's visibility before it is toggled, so
            // expanding and collapsing always play opposite turns.
            helper.getView(R.id.item_include_group_tv_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //旋转自身,通过recyclerView的可见来判断箭头向上或是向下
                    rotateArrow(arrow, recyclerView.getVisibility() != View.VISIBLE);
                    if (recyclerView.getVisibility() == View.VISIBLE){
                        recyclerView.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                }
            });

            List<SuperWhaleJson.PackageListBean> goodsList = new ArrayList<>();
            // With more than three combos, only the first three are shown, followed by an empty
            // entry marked with multi type 2 as a "more" item. Five combos, for example, give four
            // entries.
            if (item.getPackageList().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    goodsList.add(item.getPackageList().get(i));
                }
                SuperWhaleJson.PackageListBean packageBean = new SuperWhaleJson.PackageListBean();
                packageBean.setMultiType(2);
                goodsList.add(packageBean);
            }else{
                for (int i = 0; i < ListUtils.getListSize(item.getPackageList()); i++){
                    goodsList.add(item.getPackageList().get(i));
                }
            }

            // A new inner adapter is created and bound on every bind, replacing whatever adapter
            // the recycled list held.
            SuperGoodsIncludedPackageAdapter adapter = new SuperGoodsIncludedPackageAdapter(goodsList);
            adapter.setEnableLoadMore(false);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // View type 1 opens the tapped combo's detail by its relationId. Type 2 opens
                    // the full combo list for this card's product by spuId. Any other type is
                    // ignored.
                    switch (adapter.getItemViewType(position)){

                        case 1:
                            //详情
                            Intent intent = new Intent(mContext, PackageDetailActivity.class);
                            intent.putExtra("keyId", ((SuperWhaleJson.PackageListBean) adapter.getData().get(position)).getRelationId());
                            mContext.startActivity(intent);
                            break;

                        case 2:
                            //更多组合
                            Intent morePackages = new Intent(mContext, IncludedPackageActivity.class);
                            morePackages.putExtra("keyId", item.getSpuId());
                            mContext.startActivity(morePackages);
                            break;

                    }

                }
            });

        }else{
            //没有数据时,勿将布局占去
            helper.setGone(R.id.include_rv_layout, false);
        }

        helper.setText(R.id.item_zone_spu_name_tv, item.getSpuName());
        //现价
        setPrice((AppCompatTextView) helper.getView(R.id.item_zone_price_tv), item.getPrice());
        //原价
        helper.setText(R.id.item_zone_ori_price_tv, "¥" + item.getOriPrice());
        //图片
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.item_zone_goods_iv), item.getSpuPic());

    }

}
