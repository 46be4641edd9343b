/*
 * Shows one VIP recharge tier passed in through arguments: a target role id and a
 * VIPRechargeJson.VIPRechargeList item. It displays the price, the bonus points and a six-entry
 * privilege grid, and picks a level-specific look from the item id. Both the recharge button and
 * the split-recharge link require the agreement checkbox, then call checkRechargeRole for the role
 * id. On success a full recharge hands the item id and money to the RechargeCallback, while a
 * split recharge opens DivideRechargeActivity. The host supplies the callback through setCallback,
 * can drive the checkbox with setAgreeChecked, and hears checkbox changes through onAgreeChanged.
 */
package com.lantanor.mall.ui.fragment.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.adapter.vip.PrivilegeAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.GridBottomSpaceDecoration;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.entity.vip.VIPRechargeJson;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.vip.DivideRechargeActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * vip 充值
 **/
public class VipRechargeFragment extends LazyFragment implements DialogActionListener, CustomAdapt {

    /**
     * Target role from "target_role_id". It chooses the discount privilege label and is sent to
     * checkRechargeRole and DivideRechargeActivity.
     */
    private int roleId;
    /**
     * The tier being shown; its id selects the level styling and is passed to onRecharge together
     * with its money.
     */
    private VIPRechargeJson.VIPRechargeList rechargeItem;

    private NestedScrollView scrollView;
    private RatioRoundImageView coverImage;
    private DpTextView levelTv;
    private DpTextView descTv;
    private DpTextView limitTv;
    private DpTextView amountTv;
    private DpTextView realPointTv;
    private BaseRecyclerView recyclerView;
    private DpTextView protocolTv;
    private AppCompatCheckBox agreeBox;
    private DpTextView splitTv;
    private DpTextView rechargeBtn;


    //文本赋值
    private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

    /**
     * Receives agreement changes and full-recharge requests; stays null until the host calls
     * setCallback.
     */
    private RechargeCallback callback;

    /**
     * The argument keys written here must match the ones initData reads back.
     */
    public static VipRechargeFragment newInstance(int target, VIPRechargeJson.VIPRechargeList data) {
        Bundle args = new Bundle();
        args.putInt("target_role_id", target);
        args.putSerializable("data", data);
        VipRechargeFragment fragment = new VipRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_recharge;
    }

    @Override
    protected void initView(View view) {
        levelTv = view.findViewById(R.id.tv_level);
        limitTv = view.findViewById(R.id.tv_limit);
        descTv = view.findViewById(R.id.tv_desc);
        scrollView = view.findViewById(R.id.scroll_view);
        coverImage = view.findViewById(R.id.iv_cover);
        amountTv = view.findViewById(R.id.tv_amount);
        realPointTv = view.findViewById(R.id.tv_real_point);
        rechargeBtn = view.findViewById(R.id.tv_recharge);
        protocolTv = view.findViewById(R.id.tv_protocol);
        agreeBox = view.findViewById(R.id.cb_agree);
        recyclerView = view.findViewById(R.id.rv_content);
        splitTv = view.findViewById(R.id.tv_split);

        // Html.fromHtml wraps the link text in an underline span.
        splitTv.setText(Html.fromHtml("<u>" + "限额? 点我分批充值" + "</u>"));

        // Three columns, so the six privilege entries built in initData fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridBottomSpaceDecoration(mContext, 20, false));
    }

    @Override
    protected void initListener() {
        protocolTv.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        splitTv.setOnClickListener(this);

        // CompoundButton fires this only when the checked state really changes, including changes
        // made through setAgreeChecked, so the host also hears changes it made itself.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    callback.onAgreeChanged(isChecked);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_protocol:
                Intent protocol = new Intent(mContext, WebActivity.class);
                protocol.putExtra("keyType", 2);
                startActivity(protocol);
                break;
            case R.id.tv_recharge:
                // The agreement check guards both actions; type 1 is a full recharge and type 2 a
                // split recharge, as handled in submitRecharge.
                if (!agreeBox.isChecked()) {
                    ToastUtils.showToastText("请阅读并勾选充值协议");
                } else {
                    submitRecharge(1);
                }
                break;
            case R.id.tv_split:
                if (!agreeBox.isChecked()) {
                    ToastUtils.showToastText("请阅读并勾选充值协议");
                } else {
                    submitRecharge(2);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Reads back the values written by newInstance.
        if (getArguments() != null) {
            roleId = getArguments().getInt("target_role_id");
            rechargeItem = (VIPRechargeJson.VIPRechargeList) getArguments().getSerializable("data");
        }
        // The list always holds six entries; only the fifth one's label depends on the role.
        List<PrivilegeItemBean> itemList = new ArrayList<>();
        itemList.add(new PrivilegeItemBean(R.string.vip_privilege_limit, R.mipmap.icon_vip_privilege_limit));
        itemList.add(new PrivilegeItemBean(R.string.vip_privilege_resale, R.mipmap.icon_vip_privilege_resale));
        itemList.add(new PrivilegeItemBean(R.string.vip_privilege_profit, R.mipmap.icon_vip_privilege_profit));
        itemList.add(new PrivilegeItemBean(R.string.vip_privilege_fee, R.mipmap.icon_vip_privilege_fee));

        //专属折扣
        if (roleId == 4 || roleId == 5) {
            // Roles 4 and 5 get the special-discount label and every other role gets the plain
            // discount label; both use the same icon.
            itemList.add(new PrivilegeItemBean(R.string.vip_privilege_special_discount, R.mipmap.icon_vip_privilege_discount));
        } else {
            itemList.add(new PrivilegeItemBean(R.string.vip_privilege_discount, R.mipmap.icon_vip_privilege_discount));
        }

        itemList.add(new PrivilegeItemBean(R.string.vip_privilege_buy_goods, R.mipmap.icon_vip_privilege_buy_goods));

        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(itemList);
        privilegeAdapter.bindToRecyclerView(recyclerView);
        descTv.setText(rechargeItem.getDescription());
        // The number is formatted first; setAmountText then adds the currency sign and sizing.
        setAmountText(StringUtils.formatNumber(rechargeItem.getAmount()));
        setRealPointText(StringUtils.formatNumber(rechargeItem.getRealPoint()));

        //根据充值会员编号显示等级和背景图
        if (TextUtils.equals("3", rechargeItem.getId()) || TextUtils.equals("6", rechargeItem.getId())
                || TextUtils.equals("9", rechargeItem.getId()) || TextUtils.equals("12", rechargeItem.getId())
                || TextUtils.equals("14", rechargeItem.getId()) || TextUtils.equals("15", rechargeItem.getId())) {

            // Ids 3, 6, 9, 12, 14 and 15 get the level 6 look and show the split link. Id 15 is
            // the renewal tier: it changes the button text and moves the cover and scroll view
            // down.
            levelTv.setText("6");
            coverImage.setImageResource(R.mipmap.bg_recharge_region);
            rechargeBtn.setBackgroundResource(R.drawable.bg_recharge_normal);
            limitTv.setBackgroundResource(R.drawable.bg_vip_card_level);
            splitTv.setVisibility(View.VISIBLE);

            if (TextUtils.equals("15", rechargeItem.getId())) {
                rechargeBtn.setText("立即续充");
                adjustImageMargins();
            }
        } else if (TextUtils.equals("2", rechargeItem.getId()) || TextUtils.equals("5", rechargeItem.getId())
                || TextUtils.equals("8", rechargeItem.getId()) || TextUtils.equals("11", rechargeItem.getId())
                || TextUtils.equals("13", rechargeItem.getId())) {

            // Ids 2, 5, 8, 11 and 13 get the level 5 look. Id 13 hides the split link again and
            // uses the renewal label.
            levelTv.setText("5");
            coverImage.setImageResource(R.mipmap.bg_recharge_area);
            rechargeBtn.setBackgroundResource(R.drawable.bg_recharge_vip);
            limitTv.setBackgroundResource(R.drawable.bg_vip_card_vip);
            splitTv.setVisibility(View.VISIBLE);

            if (TextUtils.equals("13", rechargeItem.getId())) {
                splitTv.setVisibility(View.GONE);
                rechargeBtn.setText("立即续充");
            }
        } else {
            // Any other id, for example "1", falls back to level 3 with no split link; only "10"
            // in this group gets the renewal label.
            levelTv.setText("3");
            rechargeBtn.setBackgroundResource(R.drawable.bg_recharge_deputy);
            limitTv.setBackgroundResource(R.drawable.bg_vip_card_deputy);
            splitTv.setVisibility(View.GONE);

            if (TextUtils.equals("10", rechargeItem.getId())) {
                rechargeBtn.setText("立即续充");
            }
            coverImage.setImageResource(R.mipmap.bg_recharge_deputy);
        }
    }

    /**
     * 调整立即续充背景位置
     **/
    private void adjustImageMargins() {
        // The casts assume both views sit directly in a FrameLayout. The 117 dp and 202 dp offsets
        // are converted to pixels for the current screen.
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        imageLayoutParams.topMargin = ScreenUtils.dp2px(mContext, 117);
        coverImage.setLayoutParams(imageLayoutParams);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dp2px(mContext, 202);
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * 请求接口成功后发起充值或分批充值
     **/
    private void submitRecharge(final int rechargeType) {
        // The dialog is dismissed in onComplete, so it closes after both success and failure.
        showLoading();
        MemberApi.getInstance().checkRechargeRole(roleId, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                // On success, type 1 forwards the tier id and money to the host. Type 2 opens
                // DivideRechargeActivity with only the role id.
                if (rechargeType == 1) {
                    callback.onRecharge(rechargeItem.getId(), rechargeItem.getMoney());
                } else if (rechargeType == 2) {
                    Intent intent = new Intent(mContext, DivideRechargeActivity.class);
                    intent.putExtra("target_role_id", roleId);
                    startActivity(intent);
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes AutoSize scale by screen height, using the 812 dp from getSizeInDp
        // as the design height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

    /**
     * The DialogActionListener methods have no behavior here.
     */
    @Override
    public void onConfirm(int type) {

    }

    @Override
    public void onCancel(int type, String cancelText) {

    }

    private void setAmountText(String data) {
        // The builder is shared by both text setters, so it is emptied and its spans removed
        // before each new text.
        spanBuilder.clearSpans();
        spanBuilder.clear();
        spanBuilder.append("¥").append(data);

        // Enlarges everything after the first character. For example, "¥" + "198" gives the span
        // [1, 4), so the currency sign keeps the default size and the digits are 28 sp.
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 28)),
                1, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountTv.setText(spanBuilder);
    }

    private void setRealPointText(String data) {
        spanBuilder.clearSpans();
        spanBuilder.clear();
        spanBuilder.append("赠送").append(data);
        // The prefix is two characters, so [2, start) covers only the number. For example, "赠送" +
        // "100" gives start = 5, which colors and enlarges the range [2, 5) and leaves the suffix
        // plain.
        int start = spanBuilder.length();
        spanBuilder.append("积分");

        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BE2424")),
                2, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 16)),
                2, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        realPointTv.setText(spanBuilder);
    }

    /**
     * 设置是否勾选充值协议
     **/
    public void setAgreeChecked(boolean check) {
        // Before initView the checkbox is null, so an early call is simply ignored.
        if (agreeBox != null) {
            agreeBox.setChecked(check);
        }
    }

    /**
     * 设置回调
     **/
    public void setCallback(RechargeCallback callback) {
        this.callback = callback;
    }

    /**
     * The host implements this to follow the agreement checkbox and to carry out a full recharge
     * with the tier id and money.
     */
    public interface RechargeCallback {
        /**
         * 选中状态改变
         **/
        void onAgreeChanged(boolean isChecked);

        /**
         * 充值点击
         **/
        void onRecharge(String totalPayId, String money);
    }
}
