/*
 * Wraps the shop server's category endpoints behind a lazily created shared instance, using the
 * params map inherited from BaseApi. Two methods send that map as GET query fields. The goods
 * search instead serializes the map to a JSON body and splices a raw id array into it before
 * posting. Each adapter forwards errors and completion unchanged and parses success text with
 * fastjson, turning a null parse, or for list calls a null data field, into an error pair for the
 * caller.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.category.CategoryJson;
import com.lantanor.mall.entity.classification.ClassificationContentJson;

public class CategoryApi extends BaseApi {

    private static volatile CategoryApi instance;

    public static CategoryApi getInstance() {
        if (instance == null) {
            synchronized (CategoryApi.class) {
                if (instance == null) {
                    instance = new CategoryApi();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the child categories of parentId; a response whose data is null is reported as the
     * 255 no-data error.
     */
    public void getCategoryList(String parentId, final TaskCallback<CategoryJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("parentId", parentId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/apiClassify/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("一级分类===onSuccess");
                CategoryJson result = JSON.parseObject(response, CategoryJson.class);
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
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
     * A null parse here produces code 252 with a network-connection message rather than the 255
     * no-data error, and a null data field is still passed to onSuccess.
     */
    public void getCategoryHeaderInfo(String apiClassifyId, final TaskCallback<CategoryHeaderInfoJson, Pair<Integer, String>> callback) {
        this.params.clear();
        this.params.put("apiClassifyId", apiClassifyId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/apiClassify/info", this.params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                CategoryHeaderInfoJson json = JSON.parseObject(response, CategoryHeaderInfoJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(252, "网络连接异常, 请检查网络设置"));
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
     * Searches goods in the given categories one page at a time; pageSize is fixed at five, so
     * pageNo counts pages of five items.
     */
    public void getGoodsByClassify(String orderColumn, String order, String profitType, String adminClassifyIds, int pageNo, final TaskCallback<ClassificationContentJson, Pair<Integer, String>> callback) {
        this.params.clear();
        this.params.put("orderColumn", orderColumn);
        this.params.put("order", order);
        // profitType is added only when non-empty, so it is absent from the body rather than sent
        // as an empty string.
        if (!TextUtils.isEmpty(profitType)) {
            this.params.put("profitType", profitType);
        }
        this.params.put("pageNo", String.valueOf(pageNo));
        this.params.put("pageSize", "5");
        // The user id is read from UserManager at call time; when it returns no id the field is
        // left out.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            this.params.put("userId", UserManager.getInstance().getUserId());
        }
        // Drop the closing brace so the id list can be appended as a raw JSON array
        String json = JSON.toJSONString(this.params);
        json = json.substring(0, json.length() - 1);
        // adminClassifyIds must already be JSON array text, since it is inserted as is apart from
        // quote removal: ["3","7"] becomes [3,7], giving a body ending in
        // ,"adminClassifyIdList":[3,7]}. The leading comma always follows a member because pageNo
        // and pageSize are always put into the map.
        if (!TextUtils.isEmpty(adminClassifyIds)) {
            json = json + ",\"adminClassifyIdList\":" + adminClassifyIds.replace("\"", "") + "}";
        } else {
            // With no ids an empty array is sent, so the body carries the field in both branches.
            json = json + ",\"adminClassifyIdList\":[]}";
        }
        if (!TextUtils.isEmpty(adminClassifyIds)) {
            this.params.put("adminClassifyIdList", adminClassifyIds.replace("\"", ""));
        }
        // The spliced string, not the params map, is what gets posted.
        ApiClient.getInstance().postJson("https://api.shop.example/es/findGoodsByClassify/v1", json, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                ClassificationContentJson json = JSON.parseObject(response, ClassificationContentJson.class);
                if (callback != null) {
                    // A page whose data is null is reported as the 255 no-data error.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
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
