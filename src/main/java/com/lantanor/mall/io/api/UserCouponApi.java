/*
 * Fetches the logged-in user's coupons through the shared ApiClient and passes the parsed
 * CouponJson to a ResponseCallback. A lazily created singleton owns one parameter map, which this
 * request sends empty. Client errors go to onFailure unchanged, a reply with no data part becomes
 * a failure with code 255, and onComplete is forwarded. Each callback step is skipped when the
 * callback is null.
 */
package com.lantanor.mall.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.listener.ResponseCallback;
import com.melrovel.library.pair.Pair;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.entity.user.coupon.CouponJson;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户优惠券接口
 */
public class UserCouponApi {

    /**
     * volatile so the double-checked lock never exposes a partly built instance to another thread.
     */
    private static volatile UserCouponApi instance;

    private final Map<String, String> params = new HashMap<>();

    public static UserCouponApi getInstance() {
        if (instance == null) {
            synchronized (UserCouponApi.class) {
                if (instance == null) {
                    instance = new UserCouponApi();
                }
            }
        }
        return instance;
    }

    /**
     * The logged-in user's coupons, effective and invalid ones in one reply. onSuccess gets a
     * CouponJson, onFailure the error pair.
     */
    public void getCoupons(ResponseCallback callback) {
        // The map is reused across calls, so clearing it keeps this request's parameters empty.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/coupon/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                CouponJson couponJson = JSON.parseObject(jsonResult, CouponJson.class);
                if (callback != null) {
                    // Sends a null parse result or a null data part to onFailure, so onSuccess
                    // never gets an empty reply.
                    if (couponJson != null && couponJson.getData() != null) {
                        callback.onSuccess(couponJson);
                    } else {
                        callback.onFailure(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
