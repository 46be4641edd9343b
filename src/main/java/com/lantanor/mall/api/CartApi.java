/*
 * Cart operations as one lazily created singleton on top of ApiClient. Each method clears the
 * inherited params map, fills it or passes a raw string body, and sends the request through the
 * matching ApiClient method. The method then parses the success string with fastjson into
 * BaseResult or ShoppingCartJson. Errors and onComplete pass straight through, so callers get
 * onComplete before the outcome, as in ApiClient. A parse that returns null becomes onError(255,
 * ...).
 */
package com.lantanor.mall.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.entity.cart.ShoppingCartJson;

import java.util.ArrayList;

/**
 * @description: 购物车
 */
public class CartApi extends BaseApi {
    /**
     * Volatile for the same double-checked locking used in ApiClient.getInstance.
     */
    private static volatile CartApi instance = null;

    public static CartApi getInstance() {
        if (instance == null) {
            synchronized (CartApi.class) {
                if (instance == null) {
                    instance = new CartApi();
                }
            }
        }
        return instance;
    }

    /**
     * 添加到购物车
     */
    public void addToCart(String skuId, int num, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // The params map comes from BaseApi and is reused by every call on this singleton, so it
        // is cleared before being filled.
        params.clear();
        params.put("skuId", skuId);
        params.put("num", String.valueOf(num));
        // num is sent as its decimal text in a PUT form. ApiClient trims both values before they
        // are sent.
        ApiClient.getInstance().putForm("https://api.store.example/cart/addCart", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {

                // Parsing happens before the null check on callback. A parse exception propagates
                // back into ApiClient.handleResponse, which only logs it, because its parsed flag
                // is already set.
                BaseResult result = JSON.parseObject(jsonStr, BaseResult.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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

    /**
     * 删除购物车商品
     */
    public void removeFromCart(String skuId, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        // skuId is sent as the raw JSON body of a DELETE, so the caller must supply text the
        // server accepts as JSON. params is cleared but not used.
        ApiClient.getInstance().deleteJson("https://api.store.example/cart/delCart", skuId, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtils.debug("删除购物车商品===onSuccess");
                BaseResult result = JSON.parseObject(jsonStr, BaseResult.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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

    /**
     * 拉取购物车商品
     */
    public void queryCart(final TaskCallback<ShoppingCartJson, Pair<Integer, String>> callback) {
        params.clear();
        // params is empty after the clear, so getWithParams sends the bare url with no query
        // string.
        ApiClient.getInstance().getWithParams("https://api.store.example/cart/findAll", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtils.debug("购物车商品===onSuccess");
                ShoppingCartJson json = JSON.parseObject(jsonStr, ShoppingCartJson.class);
                if (callback != null) {
                    if (json != null) {
                        // Fills in a missing data object and SKU list so that callers of onSuccess
                        // can iterate getSkuInfoEntityList() without null checks. Example: a body
                        // with no data field reaches the caller with an empty list.
                        if (json.getData() == null) {
                            json.setData(new ShoppingCartJson.ShoppingCartData());
                        }
                        if (json.getData().getSkuInfoEntityList() == null) {
                            json.getData().setSkuInfoEntityList(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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

    /**
     * 改变购物车商品状态
     * flag 是否选中
     */
    public void updateChecked(String skuIds, boolean flag, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        // The flag becomes the last path segment, "true" or "false", and skuIds is posted
        // unchanged as the JSON body.
        ApiClient.getInstance().postJson("https://api.store.example/cart/modifyChecked/" + flag, skuIds, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtils.debug("修改购物车商品选中状态===onSuccess");
                BaseResult result = JSON.parseObject(jsonStr, BaseResult.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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

    /**
     * 设置购物车全选或全不选
     */
    public void setAllChecked(boolean flag, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        // The flag is sent as the form field status with the text "true" or "false".
        params.put("status", String.valueOf(flag));
        ApiClient.getInstance().postForm("https://api.store.example/cart/checkAll", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                LogUtils.debug("设置购物车全选或全不选===onSuccess");
                BaseResult result = JSON.parseObject(jsonStr, BaseResult.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
