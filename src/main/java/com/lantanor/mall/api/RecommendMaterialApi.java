/*
 * Wraps the recommendation, material, banner and topic endpoints of the mall backend behind one
 * lazily created instance. Each request method clears the inherited params map, fills it from its
 * arguments, and hands the request to the ApiClient singleton with an inner callback. That inner
 * callback parses the response text with fastjson into the method's entity type and relays the
 * result to the caller's callback. Client errors pass through unchanged, a null parse result turns
 * into an error pair, and onComplete is always relayed. Since params is one shared map that is
 * cleared and refilled at the start of every request method, building two requests must not
 * overlap. Some request bodies are JSON built by hand: the map is serialized, its final brace is
 * cut off, array fields are appended, and the brace is put back.
 */
package com.lantanor.mall.api;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.RelationBean;
import com.lantanor.mall.entity.material.FirstVisibleJson;
import com.lantanor.mall.entity.material.MaterialBannerJson;
import com.lantanor.mall.entity.material.MaterialClickJson;
import com.lantanor.mall.entity.material.MaterialIconJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.material.MaterialSearchGoodsJson;
import com.lantanor.mall.entity.material.ShareMaterialJson;
import com.lantanor.mall.entity.material.ShortGoodsNameJson;
import com.lantanor.mall.entity.material.TopicListJson;
import com.lantanor.mall.entity.recommend_material.ActionListJson;
import com.lantanor.mall.entity.recommend_material.HotTopicsBean;
import com.lantanor.mall.entity.recommend_material.RecommendDetailJson;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;

import java.util.ArrayList;
import java.util.List;

public class RecommendMaterialApi extends BaseApi {

    /**
     * Stays null until the first getInstance call and then holds the one object that every caller
     * shares, along with its inherited params map.
     */
    private static RecommendMaterialApi instance;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a thread
     * that was waiting on the class lock from building a second instance after another thread has
     * already made one.
     */
    public static RecommendMaterialApi getInstance() {
        if (instance == null) {
            synchronized (RecommendMaterialApi.class) {
                if (instance == null) {
                    instance = new RecommendMaterialApi();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the topic list with a query-string request that has no parameters and delivers it as
     * a TopicListJson.
     */
    public void loadTopicList(TaskCallback<TopicListJson, Pair<Integer, String>> callback) {
        // Clearing removes any fields left by the previous request method, so this request goes
        // out with an empty query.
        params.clear();

        ApiClient.getInstance().getWithParams("https://api.mall.example/tag/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // When parsing yields null, the caller gets an error pair with code 252 and a
                // fixed message instead of a null success. Every method that uses code 252 follows
                // this pattern.
                TopicListJson topicListJson = JSON.parseObject(result, TopicListJson.class);
                if (callback != null) {
                    if (topicListJson != null) {
                        callback.onSuccess(topicListJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * The id goes into the request path, not into the form, so the form body is empty. A null id
     * is concatenated as the text "null".
     */
    public void deleteRecommend(String id, TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();

        ApiClient.getInstance().deleteForm("https://api.mall.example/recommend/" + id, params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Runs a paged search over recommendations. Each optional filter is added only when it is
     * non-empty, so an empty string and null both mean the filter is not applied. The page size is
     * fixed at 10 and the response is parsed as a RecommendSearchResultJson.
     */
    public void searchRecommends(String isTopic,
                                 String tagName,
                                 String tagId,
                                 String resourceType,
                                 String sortType,
                                 String reviewStatus,
                                 String relationId,
                                 String relationType,
                                 String carouselId,
                                 String publisherId,
                                 int pageNo,
                                 TaskCallback<RecommendSearchResultJson,
                                         Pair<Integer, String>> callback) {

        // The clear has to come before the puts below, because otherwise keys from an earlier
        // request such as tagIds or title would leak into this query.
        params.clear();
        // isTopic is put without any emptiness check, unlike the optional filters further down.
        params.put("isTopic", isTopic);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");

        // The tag name is sent under the key "params". The server reads that key as the free-text
        // search term, and searchTopics uses the same key.
        if (!TextUtils.isEmpty(tagName)) {
            params.put("params", tagName);
        }

        // 标签id
        // -1清除查询条件
        if (!TextUtils.isEmpty(tagId) && !TextUtils.equals("-1", tagId)) {
            params.put("tagId", tagId);
        }

        // A non-empty sortType always gives a descending sort. The sortType value itself becomes
        // the order column, except for "default". For example, sortType "hot" gives sort=desc and
        // orderColumn=hot, while "default" gives sort=desc and an empty orderColumn.
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sort", "desc");

            String orderColumn = sortType;
            if (TextUtils.equals("default", orderColumn)) {
                // default 时传空的排序字段
                orderColumn = "";
            }

            params.put("orderColumn", orderColumn);
        }

        // resourceType is sent to the server under the key "classification".
        if (!TextUtils.isEmpty(resourceType)) {
            params.put("classification", resourceType);
        }

        if (!TextUtils.isEmpty(reviewStatus)) {
            params.put("reviewStatus", reviewStatus);
        }

        // relationType is sent only together with a non-empty relationId, and it is put as given
        // even when it is empty. A relationType passed without a relationId is dropped.
        if (!TextUtils.isEmpty(relationId)) {
            params.put("relationId", relationId);
            params.put("relationType", relationType);
        }

        if (!TextUtils.isEmpty(carouselId)) {
            params.put("carouselId", carouselId);
        }

        if (!TextUtils.isEmpty(publisherId)) {
            params.put("publisherId", publisherId);
        }

        // Uses the same search endpoint as searchTopics, but this response is parsed as a
        // RecommendSearchResultJson instead of a HotTopicsBean.
        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/search", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                RecommendSearchResultJson searchResultJson = JSON.parseObject(result, RecommendSearchResultJson.class);
                if (callback != null) {
                    if (searchResultJson != null) {
                        callback.onSuccess(searchResultJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Builds the JSON body for a recommendation and sends it to the recommend endpoint. Scalar
     * fields come from the serialized params map, and the resource, tagIds and goodsList arrays
     * are spliced in as text after that serialization. A null parse result is reported with code
     * 252.
     */
    public void createRecommend(String id,
                                String title,
                                String content,
                                String resourceType,
                                String classification,
                                String resourceCover,
                                String resourceSize,
                                List<String> covers,
                                List<Integer> tags,
                                List<RelationBean> recommendGoods,
                                TaskCallback<BaseResult,
                                        Pair<Integer, String>> callback) {
        params.clear();

        // id is sent only when it is non-empty, so a call without an id produces a body that has
        // no id key at all.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }

        // title and type are put on every call, while content, videoTime and coverPic are
        // optional.
        params.put("title", title);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }

        params.put("type", resourceType);
        if (!TextUtils.isEmpty(resourceSize)) {
            // resourceSize is sent under the key videoTime.
            params.put("videoTime", resourceSize);
        }

        if (!TextUtils.isEmpty(resourceCover)) {
            params.put("coverPic", resourceCover);
        }

        params.put("classification", classification);
        // isPermanent is always the string "true", not a JSON boolean, because every value in the
        // map is put as text.
        params.put("isPermanent", "true");

        // 去掉末尾的 } 以便追加数组字段
        String paramsJson = JSON.toJSONString(params);
        // The builder is used only as a plain text buffer, and toString later gives the finished
        // body. Example: if the map serializes to {"title":"a","type":"1"}, the builder starts as
        // {"title":"a","type":"1" with no closing brace, ready for the appends below.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(paramsJson.substring(0, paramsJson.length() - 1));

        // With resourceType "1", every entry of covers goes into the resource array. With any
        // other type, only the first entry is sent. For example, covers [a, b, c] with type "2"
        // gives "resource":["a"].
        if (!ListUtils.isListEmpty(covers)) {
            if (TextUtils.equals("1", resourceType)) {
                // Round-tripping the list through JSON text gives a JSONArray whose toString is a
                // quoted JSON array, such as ["u1","u2"], so each string is escaped correctly.
                JSONArray resources = JSON.parseArray(JSON.toJSONString(covers));
                stringBuilder.append(",")
                        .append("\"resource\"")
                        .append(":")
                        .append(resources.toString());
                params.put("resource", resources.toString());
            } else {
                // 只取第一个资源
                List<String> coverResources = new ArrayList<>();
                // covers is known to be non-empty at this point, so get(0) cannot fail on an empty
                // list.
                String first = covers.get(0);
                coverResources.add(first);

                JSONArray resources = JSON.parseArray(JSON.toJSONString(coverResources));
                stringBuilder.append(",")
                        .append("\"resource\"")
                        .append(":")
                        .append(resources.toString());
                params.put("resource", resources.toString());
            }
        }

        // The Integer tag ids serialize as bare numbers. For example, tags [3, 7] appends
        // ,"tagIds":[3,7].
        if (!ListUtils.isListEmpty(tags)) {
            JSONArray tagIds = JSON.parseArray(JSON.toJSONString(tags));
            stringBuilder.append(",")
                    .append("\"tagIds\"")
                    .append(":")
                    .append(tagIds.toString());
            params.put("tagIds", tagIds.toString());
        }

        if (!ListUtils.isListEmpty(recommendGoods)) {
            // Each RelationBean becomes a JSON object through fastjson's bean serialization, which
            // gives an array of objects under goodsList.
            JSONArray goodsList = JSON.parseArray(JSON.toJSONString(recommendGoods));
            stringBuilder.append(",")
                    .append("\"goodsList\"")
                    .append(":")
                    .append(goodsList.toString());
            params.put("goodsList", goodsList.toJSONString());
        }

        // The closing brace is added back only after all optional arrays, so the body is a
        // complete object whichever of the three arrays were appended.
        stringBuilder.append("}");
        // Logs the complete request body under a fixed debug tag before it is sent.
        LogUtils.debugWithTag("params---", stringBuilder.toString());

        // The hand-built text, not the params map, is the request body. Fields put into params
        // after serialization reach the server only through this text.
        ApiClient.getInstance().deleteJson("https://api.mall.example/recommend", stringBuilder.toString(), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Loads the first page of material banners. The page number 1, page size 10 and status "1" are
     * all fixed, and the map is serialized as a JSON body. A null parse result is reported with
     * code 255 and a different fixed message than the 252 group.
     */
    public void loadMaterialBanners(TaskCallback<MaterialBannerJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("status", "1");

        ApiClient.getInstance().deleteJson("https://api.mall.example/rotation/material/page", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialBannerJson bannerJson = JSON.parseObject(result, MaterialBannerJson.class);
                if (callback != null) {
                    if (bannerJson != null) {
                        callback.onSuccess(bannerJson);
                    } else {
                        callback.onError(new Pair<>(255, "\u6682\u65e0\u6570\u636e"));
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
     * Fetches the icon list with an empty query and delivers it as a MaterialIconJson.
     */
    public void loadMaterialIcons(TaskCallback<MaterialIconJson, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/getIcon", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialIconJson iconJson = JSON.parseObject(result, MaterialIconJson.class);
                if (callback != null) {
                    if (iconJson != null) {
                        callback.onSuccess(iconJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Fetches the hot search topics with an empty query and parses them as a HotTopicsBean.
     */
    public void loadHotSearch(TaskCallback<HotTopicsBean, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/hotSearch", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                HotTopicsBean hotTopicsBean = JSON.parseObject(result, HotTopicsBean.class);
                if (callback != null) {
                    if (hotTopicsBean != null) {
                        callback.onSuccess(hotTopicsBean);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Searches topics only, because isTopic is always "true". The keyword goes under "params", as
     * in searchRecommends, and is left out when it is empty. The page size is fixed at 10 and the
     * result is parsed as a HotTopicsBean.
     */
    public void searchTopics(String keyword, int pageNo, TaskCallback<HotTopicsBean, Pair<Integer, String>> callback) {
        params.clear();
        params.put("isTopic", "true");
        if (!TextUtils.isEmpty(keyword)) {
            params.put("params", keyword);
        }
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");

        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/search", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                HotTopicsBean hotTopicsBean = JSON.parseObject(result, HotTopicsBean.class);
                if (callback != null) {
                    if (hotTopicsBean != null) {
                        callback.onSuccess(hotTopicsBean);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Fetches the short goods names used by recommendations with an empty query and parses them as
     * a ShortGoodsNameJson.
     */
    public void loadShortGoodsNames(TaskCallback<ShortGoodsNameJson, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/spu/findAllShortNameByRecommend", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                ShortGoodsNameJson nameJson = JSON.parseObject(result, ShortGoodsNameJson.class);
                if (callback != null) {
                    if (nameJson != null) {
                        callback.onSuccess(nameJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Requests a page of materials with a JSON body. Scalar filters come from the serialized
     * params map. Comma-separated tagId and semicolon-separated recommendId are then spliced in as
     * the tagIds and materialIds arrays. A null parse result is reported with code 255.
     */
    public void loadMaterials(int pageNo,
                              String tagName,
                              String resourceType,
                              String tagId,
                              String recommendId,
                              String isAd,
                              String adId,
                              String reviewStatus,
                              String appPublishUserId,
                              String orderType,
                              String filterInvestment,
                              String spuId,
                              TaskCallback<MaterialJson,
                                      Pair<Integer, String>> callback) {
        params.clear();

        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");

        // An empty or null reviewStatus falls back to "1", so this request always carries a review
        // status filter, unlike searchRecommends where it is optional.
        if (!TextUtils.isEmpty(reviewStatus)) {
            params.put("reviewStatus", reviewStatus);
        } else {
                params.put("reviewStatus", "1");
        }

        if (!TextUtils.isEmpty(appPublishUserId)) {
            params.put("appPublishUserId", appPublishUserId);
        }

        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderType", orderType);
        }

        if (!TextUtils.isEmpty(filterInvestment)) {
            params.put("filterInvestment", filterInvestment);
        }

        // tagName is sent as the keyword only when tagId is empty. When tagId is present,
        // filtering happens through the tagIds array built below.
        if (!TextUtils.isEmpty(tagName)
                && TextUtils.isEmpty(tagId)) {
            // 有标签id时不传关键字
            params.put("keyword", tagName);
        }

        if (!TextUtils.isEmpty(resourceType)) {
            params.put("classification", resourceType);
        }

        // isAd is sent as relationType and adId as relationId, each on its own. Either one can be
        // present without the other.
        if (!TextUtils.isEmpty(isAd)) {
            params.put("relationType", isAd);
        }

        if (!TextUtils.isEmpty(adId)) {
            params.put("relationId", adId);
        }

        if (!TextUtils.isEmpty(spuId)) {
            params.put("spuId", spuId);
        }

        // status is always "1". Serializing at this point fixes every scalar field before the
        // array fields are appended as text.
        params.put("status", "1");
        String paramsJson = JSON.toJSONString(params);

        if (!TextUtils.isEmpty(tagId)) {
            // 逗号分隔的标签id拼成 tagIds 数组
            String[] tagsArray = tagId.split(",");
            StringBuilder idsStringBuilder = new StringBuilder();

            idsStringBuilder.append("[");
            // The last piece closes the array and every other piece is followed by a comma. The
            // bracket is therefore written only once, after the final element.
            for (int i = 0; i < tagsArray.length; i++) {
                if (i == tagsArray.length - 1) {
                    idsStringBuilder.append(tagsArray[i]);
                    idsStringBuilder.append("]");
                } else {
                    idsStringBuilder.append(tagsArray[i]);
                    idsStringBuilder.append(",");
                }
            }

            // Drops the final brace of the current body and adds it back after the new field, so
            // the text stays one object.
            paramsJson = paramsJson.substring(0, paramsJson.length() - 1)
                    + "," + "\"tagIds\":" + idsStringBuilder.toString() + "}";
        }

        if (!TextUtils.isEmpty(recommendId)) {
            // 分号分隔的素材id拼成 materialIds 数组
            String[] idArray = recommendId.split(";");

            StringBuilder idsStringBuilder = new StringBuilder();
            idsStringBuilder.append("[");
            for (int i = 0; i < idArray.length; i++) {
                if (i == idArray.length - 1) {
                    idsStringBuilder.append(idArray[i]);
                    idsStringBuilder.append("]");
                } else {
                    idsStringBuilder.append(idArray[i]);
                    idsStringBuilder.append(",");
                }
            }

            paramsJson = paramsJson.substring(0, paramsJson.length() - 1)
                    + "," + "\"materialIds\":" + idsStringBuilder.toString() + "}";
        }

        // paramsJson at this point holds the scalar fields plus whichever arrays were appended,
        // and it is sent as the body.
        ApiClient.getInstance().deleteJson("https://api.mall.example/material/page", paramsJson, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialJson materialJson = JSON.parseObject(result, MaterialJson.class);
                if (callback != null) {
                    if (materialJson != null) {
                        callback.onSuccess(materialJson);
                    } else {
                        callback.onError(new Pair<>(255, "\u6682\u65e0\u6570\u636e"));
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
     * Reports a click on a rotation banner by sending rotationId as a form field. The response is
     * parsed as a MaterialClickJson, and a null parse gives code 255.
     */
    public void recordRotationClick(String rotationId, TaskCallback<MaterialClickJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("rotationId", rotationId);

        ApiClient.getInstance().postForm("https://api.mall.example/rotation/material/click", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialClickJson materialClickJson = JSON.parseObject(result, MaterialClickJson.class);
                if (callback != null) {
                    if (materialClickJson != null) {
                        callback.onSuccess(materialClickJson);
                    } else {
                        callback.onError(new Pair<>(255, "\u6682\u65e0\u6570\u636e"));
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
     * Requests share data for one recommendation, with recommendId as a query parameter, and
     * parses it as a ShareMaterialJson.
     */
    public void shareRecommend(String recommendId, TaskCallback<ShareMaterialJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("recommendId", recommendId);
        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/share", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                ShareMaterialJson shareMaterialJson = JSON.parseObject(result, ShareMaterialJson.class);
                if (callback != null) {
                    if (shareMaterialJson != null) {
                        callback.onSuccess(shareMaterialJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Searches goods by name through a query parameter. name is put without an emptiness check,
     * unlike the optional filters elsewhere.
     */
    public void searchGoods(String name, TaskCallback<MaterialSearchGoodsJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("name", name);

        ApiClient.getInstance().getWithParams("https://api.mall.example/material/searchGoods", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialSearchGoodsJson searchGoodsJson = JSON.parseObject(result, MaterialSearchGoodsJson.class);
                if (callback != null) {
                    if (searchGoodsJson != null) {
                        callback.onSuccess(searchGoodsJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Asks the server with an empty query whether a recommendation failed a visit check. Only a
     * BaseResult is parsed, so the answer is read from that result's fields.
     */
    public void checkVisitFailRecommend(TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/hasVisitFailRecommend", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * The user id is read from UserManager each time this method is called, so the query reflects
     * the user logged in when the request is built.
     */
    public void loadFirstVisit(TaskCallback<FirstVisibleJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());

        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/firstVisit", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                FirstVisibleJson firstVisibleJson = JSON.parseObject(result, FirstVisibleJson.class);
                if (callback != null) {
                    if (firstVisibleJson != null) {
                        callback.onSuccess(firstVisibleJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Loads one page of the activity center list with a fixed page size of 10 and parses it as an
     * ActionListJson.
     */
    public void loadActivityCenter(int pageNo, TaskCallback<ActionListJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");

        ApiClient.getInstance().getWithParams("https://api.mall.example/recommend/activityCenter", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                ActionListJson actionListJson = JSON.parseObject(result, ActionListJson.class);
                if (callback != null) {
                    if (actionListJson != null) {
                        callback.onSuccess(actionListJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Records a material download by sending materialId as a form field. The response is parsed as
     * a MaterialClickJson, the same type as rotation clicks, and a null parse gives code 255.
     */
    public void downloadMaterial(String materialId, TaskCallback<MaterialClickJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("materialId", materialId);
        ApiClient.getInstance().postForm("https://api.mall.example/material/download", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                MaterialClickJson downloadJson = JSON.parseObject(result, MaterialClickJson.class);
                if (callback != null) {
                    if (downloadJson != null) {
                        callback.onSuccess(downloadJson);
                    } else {
                        callback.onError(new Pair<>(255, "\u6682\u65e0\u6570\u636e"));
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

    public void loadRecommendDetail(String materialId,
                                    TaskCallback<RecommendDetailJson,
                                            Pair<Integer, String>> callback) {
        params.clear();

        // The material id is appended to the path and the query stays empty. As with
        // deleteRecommend, a null id becomes the literal text "null" in the path.
        String API = "https://api.mall.example/recommend/info/" + materialId;
        ApiClient.getInstance().getWithParams(API, params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                RecommendDetailJson detailJson = JSON.parseObject(result, RecommendDetailJson.class);
                if (callback != null) {
                    if (detailJson != null) {
                        callback.onSuccess(detailJson);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
     * Sends a like or unlike for a recommendation as a form POST. The thumbsUp string is forwarded
     * as isThumbsUp unchanged, so the caller chooses the exact value the server expects.
     */
    public void thumbsUpRecommend(String thumbsUp,
                                  String recommendId,
                                  TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        params.put("isThumbsUp", thumbsUp);
        params.put("recommendId", recommendId);

        ApiClient.getInstance().postForm("https://api.mall.example/recommend/thumbsUp", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                    } else {
                        callback.onError(new Pair<>(252, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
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
