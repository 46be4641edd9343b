/*
 * Wraps the shop backend's HTTP endpoints for version checks, ads, splash, banners, icons, popups,
 * goods lists and search, brand and home-page settings, login codes, profile updates and image
 * uploads. Each public method clears the inherited params collection, fills it with that request's
 * fields, and hands it to the ApiClient singleton along with an anonymous callback that receives
 * the raw response string. That adapter parses the string with fastjson into the typed entity and
 * forwards success, error and completion to the caller's typed TaskCallback. A null parse result,
 * and for a few methods a null getData(), becomes an onError with a fixed code and the message
 * 暂无数据. Callers reach the class only through its lazily created singleton.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.entity.common.BannerJson;
import com.lantanor.mall.entity.common.SplashJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.common.UpdateVersionJson;
import com.lantanor.mall.entity.goods.SearchSuperGoodsJson;
import com.lantanor.mall.entity.goods.SuperWhaleJson;
import com.lantanor.mall.entity.home.AdvertisementJson;
import com.lantanor.mall.entity.home.BrandDetailJson;
import com.lantanor.mall.entity.home.DialogJson;
import com.lantanor.mall.entity.home.HomePageCustomSettingJson;
import com.lantanor.mall.entity.home.IconJson;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;
import com.lantanor.mall.entity.vip.SuperGoodsLabelJson;
import com.lantanor.mall.network.ProgressRequestBody.ProgressListener;

import java.io.File;

/**
 * Singleton request facade; the params collection that every method clears and refills comes from
 * BaseApi, so one instance shares it across all of its requests.
 */
public class MallApi extends BaseApi {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object, and a thread that skips the lock never sees a half-built instance.
     */
    private static volatile MallApi instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static MallApi getInstance(){
        if (instance == null){
            synchronized (MallApi.class){
                if (instance == null){
                    instance = new MallApi();
                }
            }
        }
        return instance;
    }

    /**
     * 检测版本更新
     * @param callback: onSuccess(UpdateVersionJson data)
     */
    public void checkVersion(int version, TaskCallback<UpdateVersionJson, Pair<Integer, String>> callback){
        // Cleared first because params is shared; without this, keys left over from the previous
        // request, such as tagId or phone, would be sent with this one.
        params.clear();
        // The type value is a fixed string and never comes from the caller, while version is the
        // caller's int converted to its decimal string, so 37 is sent as "37".
        params.put("type", "2");
        params.put("version", String.valueOf(version));
        // Sent as a form POST, unlike most of the read-only calls below, which use getWithParams.
        ApiClient.getInstance().postForm("https://api.shop.example/appVersionManager/versionController", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.debug("版本检测更新===onSuccess");
                // Converts the raw body into UpdateVersionJson; the null checks below handle the
                // case where this yields no object.
                UpdateVersionJson result = JSON.parseObject(data, UpdateVersionJson.class);
                // A null caller callback is allowed: the body is still parsed, but nothing is
                // reported to anyone.
                if(callback != null){
                    // Stricter than most methods here: a parsed object whose getData() is null is
                    // also reported as error 255, so onSuccess always receives a result that
                    // carries data.
                    if(result != null && result.getData() != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    // Transport or server errors from ApiClient are passed through with their
                    // original code and message, not remapped to 255.
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // Completion is forwarded in its own callback, separately from onSuccess and
                // onError, so callers can put cleanup such as hiding a loader here.
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取广告
     * @param callback: onSuccess(AdvertisementJson data)
     */
    public void getAdvertisement(TaskCallback<AdvertisementJson, Pair<Integer, String>> callback){
        // No query fields are added, but the clear is still needed so that fields from an earlier
        // request are not sent to this endpoint.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/activity/ad", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                AdvertisementJson result = JSON.parseObject(data, AdvertisementJson.class);
                if(callback != null){
                    // Only a null parse is treated as an error, so an AdvertisementJson with empty
                    // contents still reaches onSuccess and the caller must check its fields.
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Loads splash-screen content with no parameters and the same adapter as getAdvertisement: a
     * null parse becomes error 255, and anything else goes to onSuccess unchecked.
     */
    public void getSplash(TaskCallback<SplashJson, Pair<Integer, String>> callback){
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/activity/splash", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                SplashJson result = JSON.parseObject(data, SplashJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }


    /**
     * 获取轮播图
     * @param callback: onSuccess(BannerJson data)
     */
    public void getBanners(TaskCallback<BannerJson, Pair<Integer, String>> callback){
        // Clearing params ensures the banner request goes out with no leftover query fields.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/indexImg/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.debug("获取轮播图===onSuccess");
                BannerJson result = JSON.parseObject(data, BannerJson.class);
                if(callback != null){
                    // As in checkVersion, a missing data payload is turned into error 255 rather
                    // than passed on as an empty success.
                    if(result != null && result.getData() != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取icon图标
     * @param callback: onSuccess(IconJson data)
     */
    public void getIcons(TaskCallback<IconJson, Pair<Integer, String>> callback){
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/icon/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                // Only a null parse fails here; a parsed IconJson is handed over even if its list
                // is empty.
                IconJson result = JSON.parseObject(data, IconJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取弹窗
     * @param callback: onSuccess(DialogJson data)
     */
    public void getDialog(TaskCallback<DialogJson, Pair<Integer, String>> callback){
        params.clear();
        // The path ends in a platform segment, so only the Android variant of the popup is
        // requested; the adapter accepts any non-null DialogJson.
        ApiClient.getInstance().getWithParams("https://api.shop.example/activity/window/android", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                DialogJson result = JSON.parseObject(data, DialogJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 商品列表
     * @param pageNum: 页码
     * @param id: type为1时为标签ID, 否则为仓库ID
     * @param type: 类型, 1按标签查询, 其他按仓库查询
     * @param orderType: 排序类型
     * @param sort: 排序
     * @param callback: onSuccess(SuperWhaleJson data)
     */
    public void getSuperWhaleGoods(final int pageNum, String id, int type, String orderType, String sort,
                                   TaskCallback<SuperWhaleJson, Pair<Integer, String>> callback){
        // Worked example: pageNum 3, id "7", type 1, orderType "" and sort null produce pageNo=3,
        // pageSize=5 and tagId=7 on the tag query endpoint, with no orderType or sort keys.
        params.clear();
        params.put("pageNo", String.valueOf(pageNum));
        // Page size is fixed at 5 items and callers cannot change it, so paging code must advance
        // pageNum with this size in mind.
        params.put("pageSize", "5");
        // TextUtils.isEmpty treats null and "" alike, so an absent sort order is simply left out
        // of the query rather than sent as an empty value.
        if(!TextUtils.isEmpty(orderType)){
            params.put("orderType", orderType);
        }
        if(!TextUtils.isEmpty(sort)){
            params.put("sort", sort);
        }
        String url;
        // Only the exact value 1 selects the tag query; 0, 2 or any other value sends id as
        // warehouseIds to the warehouse endpoint instead.
        if(type == 1){
            params.put("tagId", id);
            url = "https://api.shop.example/spu/whale/query";
        }
        else{
            params.put("warehouseIds", id);
            url = "https://api.shop.example/superWhaleArea/optional";
        }
        // The endpoint chosen above is passed in as url; the response adapter is the same for both
        // branches and parses into SuperWhaleJson.
        ApiClient.getInstance().getWithParams(url, params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                SuperWhaleJson result = JSON.parseObject(data, SuperWhaleJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取品牌详情
     * @param callback: onSuccess(BrandDetailJson data)
     */
    public void getBrandDetail(String brandId, TaskCallback<BrandDetailJson, Pair<Integer, String>> callback){
        // brandId is put into params as given; nothing here checks it for null or empty before the
        // request.
        params.clear();
        params.put("brandId", brandId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/superWhaleArea/spu", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                BrandDetailJson result = JSON.parseObject(data, BrandDetailJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        // This method reports a null parse with code 252 instead of the 255 used
                        // by most others, so callers that branch on the code must allow for both
                        // values.
                        callback.onError(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取首页设置
     * @param callback: onSuccess(HomePageCustomSettingJson data)
     */
    public void getHomePageSetting(TaskCallback<HomePageCustomSettingJson, Pair<Integer, String>> callback){
        params.clear();
        // No parameters are sent; the request relies only on whatever ApiClient itself adds.
        ApiClient.getInstance().getWithParams("https://api.shop.example/homePage/detail", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                HomePageCustomSettingJson result = JSON.parseObject(data, HomePageCustomSettingJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        // Uses code 252, like getBrandDetail, when the response does not parse
                        // into an object.
                        callback.onError(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 上报统计
     */
    public void reportActivityBury(String activityId, String pointPlace){
        // Sends activityId and pointPlace as query fields to the bury endpoint; neither value is
        // checked before sending.
        params.clear();
        params.put("activityId", activityId);
        params.put("pointPlace", pointPlace);
        // All three callback methods are empty, so the response, any error and completion are
        // discarded and the caller cannot learn whether the report arrived.
        ApiClient.getInstance().getWithParams("https://api.shop.example/activity/bury", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                
            }

            @Override
            public void onError(Pair<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取手机号地区码
     * @param callback: onSuccess(AreaNumJson data)
     */
    public void getAreaNumList(TaskCallback<AreaNumJson, Pair<Integer, String>> callback){
        // Clearing params ensures that no earlier fields, such as a phone number, are sent with
        // the area-code list request.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/appLogin/getAreaNumList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.debug("获取手机号区域码===onSuccess");
                AreaNumJson result = JSON.parseObject(data, AreaNumJson.class);
                if(callback != null){
                    // Requires both a parsed object and non-null getData(), so an empty area-code
                    // payload reaches the caller as error 255.
                    if(result != null && result.getData() != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取验证码
     * @param phone: 手机号
     * @param areaNum: 国家区码
     * @param callback: onSuccess(BaseResult data)
     */
    public void sendLoginCode(String phone, String areaNum, TaskCallback<BaseResult, Pair<Integer, String>> callback){
        // Phone and area code are sent as separate form fields; the number is not joined to its
        // area code here.
        params.clear();
        params.put("phone", phone);
        params.put("areaNum", areaNum);
        // POSTed as a form, as checkVersion and updateUserInfo are.
        ApiClient.getInstance().postForm("https://api.shop.example/appLogin/sendLoginCode", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.debug("获取验证码===onSuccess");
                BaseResult result = JSON.parseObject(data, BaseResult.class);
                if(callback != null){
                    // Only a null parse becomes an error; the BaseResult content is not examined
                    // here, so any outcome the server encodes in it must be read by the caller.
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取超级优品标签
     * @param callback: onSuccess(SuperGoodsLabelJson data)
     */
    public void getSuperGoodsLabels(TaskCallback<SuperGoodsLabelJson, Pair<Integer, String>> callback){
        params.clear();
        // Sent with no query fields; the labels returned are the ones whose IDs getSuperWhaleGoods
        // accepts as id when type is 1.
        ApiClient.getInstance().getWithParams("https://api.shop.example/whale/tag/query", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                SuperGoodsLabelJson result = JSON.parseObject(data, SuperGoodsLabelJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取超级优品header
     * @param callback: onSuccess(SuperGoodsHeaderJson data)
     */
    public void getSuperGoodsHeader(TaskCallback<SuperGoodsHeaderJson, Pair<Integer, String>> callback){
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/superWhaleArea/info", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                SuperGoodsHeaderJson result = JSON.parseObject(data, SuperGoodsHeaderJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        // Reports a null parse with code 252 rather than 255.
                        callback.onError(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 搜索超级优品商品
     * @param goodsName: 商品名称
     * @param callback: onSuccess(SearchSuperGoodsJson data)
     */
    public void searchGoods(String goodsName, TaskCallback<SearchSuperGoodsJson, Pair<Integer, String>> callback){
        params.clear();
        // The caller's goodsName is sent under the key spuName unchanged, with no trimming or
        // empty check.
        params.put("spuName", goodsName);
        ApiClient.getInstance().getWithParams("https://api.shop.example/es/findEsByWhaleName", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                SearchSuperGoodsJson result = JSON.parseObject(data, SearchSuperGoodsJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 订阅短信提醒
     * @param type: 关联类型
     * @param relationId: 关联id
     * @param callback: onSuccess(StringJson data)
     */
    public void subscribeShortMessage(int type, String relationId, TaskCallback<StringJson, Pair<Integer, String>> callback){
        params.clear();
        // The int type is converted to its decimal string for relationType, so 2 is sent as "2".
        params.put("relationType", String.valueOf(type));
        params.put("relationId", relationId);
        // This subscription is issued with getWithParams, not postForm, so both fields travel in
        // the same way as those of the read-only queries.
        ApiClient.getInstance().getWithParams("https://api.shop.example/rushPurchase/subscribeShortMessage", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                StringJson result = JSON.parseObject(data, StringJson.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        // Code 252 again marks a response that did not parse.
                        callback.onError(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 更新用户信息
     * @param nickName: 昵称
     * @param headImg: 头像
     * @param sex: 性别
     * @param callback: onSuccess(BaseResult data)
     */
    public void updateUserInfo(String nickName, String headImg, String sex, TaskCallback<BaseResult, Pair<Integer, String>> callback){
        params.clear();
        // userId is read from UserManager when the method runs, not passed by the caller, so the
        // update applies to whoever is logged in at that moment.
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("nickName", nickName);
        params.put("headImg", headImg);
        params.put("sex", sex);
        // All four fields go out in one form POST; a null nickName, headImg or sex is put into
        // params as is.
        ApiClient.getInstance().postForm("https://api.shop.example/userInfo/updateUserInfoByWechat", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                BaseResult result = JSON.parseObject(data, BaseResult.class);
                if(callback != null){
                    if(result != null){
                        callback.onSuccess(result);
                    }
                    else{
                        callback.onError(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadImage(File file, ProgressListener progressListener, TaskCallback<StringJson, Pair<Integer, String>> taskCallback){
        // Delegates to the file path with the fixed type value 1, which is passed through to
        // ApiClient unchanged.
        postImageFile(1, file, progressListener, taskCallback);
    }

    public void uploadBase64Image(String base64Str, ProgressListener progressListener, TaskCallback<StringJson, Pair<Integer, String>> taskCallback){
        // Same fixed type value as uploadImage, but the image arrives as a base64 string and goes
        // through the byte-array upload path.
        postImageBase64(1, base64Str, progressListener, taskCallback);
    }

    private void postImageFile(int type, File file, ProgressListener progressListener, TaskCallback<StringJson, Pair<Integer, String>> taskCallback){
        // Cleared so the upload request carries no stale query or form fields; nothing else is
        // added before sending.
        params.clear();

        // The progress listener is handed straight to ApiClient, which receives the file, the type
        // value and the empty params together.
        ApiClient.getInstance().uploadFile("https://api.shop.example/upload/imgUpload", params, file, type, progressListener, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.debug("上传图片===onSuccess");
                // The upload response is parsed into StringJson, the same type that
                // uploadBase64Image's callers receive.
                StringJson data = JSON.parseObject(json, StringJson.class);
                if(taskCallback != null){
                    if(data != null){
                        taskCallback.onSuccess(data);
                    }
                    else{
                        taskCallback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(taskCallback != null){
                    taskCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(taskCallback != null){
                    taskCallback.onComplete();
                }
            }
        });
    }

    private void postImageBase64(int type, String base64str, ProgressListener progressListener, TaskCallback<StringJson, Pair<Integer, String>> taskCallback){
        // Params are emptied for the same reason as in postImageFile, so the two upload paths send
        // identical extra fields.
        params.clear();
        // BitmapUtils.compressImage turns the base64 string into the byte array that is uploaded;
        // it runs on the calling thread before the request starts.
        byte[] bytes = BitmapUtils.compressImage(base64str);
        // Same upload endpoint and type as postImageFile, but sent with uploadBytes, so callers
        // get identical StringJson results from either upload method.
        ApiClient.getInstance().uploadBytes("https://api.shop.example/upload/imgUpload", params, bytes, type, progressListener, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                StringJson data = JSON.parseObject(json, StringJson.class);
                if(taskCallback != null){
                    if(data != null){
                        taskCallback.onSuccess(data);
                    }
                    else{
                        // A null parse of the upload response becomes error 255, as in
                        // postImageFile.
                        taskCallback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                if(taskCallback != null){
                    taskCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                if(taskCallback != null){
                    taskCallback.onComplete();
                }
            }
        });
    }
}
