/*
 * Shows one VIP recharge offer, passed in as a serialized VIPRechargeList plus a target role id,
 * as a styled card with a description, price, gift points and a three-column grid of six
 * privileges. initData reads the arguments and picks the card's level text, images and buttons
 * from the offer id. Both pay actions require the agreement checkbox; each then calls
 * multiRecharge with the target role id, and on success either hands the offer id and money to the
 * host's OnRechargeListener or opens DivideRechargeActivity. Checkbox changes go to the listener,
 * and setAgreementChecked lets the host set the box from outside. Through CustomAdapt, AutoSize
 * scales this screen to an 812dp design height.
 */
package com.lantanor.mall.fragment.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.vip.PrivilegeAdapter;
import com.lantanor.mall.common.decoration.GridBottomSpaceDecoration;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.entity.vip.VIPRechargeJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.vip.DivideRechargeActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class VipRechargeFragment extends LazyFragment implements StatusListener, CustomAdapt {

    private DpTextView tagView;
    private NestedScrollView scrollView;
    private DpTextView descriptionView;
    private RatioRoundImageView imageView;
    private DpTextView levelView;
    private DpTextView amountView, pointsView;
    private DpTextView rechargeButton, agreementView, limitHintView;
    private AppCompatCheckBox agreementCheckBox;
    private BaseRecyclerView privilegeList;

    /**
     * Set by the host through setListener. It must be set before a single-payment recharge
     * succeeds, because onSuccess calls it directly; the checkbox callback checks it for null.
     */
    private OnRechargeListener listener;

    /**
     * Read from the "target_role_id" argument, or 0 when there are no arguments. It is sent to
     * multiRecharge and DivideRechargeActivity, and the values 4 and 5 switch the fifth privilege
     * text.
     */
    private int targetRoleId;
    /**
     * initData reads this without a null check, so the "data" argument must be present.
     */
    private VIPRechargeJson.VIPRechargeList rechargeItem;

    /**
     * Shared by setAmountText and setGiftPoints. Each clears the text and spans first, so the
     * calls can run in either order without leftover styling.
     */
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    /**
     * The argument keys written here must match those read in initData.
     */
    public static VipRechargeFragment newInstance(int roleId,
                                                  VIPRechargeJson.VIPRechargeList rechargeItem) {
        Bundle args = new Bundle();
        args.putInt("target_role_id", roleId);
        args.putSerializable("data", rechargeItem);
        VipRechargeFragment fragment = new VipRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_recharge;
    }

    @Override
    protected void initListener() {
        agreementView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        limitHintView.setOnClickListener(this);
        // setChecked fires this only when the state actually changes, so a host that mirrors the
        // value back through setAgreementChecked triggers no second callback.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onAgreementChanged(isChecked);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        // Both pay buttons share the agreement gate: tvSinglePay recharges with pay type 1 and the
        // tvLimitPay link with pay type 2.
        switch (view.getId()) {
            case R.id.tvSinglePay:
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showLongToastText("请阅读并勾选充值协议");
                } else {
                    doRecharge(1);
                }
                break;
            case R.id.aTvAgreement:
                Intent agreementIntent = new Intent(activity, WebActivity.class);
                // WebActivity is started with keyType 2 and no other extras.
                agreementIntent.putExtra("keyType", 2);
                startActivity(agreementIntent);
                break;
            case R.id.tvLimitPay:
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showLongToastText("请阅读并勾选充值协议");
                } else {
                    doRecharge(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            targetRoleId = args.getInt("target_role_id");
            rechargeItem = (VIPRechargeJson.VIPRechargeList) args.getSerializable("data");
        }

        // Builds exactly six privileges in a fixed order; only the fifth entry's text depends on
        // the role.
        List<PrivilegeItemBean> privilegeItemBeans = new ArrayList<>();
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_one,
                R.mipmap.pic_privilege_1));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_two,
                R.mipmap.pic_privilege_2));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_three,
                R.mipmap.pic_privilege_3));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_four,
                R.mipmap.pic_privilege_4));
        // For example, targetRoleId 4 or 5 gives the agent text for the fifth item, and any other
        // value, including the default 0, gives the regular text.
        if (targetRoleId == 4 || targetRoleId == 5) {
            privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_five_agent,
                    R.mipmap.pic_privilege_5));
        } else {
            privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_five,
                    R.mipmap.pic_privilege_5));
        }
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.vip_privilege_six,
                R.mipmap.pic_privilege_6));
        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(privilegeItemBeans);
        privilegeAdapter.bindToRecyclerView(privilegeList);

        // An offer with an id outside the listed sets falls to the final else branch.
        descriptionView.setText(rechargeItem.getDescription());
        setAmountText(StringUtils.formatAmount(rechargeItem.getAmount()));
        setGiftPoints(StringUtils.formatAmount(rechargeItem.getRealPoint()));
        // The card style depends on the recharge item id
        if (TextUtils.equals("3", rechargeItem.getId()) || TextUtils.equals("6", rechargeItem.getId())
                || TextUtils.equals("9", rechargeItem.getId()) || TextUtils.equals("12", rechargeItem.getId())
                || TextUtils.equals("14", rechargeItem.getId()) || TextUtils.equals("15", rechargeItem.getId())) {
            // Ids 3, 6, 9, 12, 14 and 15 show level "6" with the top-buyer card and button
            // styling, and keep the split-payment link visible.
            levelView.setText("6");
            imageView.setImageResource(R.mipmap.pic_card_top_buyer);
            rechargeButton.setBackgroundResource(R.drawable.shape_bg_recharge_to_top_buyer);
            tagView.setBackgroundResource(R.drawable.shape_bg_2_top_buyer);
            limitHintView.setVisibility(View.VISIBLE);
            // Only id 15 also changes the button text and moves the card and scroll area down.
            if (TextUtils.equals("15", rechargeItem.getId())) {
                rechargeButton.setText("立即续充");
                adjustMargins();
            }
        } else if (TextUtils.equals("2", rechargeItem.getId()) || TextUtils.equals("5",
                rechargeItem.getId()) || TextUtils.equals("8", rechargeItem.getId()) ||
                TextUtils.equals("11", rechargeItem.getId()) || TextUtils.equals("13",
                rechargeItem.getId())) {
            // Ids 2, 5, 8, 11 and 13 show level "5" with the gold-buyer styling.
            levelView.setText("5");
            imageView.setImageResource(R.mipmap.pic_card_gold_buyer);
            rechargeButton.setBackgroundResource(R.drawable.shape_bg_recharge_to_gold_buyer);
            tagView.setBackgroundResource(R.drawable.shape_bg_2_gold_buyer);
            limitHintView.setVisibility(View.VISIBLE);
            // Id 13 hides the split-payment link, unlike the other ids in this group.
            if (TextUtils.equals("13", rechargeItem.getId())) {
                limitHintView.setVisibility(View.GONE);
                rechargeButton.setText("立即续充");
            }
        } else {
            // Every other id shows level "3" with the world-buyer styling and no split-payment
            // link; only id 10 gets the renewal text.
            levelView.setText("3");
            rechargeButton.setBackgroundResource(R.drawable.shape_bg_recharge_to_world_buyer);
            tagView.setBackgroundResource(R.drawable.shape_bg_2_world_buyer);
            limitHintView.setVisibility(View.GONE);
            if (TextUtils.equals("10", rechargeItem.getId())) {
                rechargeButton.setText("立即续充");
            }
            imageView.setImageResource(R.mipmap.pic_card_world_buyer);
        }

    }

    @Override
    protected void initView(View view) {
        tagView = view.findViewById(R.id.tvTag);
        imageView = view.findViewById(R.id.ivVipCard);
        scrollView = view.findViewById(R.id.scrollView);
        descriptionView = view.findViewById(R.id.tvDescription);
        amountView = view.findViewById(R.id.tvAmount);
        pointsView = view.findViewById(R.id.tvPoints);
        rechargeButton = view.findViewById(R.id.tvSinglePay);
        agreementView = view.findViewById(R.id.aTvAgreement);
        agreementCheckBox = view.findViewById(R.id.cbXieyi);
        privilegeList = view.findViewById(R.id.privilegeList);
        levelView = view.findViewById(R.id.tvLevel);
        limitHintView = view.findViewById(R.id.tvLimitPay);
        // The HTML underline makes the text look like a link; clicks are handled in onViewClick.
        limitHintView.setText(Html.fromHtml("<u>限额? 点我分批充值</u>"));
        // With three columns, the six privilege items fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        privilegeList.setLayoutManager(layoutManager);
        privilegeList.addItemDecoration(new GridBottomSpaceDecoration(activity, 20, false));
    }

    /**
     * Casts both parameters to FrameLayout.LayoutParams, so imageView and scrollView must sit
     * directly in a FrameLayout. Sets the top margins to 117dp and 202dp, converted to pixels.
     */
    private void adjustMargins() {
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageView
                .getLayoutParams();
        imageLayoutParams.topMargin = ScreenUtils.dpToPxInt(activity, 117);
        imageView.setLayoutParams(imageLayoutParams);

        FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) scrollView
                .getLayoutParams();
        scrollLayoutParams.topMargin = ScreenUtils.dpToPxInt(activity, 202);
        scrollView.setLayoutParams(scrollLayoutParams);
    }

    /**
     * Both pay types call multiRecharge first. payType only decides what happens on success, and
     * an error shows the server message. onComplete dismisses the loading dialog in either case.
     */
    private void doRecharge(int payType) {
        showLoading();
        MemberApi.getInstance().multiRecharge(targetRoleId,
                new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onSuccess(StringJson data) {
                        if (payType == 1) {
                            listener.onRecharge(rechargeItem.getId(), rechargeItem.getMoney());
                        } else if (payType == 2) {
                            Intent intent = new Intent(activity, DivideRechargeActivity.class);
                            intent.putExtra("target_role_id", targetRoleId);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void setGiftPoints(String points) {
        spannableBuilder.clearSpans();
        spannableBuilder.clear();
        // Example: points "100" builds "赠送100积分". index becomes 2 + 3 = 5, so both spans cover
        // characters 2 to 5, which is exactly "100".
        spannableBuilder.append("赠送").append(points);
        int index = spannableBuilder.length();
        spannableBuilder.append("积分");
        // Highlight only the points number after the two-character prefix
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BE2424")), 2, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 16)
                , false), 2, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointsView.setText(spannableBuilder);
    }

    private void setAmountText(String amount) {
        spannableBuilder.clearSpans();
        spannableBuilder.clear();
        // The yen sign is one character, so the 28sp span from 1 to the end covers only the
        // amount. For "99.00" the text is 6 characters long and the span runs from 1 to 6.
        spannableBuilder.append("¥").append(amount);
        spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 28)
                , false), 1, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(spannableBuilder);
    }

    @Override
    public void onCancel(int index) {

    }

    public void setAgreementChecked(boolean checked) {
        if (agreementCheckBox != null) {
            agreementCheckBox.setChecked(checked);
        }
    }

    public void setListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onSure(int currentId, String currentTag) {

    }

    /**
     * Together with isBaseOnWidth returning false, AutoSize scales this screen by its height
     * against an 812dp design size.
     */
    @Override
    public float getSizeInDp() {
        return 812.f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    public interface OnRechargeListener {
        void onAgreementChanged(boolean isChecked);

        void onRecharge(String rechargeId, String rechargeMoney);
    }
}
