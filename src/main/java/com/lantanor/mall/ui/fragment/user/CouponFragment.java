/*
 * Lists the user's coupons in a vertical list, showing either effective or invalid ones depending
 * on the "keyType" argument. A single request returns both groups, and the callback adds only the
 * group that matches couponType. The empty state shows text only, with its image hidden.
 */
package com.lantanor.mall.ui.fragment.user;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ResponseCallback;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.adapter.user.coupon.UserCouponAdapter;
import com.lantanor.mall.entity.user.coupon.CouponJson;
import com.lantanor.mall.io.api.UserCouponApi;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private BaseRecyclerView recyclerView;

    private UserCouponAdapter adapter;

    // 1: effective coupons, 2: invalid coupons
    private int couponType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_coupon_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void handleClick(View view) {

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when "keyType" is absent. Because 0 matches neither branch
            // in onCouponsLoaded, the list then stays empty and shows the empty text.
            couponType = getArguments().getInt("keyType");
        }
        // couponType must be read before this line because the adapter receives its value here.
        adapter = new UserCouponAdapter(context, new ArrayList<>(), couponType);
        adapter.initEmptyView(getLayoutInflater(), recyclerView);
        adapter.setEmptyOffset(15);
        // getEmptyView returns the view made by initEmptyView, so this step must follow that call.
        adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.GONE);
        adapter.setEmptyText(R.string.text_no_coupon_current_time);
        adapter.bindToRecyclerView(recyclerView);

        // Loading starts only after binding, so the results go into an adapter already attached to
        // the list.
        loadCoupons();
    }

    @Override
    protected void initListener() {
        // The adapter is created in initData, so this call must run after initData.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        showLoading();
        UserCouponApi.getInstance().getCoupons(new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                onCouponsLoaded((CouponJson) data);
            }

            @Override
            public void onFailure(Object data) {
                onCouponsLoadFailed((Pair<Integer, String>) data);
            }

            public void onCouponsLoaded(CouponJson result) {
                if (adapter == null) return;
                // Type 1 adds the effective coupons and type 2 adds the invalid ones; any other
                // value adds nothing.
                if (couponType == 1) {
                    adapter.addData(result.getData().getEffectiveCoupons());
                } else if (couponType == 2) {
                    adapter.addData(result.getData().getInvalidCoupons());
                }

            }

            public void onCouponsLoadFailed(Pair<Integer, String> result) {
                // On failure only the server message is shown and the list is left as it was.
                ToastUtils.showToastText(result.second);
            }

            @Override
            public void onComplete() {
                // Hides the loading indicator that was shown before the request.
                dismissLoading();
            }
        });
    }

}
