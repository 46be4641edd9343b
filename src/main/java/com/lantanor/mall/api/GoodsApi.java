/*
 * Wraps the goods and catalogue HTTP endpoints behind one lazily created shared instance. Each
 * public method fills the inherited params map and hands it, with a fixed endpoint URL, to the
 * ApiClient singleton. An anonymous TaskCallback receives the raw response string, forwards
 * transport errors unchanged, and parses the body with fastjson into the method's entity type. It
 * then either passes the entity on or turns an unusable result into an error pair. Because params
 * is one field on a shared instance, each request rebuilds it before sending, and all but two
 * methods also relay onComplete to the caller.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.classification.ClassificationBean;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.entity.classification.FilterKeyJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.IssueListJson;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.entity.goods.brand.BigBrandJson;
import com.lantanor.mall.entity.goods.brand.BrandGoodsJson;
import com.lantanor.mall.entity.goods.brand.BrandJson;
import com.lantanor.mall.entity.goods.channel.ChannelGoodsJson;
import com.lantanor.mall.entity.goods.search.SearchGoodsJson;
import com.lantanor.mall.entity.home.HomeChannelJson;
import com.lantanor.mall.entity.super_goods.GroupPackageJson;

/**
 * 商品===数据接口
 */

public class GoodsApi extends BaseApi {
    /**
     * Holds the single shared instance. It is volatile so that a thread passing the unsynchronized
     * null check in getInstance sees a fully constructed object, which double-checked locking
     * depends on.
     */
    private static volatile GoodsApi instance = null;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check under the class lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static GoodsApi getInstance() {
        if (null == instance) {
            synchronized(GoodsApi.class) {
                if (null == instance) {
                    instance = new GoodsApi();
                }
            }
        }
        return instance;
    }

    /**
     * 查询商品信息列表
     * @param currentPage   页数
     * @param keywords      关键词
     * @param orderType     排序字段
     * @param order         排序方式
     */
    public void searchGoods(int type, int currentPage, String keywords, String orderType, String order, TaskCallback<SearchGoodsJson, Pair<Integer, String>> callback) {
        // params is an inherited field that every request on this singleton reuses, so it is
        // emptied first. Otherwise keys such as name or orderColumn from an earlier search would
        // be sent again with this one.
        params.clear();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(currentPage));
        // Page size is fixed at 10 results. The page number is sent exactly as given in
        // currentPage, with no range check.
        params.put("size", "10");
        // Optional filters are added only when non-empty, and TextUtils.isEmpty treats null and ""
        // alike. For example, type 1, currentPage 2, keywords "" and order null send only type=1,
        // page=2 and size=10.
        if (!TextUtils.isEmpty(keywords)) {
            params.put("name", keywords);
        }
        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderColumn", orderType);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }

        // Sent as a GET. The anonymous callback converts the raw String result into
        // SearchGoodsJson, or into an error, before the caller sees it.
        ApiClient.getInstance().getWithParams("https://api.shop.example/es/indexGoodsSearch", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                // Transport errors pass through untouched. A null caller callback means the
                // outcome is silently dropped here and in every other handler.
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("查询商品===onSuccess");
                SearchGoodsJson json = JSON.parseObject(response, SearchGoodsJson.class);
                if (null != callback) {
                    // Success requires the parsed object, its data and that data's content all to
                    // be non-null. If any one is missing, control falls through to the 255 error
                    // below, so an absent content field is reported as no data rather than as a
                    // success.
                    if (null != json && null != json.getData()) {
                        if (null != json.getData().getContent()){
                            callback.onSuccess(json);
                            return;
                        }
                    }
                    // Reached whenever the nested checks above did not return early, including
                    // when JSON.parseObject yields null.
                    callback.onError(new Pair<Integer, String>(255, "暂无数据"));
                }
            }

            @Override
            public void onComplete() {
                // Relays the completion signal so the caller can end loading state, whichever of
                // onSuccess or onError was called.
                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 加载分类数据
     */
    public void loadClassification(final TaskCallback<ClassificationBean, Pair<Integer, String>> callback) {
        // This endpoint takes no parameters, but the shared map is still cleared so that leftovers
        // from another call are not sent with it.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/classify/list", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                ClassificationBean bean = JSON.parseObject(response, ClassificationBean.class);
                if (null != callback) {
                    // Only the top-level bean is checked here, not its data. A parsed response
                    // whose data is null therefore still reaches onSuccess.
                    if (null != bean) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 加载筛选关键字
     */
    public void loadFilterKeywords(final TaskCallback<FilterKeyJson, Pair<Integer, String>> callback) {
        // Clears the shared map for the same reason as loadClassification, because this request
        // carries no parameters of its own.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/keyword/list", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                FilterKeyJson json = JSON.parseObject(response, FilterKeyJson.class);
                if (null != callback) {
                    // As in loadClassification, only a null parse result counts as no data, and
                    // the contents of json are not inspected.
                    if (null != json) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 根据品牌ID获取商品列表
     */
    public void loadGoodsByBrand(String brandId, final TaskCallback<BrandGoodsJson, Pair<Integer, String>> callback) {
        params.clear();
        // brandId is put exactly as passed, with no empty or null check.
        params.put("brandId", brandId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/findSpuByBrandId", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("获取品牌下商品列表===onSuccess");
                BrandGoodsJson json = JSON.parseObject(response, BrandGoodsJson.class);
                if (null != callback) {
                    // Both the wrapper and its data must be present. If either is missing, the
                    // caller gets the 255 error instead of a partial object.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取品牌列表
     */
    public void loadBrands(final TaskCallback<BrandJson, Pair<Integer, String>> callback) {
        // Parameterless request, so only the reset of the shared map is needed before sending.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/brand/list", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("获取品牌列表===onSuccess");
                BrandJson json = JSON.parseObject(response, BrandJson.class);
                if (null != callback) {
                    // Same two-level null check as loadGoodsByBrand, so a wrapper without data
                    // becomes the 255 error.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 加载频道内的商品信息
     */
    public void loadChannelGoods(String channelId, final TaskCallback<ChannelGoodsJson, Pair<Integer, String>> callback) {
        params.clear();
        // channelId is the only key and is sent as given.
        params.put("channelId", channelId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/channel/queryByChannelId", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                ChannelGoodsJson json = JSON.parseObject(response, ChannelGoodsJson.class);
                if (null != callback) {
                    // A wrapper whose data is null is turned into the 255 error rather than
                    // delivered.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 根据分类classifyId、type、关键词等查询Es对应的商品
     */
    public void loadClassifiedGoods(int pager, String sortType, String type, String classifyId, String keywordIds, final TaskCallback<ClassificationContentJson, Pair<Integer, String>> callback) {
        // Page size is fixed at 10, and classifyId is always put even when empty, while order,
        // type and keywordIds are added only when non-empty. For example, pager 1, sortType null
        // and type "2" send page=1, size=10, classifyId and type=2.
        params.clear();
        params.put("page", String.valueOf(pager));
        params.put("size", "10");
        params.put("classifyId", classifyId);
        if (!TextUtils.isEmpty(sortType)) {
            params.put("order", sortType);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(keywordIds)) {
            params.put("keywordIds", keywordIds);
        }
        ApiClient.getInstance().getWithParams("https://api.shop.example/es/findEsByClassify", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                ClassificationContentJson json = JSON.parseObject(response, ClassificationContentJson.class);
                if (null != callback) {
                    // Only a null parse result is treated as no data, and data is not checked
                    // here.
                    if (null != json) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取商品详情
     */
    public void loadGoodsDetail(String spuId, final TaskCallback<GoodsDetailJson, Pair<Integer, String>> callback) {
        params.clear();
        // The user id goes in the query while spuId is appended to the URL path. Plain string
        // concatenation means a null spuId becomes the literal text null in the path.
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/spuInfo/" + spuId, params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("商品详情===onSuccess");
                GoodsDetailJson json = JSON.parseObject(response, GoodsDetailJson.class);
                if (null != callback) {
                    // A wrapper without data becomes the 255 error, so callers of onSuccess can
                    // rely on getData() being non-null.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取商品分享里小程序二维码
     */
    public void loadShareQrCode(String goodsId, boolean isSpu, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // Builds the scene value as iC=<invite code>&sId=<id> for an SPU, or with oId= otherwise.
        // For example, invite code AB12, goodsId 99 and isSpu true give iC=AB12&sId=99.
        StringBuilder sbScene = new StringBuilder();
        sbScene.append("iC=");
        sbScene.append(UserManager.getInstance().getInviteCode()).append("&");
        sbScene.append(isSpu ? "sId=" : "oId=");
        sbScene.append(StringUtils.getString(goodsId));
        params.put("scene", sbScene.toString());

        // page and line_color are fixed. line_color is itself a JSON text of r, g and b values, so
        // it ends up as a string nested inside the serialized request body.
        params.put("page", "pages/index/index");
        params.put("line_color", "{\"b\":\"152\",\"g\":\"30\",\"r\":\"82\"}");

        // Unlike the other calls, the params map is serialized to a JSON body and sent with
        // postJson, not as form or query parameters.
        ApiClient.getInstance().postJson("https://api.shop.example/wxQRCode/createSharePosterCode", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("获取商品分享里小程序二维码===onSuccess");
                StringJson json = JSON.parseObject(response, StringJson.class);
                if (null != callback) {
                    // The QR code result is accepted only when the wrapper and its data are both
                    // non-null.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取相关的组合包列表
     */
    public void loadRelatedPackages(String spuId, final TaskCallback<GroupPackageJson, Pair<Integer, String>> callback) {
        params.clear();
        // spuId is the only key and is put without a check.
        params.put("spuId", spuId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/whale/relationPackage", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                GroupPackageJson json = JSON.parseObject(response, GroupPackageJson.class);
                if (null != callback) {
                    if (null != json) {
                        callback.onSuccess(json);
                    } else {
                        // This method reports a failed parse with code 252 and its own message,
                        // instead of the 255 used elsewhere.
                        callback.onError(new Pair<Integer, String>(252, "数据解析异常"));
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
     * 获取首页频道数据
     */
    public void loadHomeChannels(final TaskCallback<HomeChannelJson, Pair<Integer, String>> callback) {
        params.clear();
        // Parameterless request, so the shared map is only cleared.
        ApiClient.getInstance().getWithParams("https://api.shop.example/channel/ShowChannel", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("获取首页频道数据===onSuccess");
                HomeChannelJson json = JSON.parseObject(response, HomeChannelJson.class);
                if (null != callback) {
                    // A wrapper without data is reported as the 255 error.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取Issue列表
     */
    public void loadIssues(final TaskCallback<IssueListJson, Pair<Integer, String>> callback) {
        // The shared params map is neither cleared nor used here. null is passed as the parameter
        // map instead.
        ApiClient.getInstance().getWithParams("https://api.shop.example/issue/list", null, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                IssueListJson json = JSON.parseObject(response, IssueListJson.class);

                if (null != callback) {
                    // Only a null parse result counts as no data.
                    if (null != json) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
                    }
                }
            }

            // onComplete is not relayed to the caller here, so callers of loadIssues receive only
            // onSuccess or onError.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取套餐详情
     */
    public void loadPackageDetail(String id, final TaskCallback<PackageDetailJson, Pair<Integer, String>> callback) {
        params.clear();
        // As in loadGoodsDetail, the user id is sent as a query parameter, while the package id is
        // appended to the path after passing through StringUtils.getString.
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.shop.example/ordinary/getById/" + StringUtils.getString(id), params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("套餐详情===onSuccess");
                PackageDetailJson json = JSON.parseObject(response, PackageDetailJson.class);
                if (null != callback) {
                    // A wrapper without data becomes the 255 error.
                    if (null != json && null != json.getData()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 大品牌
     * @param field    排序字段
     * @param order    排序方式
     * @param pageNo   第几页
     * @param pageSize 一页的长度
     */
    public void loadSuperBrands(String type, String field, String order, String pageNo, String pageSize, final TaskCallback<BigBrandJson, Pair<Integer, String>> callback) {
        // Every argument is put as given. pageNo and pageSize are strings supplied by the caller,
        // so unlike searchGoods no page size is fixed here.
        params.clear();
        params.put("type", type);
        params.put("field", field);
        params.put("order", order);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/getSuperWhale", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                BigBrandJson json = JSON.parseObject(response, BigBrandJson.class);
                if (null != callback) {
                    // Only a null parse result counts as no data.
                    if (null != json) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<Integer, String>(255, "暂无数据"));
                    }
                }
            }

            // onComplete is not relayed, so callers of loadSuperBrands receive only onSuccess or
            // onError.
            @Override
            public void onComplete() {
            }
        });
    }
}
