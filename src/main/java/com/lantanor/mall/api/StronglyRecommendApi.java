/*
 * Fetches the detail and list data for one content feature through the shared ApiClient, using the
 * same singleton and callback-adapter pattern as GoodsApi, but sending each request as a form
 * POST. Each method resets the inherited params map, sets its single key, posts it, and parses the
 * response with fastjson. The result is passed on only when both the wrapper and its data are
 * present; otherwise the caller gets a 255 error. Transport errors and completion are relayed
 * unchanged.
 */
package com.lantanor.mall.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.entity.share.StronglyRecommendDetailJson;
import com.lantanor.mall.entity.share.StronglyRecommendJson;

/**
 * 强推种草===数据接口
 */
public class StronglyRecommendApi extends BaseApi {
    /**
     * Volatile, so that the unsynchronized first check in getInstance never sees a partly built
     * object.
     */
    private static volatile StronglyRecommendApi instance = null;

    public static StronglyRecommendApi getInstance() {
        if (null == instance) {
            synchronized(StronglyRecommendApi.class) {
                if (null == instance) {
                    instance = new StronglyRecommendApi();
                }
            }
        }
        return instance;
    }

    /**
     * 加载强推种草详情
     */
    public void loadDetail(String id, final TaskCallback<StronglyRecommendDetailJson, Pair<Integer, String>> callback) {
        // The shared params field is cleared so that a type key left by loadList is not posted
        // with this request.
        params.clear();
        params.put("id", id);
        ApiClient.getInstance().postForm("https://api.shop.example/index/info", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("种草详情===onSuccess");
                StronglyRecommendDetailJson json = JSON.parseObject(response, StronglyRecommendDetailJson.class);
                if (null != callback) {
                    // A wrapper without data is reported as the 255 error.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 加载强推种草列表
     */
    public void loadList(String type, final TaskCallback<StronglyRecommendJson, Pair<Integer, String>> callback) {
        // Clears the id key that loadDetail may have left in the shared map.
        params.clear();
        params.put("type", type);
        ApiClient.getInstance().postForm("https://api.shop.example/index/findGrass", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("种草列表===onSuccess");
                StronglyRecommendJson json = JSON.parseObject(response, StronglyRecommendJson.class);
                if (null != callback) {
                    // The list is delivered only when its data is non-null.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
    }
}
