/*
 * Fetches the packages of one channel through the shared ApiClient and hands the parsed result to
 * a ResponseCallback. A lazily created singleton holds one parameter map that each call clears and
 * refills before the request. Replies are parsed with fastjson into ChannelPackageJson. A reply
 * with no data part is reported as a failure, and onComplete from the client is passed straight
 * through.
 */
package com.lantanor.mall.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.listener.ResponseCallback;
import com.melrovel.library.pair.Pair;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.entity.goods.channel.ChannelPackageJson;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道套餐接口
 */
public class ChannelPackageApi {

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile ChannelPackageApi instance;

    private final Map<String, String> params = new HashMap<>();

    public static ChannelPackageApi getInstance() {
        if (instance == null) {
            synchronized (ChannelPackageApi.class) {
                if (instance == null) {
                    instance = new ChannelPackageApi();
                }
            }
        }
        return instance;
    }

    /**
     * All packages of one channel in one reply. onSuccess gets a ChannelPackageJson, onFailure the
     * error pair.
     */
    public void getChannelPackages(String channelId, ResponseCallback callback) {
        // The map is shared by every call on the singleton, so it is cleared first to drop keys
        // left from earlier requests.
        params.clear();
        params.put("channelId", channelId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/channel/packages", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                ChannelPackageJson packageJson = JSON.parseObject(jsonResult, ChannelPackageJson.class);
                if (callback != null) {
                    // A null parse result and a null data part both go to onFailure with code 255,
                    // so onSuccess only ever receives a reply with data.
                    if (packageJson != null && packageJson.getData() != null) {
                        callback.onSuccess(packageJson);
                    } else {
                        callback.onFailure(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Forwarded on its own, so a caller can end loading state here whichever of the
                // other two was called.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
