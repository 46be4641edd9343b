/*
 * Wraps the member-related HTTP endpoints behind one lazily created shared instance and turns raw
 * reply strings into typed entity objects for the caller's TaskCallback. Each request method,
 * directly or by delegating, clears the params map inherited from BaseApi and fills it from its
 * arguments and from UserManager or UserPrefs. It then hands the map to ApiClient as a GET query,
 * a form POST or PUT, or a JSON body built with fastjson, together with an anonymous String
 * callback that parses the reply. Apart from the login-log call, that inner callback passes errors
 * and completion through unchanged. On success it reports the parsed object, or, when parsing
 * yields null (and for some calls when the data field is null), an error pair with code 252 or 255
 * and a fixed message. Because params is a single map on the single instance, every method fills
 * it completely right before its own ApiClient call, and the next method's clear empties it again.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.goods.stock.StockBillJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.promotion_subsidy.CustomerDetailJson;
import com.lantanor.mall.entity.promotion_subsidy.HistoricalSubsidyJson;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.entity.promotion_subsidy.PromotionDetailJson;
import com.lantanor.mall.entity.share.ShareActionJson;
import com.lantanor.mall.entity.user.DeviceActiveJson;
import com.lantanor.mall.entity.user.DonateJson;
import com.lantanor.mall.entity.user.DonateRecordJson;
import com.lantanor.mall.entity.user.ExpendRecordJson;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.entity.user.GrowthRebateJson;
import com.lantanor.mall.entity.user.MyFansJson;
import com.lantanor.mall.entity.user.ScanMassageDeviceJson;
import com.lantanor.mall.entity.user.ServiceCardOrderJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.UserPageAdJson;
import com.lantanor.mall.entity.user.vip.UserEarningJson;
import com.lantanor.mall.entity.user.vip.UserVipJson;
import com.lantanor.mall.entity.vip.CheckStatusJson;
import com.lantanor.mall.entity.vip.CustomSettingJson;
import com.lantanor.mall.entity.vip.GrowthPointJson;
import com.lantanor.mall.entity.vip.InvestmentDetailJson;
import com.lantanor.mall.entity.vip.MyDirectlyUnderListJson;
import com.lantanor.mall.entity.vip.MyDirectlyUnderTotalJson;
import com.lantanor.mall.entity.vip.MyGrowthDetailJson;
import com.lantanor.mall.entity.vip.MyGrowthRecordJson;
import com.lantanor.mall.entity.vip.ProfitBillForOrderJson;
import com.lantanor.mall.entity.vip.ProfitBillListJson;
import com.lantanor.mall.entity.vip.RechargeFastSelectJson;
import com.lantanor.mall.entity.vip.RechargeResetJson;
import com.lantanor.mall.entity.vip.RetailRebateJson;
import com.lantanor.mall.entity.vip.VIPRechargeJson;
import com.lantanor.mall.entity.vip.VipEarnJson;
import com.lantanor.mall.util.UserPrefs;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 用户会员接口
 */
public class MemberApi extends BaseApi {
    /**
     * Holds the only MemberApi object. It is volatile so that a thread reading it outside the lock
     * in getInstance sees a fully constructed object; the double-checked locking below depends on
     * this.
     */
    private static volatile MemberApi instance;

    /**
     * Returns the singleton and creates it on first use. The outer null check skips the lock once
     * the instance exists. The inner check, made while holding the class lock, stops two threads
     * that both saw null from each building an instance. All request methods share the params map
     * of this one object, so callers always go through here rather than constructing their own.
     */
    public static MemberApi getInstance() {
        if (instance == null) {
            synchronized (MemberApi.class) {
                if (instance == null) {
                    instance = new MemberApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取充值比例
     *
     * @param callback
     */
    public void getRechargeRate(final TaskCallback<RechargeResetJson, Pair<Integer, String>> callback) {
        // Clearing comes first because params belongs to the shared instance. Without it, keys
        // left by the previous request would be attached to this GET, which sends no parameters of
        // its own.
        params.clear();
        // The anonymous callback converts ApiClient's raw String result into the caller's typed
        // result. Each of its three methods does nothing when the caller passed a null callback,
        // so a null callback is allowed and simply discards the outcome.
        ApiClient.getInstance().getWithParams("https://api.mall.example/rechargeType/getRechargeRate", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // If parsing gives null, the caller gets error code 252 with the no-data message.
                // This means the caller's onSuccess is never invoked with a null
                // RechargeResetJson.
                RechargeResetJson resetJson = JSON.parseObject(json, RechargeResetJson.class);
                if (null != callback) {
                    if (null == resetJson) {
                        callback.onError(new Pair<Integer, String>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(resetJson);
                    }
                }
            }

            @Override
            public void onComplete() {
                // Completion is passed through as its own event, separate from whichever of
                // success or error was reported before it.
                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取投资收益明细
     *
     * @param roleId    角色Id
     * @param callback
     */
    public void getInvestmentIncomeList(String timeType,
                                        int pageNo, String pageType, String roleId,
                                        String modelType, String typeId, String subType,
                                        final TaskCallback<InvestmentDetailJson, Pair<Integer, String>> callback) {
        // Sends the logged-in user's id and the paging values. timeType is put even when it is
        // null or empty, whereas the filters below are conditional. start carries the page number
        // and length is fixed at 10, so pageNo 3 sends start=3 and length=10.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("timeType", timeType);
        params.put("start", String.valueOf(pageNo));
        params.put("length", "10");
        // Each optional filter is added only when non-empty, so the key is absent rather than
        // blank. The wire keys differ from the argument names: roleId is sent as roldId, modelType
        // as investmentType, typeId as rechargeType and subType as recommendType. pageType keeps
        // its own name.
        if (!TextUtils.isEmpty(pageType)) {
            params.put("pageType", pageType);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("roldId", roleId);
        }
        if (!TextUtils.isEmpty(modelType)) {
            params.put("investmentType", modelType);
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("rechargeType", typeId);
        }
        if (!TextUtils.isEmpty(subType)) {
            params.put("recommendType", subType);
        }
        // Unlike the other calls in this class, this request goes out through putForm, so the
        // filled params travel as a PUT form.
        ApiClient.getInstance().putForm("https://api.mall.example/member/investmentIncomeList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result becomes error 255 with the no-data message. Otherwise the
                // whole InvestmentDetailJson is handed over, and its data is not checked here.
                InvestmentDetailJson detailJson = JSON.parseObject(json, InvestmentDetailJson.class);
                if (null != callback) {
                    if (null == detailJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(detailJson);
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
     * 销售单列表
     *
     * @param orderStatus 状态
     * @param pageNo      page
     * @param dateType    日期类型
     * @param callback
     */
    public void getSoldOrderList(int orderStatus, int pageNo, String dateType,
                                 final TaskCallback<RetailRebateJson, Pair<Integer, String>> callback) {
        // Sends the logged-in user, the status filter, the time range and the paging as a form
        // POST. pageSize is fixed at 10 and pageNo is passed through as text.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        // A status of 0 is sent as an empty string; any other value is sent as its decimal text.
        // So orderStatus 0 gives status= and orderStatus 2 gives status=2.
        params.put("status", orderStatus == 0 ? "" : String.valueOf(orderStatus));
        params.put("timeType", dateType);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        ApiClient.getInstance().postForm("https://api.mall.example/memberOrder/soldOrderList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is reported here with code 252 and the network-error message
                // instead of the no-data text, so the caller sees the same error as a connection
                // problem.
                RetailRebateJson rebateJson = JSON.parseObject(json, RetailRebateJson.class);
                if (null != callback) {
                    if (null == rebateJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(rebateJson);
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
     * 查询按摩仪设备总数
     *
     * @param callback
     */
    public void getMassageDeviceNum(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // The stored user token is read from UserPrefs at call time and put into params under the
        // X-Ds-Token key. It is therefore sent along with the other GET parameters rather than
        // being set as a header by this method.
        params.put("X-Ds-Token", UserPrefs.getInstance().getUserToken());
        ApiClient.getInstance().getWithParams("https://api.mall.example/userAccount/getMassageDeviceNum", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // The count arrives wrapped in StringJson. Only a null parse result is rejected,
                // with code 255, and the data field is passed on unchecked.
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(stringJson);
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
     * Fetches share data for the item with the given id through a GET. The id is put as-is, even
     * when it is null or empty, and a null parse result is reported as error 255 with the no-data
     * message.
     */
    public void getSpecialShare(String id, final TaskCallback<ShareActionJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("id", id);
        ApiClient.getInstance().getWithParams("https://api.mall.example/special/share", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                ShareActionJson shareActionJson = JSON.parseObject(json, ShareActionJson.class);
                if (null != callback) {
                    if (null == shareActionJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(shareActionJson);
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
     * 检查会员等级升级中状态
     *
     * @param callback
     */
    public void getVipUpgradeStatus(final TaskCallback<CheckStatusJson, Pair<Integer, String>> callback) {
        // No parameters are sent; the clear still runs so that keys from an earlier call do not
        // ride along on this status query.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/vipUpRequest/status", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null CheckStatusJson is reported as code 252 with the network-error message;
                // any parsed object, whatever its contents, counts as success.
                CheckStatusJson statusJson = JSON.parseObject(json, CheckStatusJson.class);
                if (null != callback) {
                    if (null == statusJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(statusJson);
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
     * 获取个人收益收益
     *
     * @param getType
     * @param callback
     */
    public void getEstimateSum(String getType, final TaskCallback<UserEarningJson, Pair<Integer, String>> callback) {
        // Posts the logged-in user's id together with the caller's getType, which is sent under
        // the key type.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("type", getType);
        ApiClient.getInstance().postForm("https://api.mall.example/userAccount/getEstimateSum", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Logs a debug line before parsing, so the log shows that a reply arrived even
                // when it is later turned into an error.
                LogUtils.debug("获取个人收益收益===onSuccess");
                UserEarningJson earningJson = JSON.parseObject(json, UserEarningJson.class);
                if (null != callback) {
                    // Success requires both a parsed object and a non-null data field. If either
                    // is missing, the caller receives error 255, so code in the caller's onSuccess
                    // can read getData without its own null check.
                    if (null == earningJson || null == earningJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(earningJson);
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
     * 用户总粉丝数
     *
     * @param callback
     */
    public void getWhaleFans(final TaskCallback<MyFansJson, Pair<Integer, String>> callback) {
        params.clear();
        // The logged-in user is sent as parentId, so the query is always made with the current
        // account as the parent; there is no argument for asking about another user.
        params.put("parentId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/whaleFans", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Only a null MyFansJson is rejected, with code 255 and the no-data message.
                MyFansJson fansJson = JSON.parseObject(json, MyFansJson.class);
                if (null != callback) {
                    if (null == fansJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(fansJson);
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
     * 查询用户粉丝关系划分
     *
     * @param pageNo   page
     * @param roleName 角色
     * @param sort     排序(按时间)
     * @param keyword  关键字
     * @param callback
     */
    public void getWhaleFansPage(int pageNo, String roleName, String sort, String keyword,
                                 final TaskCallback<FansDetailListJson, Pair<Integer, String>> callback) {
        // Builds a paged GET with a fixed pageSize of 10, and uses the logged-in user as parentId.
        params.clear();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        params.put("parentId", UserManager.getInstance().getUserId());
        // The roleName argument is sent under the key roleId, and only when it is non-empty.
        if (!TextUtils.isEmpty(roleName)) {
            params.put("roleId", roleName);
        }
        // Sorting is always on the created column. sort is put as order even when it is null or
        // empty, unlike keyword, which is left out when empty.
        params.put("orderColumn", "created");
        params.put("order", sort);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/whaleFans/page", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null FansDetailListJson is reported as error 255. An empty page still parses
                // to an object and is delivered through onSuccess.
                FansDetailListJson detailListJson = JSON.parseObject(json, FansDetailListJson.class);
                if (null != callback) {
                    if (null == detailListJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(detailListJson);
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
     * 获取用户信息
     *
     * @param callback
     */
    public void getUserInfo(final TaskCallback<UserInfoJson, Pair<Integer, String>> callback) {
        // Delegates with the logged-in user's id, so it uses exactly the same request, logging and
        // null-data handling as getUserInfoByUserId.
        getUserInfoByUserId(UserManager.getInstance().getUserId(), callback);
    }

    /**
     * 根据userId获取用户信息
     *
     * @param userId
     * @param callback
     */
    public void getUserInfoByUserId(String userId, final TaskCallback<UserInfoJson, Pair<Integer, String>> callback) {
        params.clear();
        // The userId is posted exactly as given; unlike getMemberInfo, there is no fallback to the
        // current user when it is empty.
        params.put("userId", userId);
        ApiClient.getInstance().postForm("https://api.mall.example/userInfo/findUserInfoByUserId", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("获取用户信息===onSuccess");
                UserInfoJson userInfoJson = JSON.parseObject(json, UserInfoJson.class);
                if (null != callback) {
                    // Both a null parse result and a null data field lead to error 255. Callers of
                    // this method and of getUserInfo can therefore rely on getData being present
                    // in onSuccess.
                    if (null == userInfoJson || null == userInfoJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(userInfoJson);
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
     * 计算注册时间差值
     *
     * @param callback
     */
    public void calcRegisterTimeDifference(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // A parameterless GET; the server works out the registration time difference, and the
        // client only relays the StringJson it returns.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/calcRegisterTimeDifference", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is reported with code 252 but with the no-data message,
                // which is a different pairing from the calls that use 252 for the network-error
                // text.
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(stringJson);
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
     * 扫描按摩仪
     *
     * @param deviceCode
     * @param callback
     */
    public void scanMassageDevice(String deviceCode, final TaskCallback<ScanMassageDeviceJson, Pair<Integer, String>> callback) {
        params.clear();
        // The scanned QR code text is stored under massageDeviceQrCode.
        params.put("massageDeviceQrCode", deviceCode);
        // postJson receives the whole params map serialized by fastjson, so the body is a one-key
        // JSON object of the form {"massageDeviceQrCode": code} rather than form fields.
        ApiClient.getInstance().postJson("https://api.mall.example/massageDevice/scanMassageDevice", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null ScanMassageDeviceJson becomes error 255; any parsed object is delivered,
                // whether or not it contains device data.
                ScanMassageDeviceJson scanJson = JSON.parseObject(json, ScanMassageDeviceJson.class);
                if (null != callback) {
                    if (null == scanJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(scanJson);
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
     * 查询按摩仪设备订单
     *
     * @param page
     * @param size
     * @param callback
     */
    public void listMassageDeviceOrders(int page, int size, final TaskCallback<ServiceCardOrderJson, Pair<Integer, String>> callback) {
        // Both page and size come from the caller and are sent as decimal text. This differs from
        // most paged calls here, which fix the page size at 10.
        params.clear();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        ApiClient.getInstance().getWithParams("https://api.mall.example/massageDevice/listMassageDeviceOrdersPage", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Only a null parse result is turned into error 255; an empty order list still
                // reaches onSuccess.
                ServiceCardOrderJson orderJson = JSON.parseObject(json, ServiceCardOrderJson.class);
                if (null != callback) {
                    if (null == orderJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(orderJson);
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
     * Posts a userId to fetch member info. A null or empty argument falls back to the logged-in
     * user, so getMemberInfo(null, cb) and getMemberInfo("", cb) both query the current account.
     */
    public void getMemberInfo(String userId, final TaskCallback<UserVipJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", TextUtils.isEmpty(userId) ? UserManager.getInstance().getUserId() : userId);
        ApiClient.getInstance().postForm("https://api.mall.example/userAccount/memberInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // The debug line is written on every reply, before the data check that may still
                // turn the reply into an error.
                LogUtils.debug("获取用户会员信息===onSuccess");
                UserVipJson userVipJson = JSON.parseObject(json, UserVipJson.class);
                if (null != callback) {
                    // As in getUserInfoByUserId, a parsed object with a null data field counts as
                    // failure, giving error 255 with the no-data message.
                    if (null == userVipJson || null == userVipJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(userVipJson);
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
     * 个人中心配置信息
     *
     * @param callback
     */
    public void getMemberCenterConfig(final TaskCallback<CustomSettingJson, Pair<Integer, String>> callback) {
        // Sends no parameters; the member-centre configuration comes back as CustomSettingJson.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/memberCenterConfig/detailByMember", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is reported as code 252 with the network-error message.
                CustomSettingJson customSettingJson = JSON.parseObject(json, CustomSettingJson.class);
                if (null != callback) {
                    if (null == customSettingJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(customSettingJson);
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
     * 查询收益
     *
     * @param callback
     */
    public void findEstimateSum(final TaskCallback<VipEarnJson, Pair<Integer, String>> callback) {
        // Unlike getEstimateSum, this GET sends no user id or type, and it rejects only a null
        // parse result, using code 252 with the network-error message.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/userAccount/findEstimateSum", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                VipEarnJson earnJson = JSON.parseObject(json, VipEarnJson.class);
                if (null != callback) {
                    if (null == earnJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(earnJson);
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
     * 获取会员账户库存账单
     *
     * @param type
     * @param callback
     */
    public void getStocksRecord(String type,
                                int pageNo,
                                final TaskCallback<StockBillJson, Pair<Integer, String>> callback) {
        // Posts the logged-in user's id, the bill type as given, and paging with a fixed pageSize
        // of 10; for example, pageNo 2 sends pageNo=2 and pageSize=10.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("type", type);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        ApiClient.getInstance().postForm("https://api.mall.example/stocksRecord", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("会员库存账单===onSuccess");
                StockBillJson billJson = JSON.parseObject(json, StockBillJson.class);
                if (null != callback) {
                    // Requires a non-null data field as well as a parsed object, so an empty reply
                    // body and a reply without data both produce error 255.
                    if (null == billJson || null == billJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(billJson);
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
     * 判断当前登录用户是否已进入下级市场
     *
     * @param callback
     */
    public void getIsNextMarket(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // A parameterless GET whose StringJson answer tells whether the logged-in user has reached
        // the next market. The interpretation of that answer is left to the caller.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/getIsNextMarket", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is mapped to code 252 and the network-error message.
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(stringJson);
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
     * 修改头像
     *
     * @param headPortrait
     * @param callback
     */
    public void modifyHeadPortraitUrl(String headPortrait, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Only the new picture URL is posted. No user id is put here, unlike the query methods
        // that add UserManager's id.
        params.clear();
        params.put("headPortraitUrl", headPortrait);
        ApiClient.getInstance().postForm("https://api.mall.example/userInfo/modifyHeadPortraitUrlById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("修改用户头像===onSuccess");
                // The BaseResult is passed on as soon as it parses. Whether the server accepted
                // the change is left for the caller to read from it; only a null parse result
                // becomes error 255.
                BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
                if (null != callback) {
                    if (null == baseResult) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(baseResult);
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
     * 修改生日
     *
     * @param birthday
     * @param callback
     */
    public void modifyBirthday(String birthday, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Posts just the birthday text, in whatever format the caller supplies; this code does no
        // validation.
        params.clear();
        params.put("birthday", birthday);
        ApiClient.getInstance().postForm("https://api.mall.example/userInfo/modifyBirthdayById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("修改用户生日===onSuccess");
                // As with the other modify calls, any parsed BaseResult is treated as success, and
                // a null one as error 255.
                BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
                if (null != callback) {
                    if (null == baseResult) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(baseResult);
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
     * 修改昵称
     *
     * @param nickName
     * @param callback
     */
    public void modifyNickName(String nickName, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Posts just the new nickname under nickName, with no client-side length or emptiness
        // check.
        params.clear();
        params.put("nickName", nickName);
        ApiClient.getInstance().postForm("https://api.mall.example/userInfo/modifyNickNameById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("修改用户昵称===onSuccess");
                // Success here only means the reply parsed; the caller inspects the BaseResult for
                // the server's verdict.
                BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
                if (null != callback) {
                    if (null == baseResult) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(baseResult);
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
     * 修改性别
     *
     * @param gender   性别
     * @param callback
     */
    public void modifySex(String gender, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // The gender argument is sent under the key sex.
        params.clear();
        params.put("sex", gender);
        ApiClient.getInstance().postForm("https://api.mall.example/userInfo/modifySexById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("修改用户性别===onSuccess");
                // A null BaseResult gives error 255; any other parse result is forwarded
                // unchanged.
                BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
                if (null != callback) {
                    if (null == baseResult) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(baseResult);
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
     * 记录登录日志
     */
    public void addLoginLog() {
        // Records a login by posting the logged-in user's id and the fixed endpoint value android.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("endpoint", "android");
        // All three callback methods are empty and the method takes no callback, so nothing is
        // reported back to the caller, whether the post succeeds or fails.
        ApiClient.getInstance().postForm("https://api.mall.example/actionLog/addLogin", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {

            }

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 申请会员升级
     *
     * @param upgradeHolder
     * @param callback
     */
    public void submitVipUpRequest(String upgradeHolder, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // The upgradeHolder argument is sent under the key upVipRequestUrl.
        params.clear();
        params.put("upVipRequestUrl", upgradeHolder);
        // The params map is serialized into a JSON body for postJson, giving an object with the
        // single key upVipRequestUrl.
        ApiClient.getInstance().postJson("https://api.mall.example/vipUpRequest/submitToAdd", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null BaseResult becomes code 252 with the network-error message. Any parsed
                // result is treated as success, and its contents are left for the caller to check.
                BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
                if (null != callback) {
                    if (null == baseResult) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(baseResult);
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
     * 判断是否新用户
     *
     * @param callback
     */
    public void isNewcomer(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Sends the logged-in user's id as a GET parameter. The StringJson reply carries the
        // newcomer answer without interpretation here.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/isNewcomer", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result becomes code 252 with the no-data message.
                StringJson resultJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == resultJson) {
                        callback.onError(new Pair<Integer, String>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(resultJson);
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
     * 修改关系
     *
     * @param upUserName 要修改的上级
     * @param callback
     */
    public void changeUserPath(String upUserName, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // The upUserName argument is sent as parentId in a GET query, so the new parent is
        // identified by whatever value the caller passes, not by a user id looked up here.
        params.put("parentId", upUserName);
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/changeUserPath", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is reported as code 252 with the network-error message.
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(stringJson);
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
     * 确认按摩仪
     *
     * @param deviceId
     * @param callback
     */
    public void confirmMassageDevice(String deviceId, final TaskCallback<Boolean, Pair<Integer, String>> callback) {
        params.clear();
        // The device id is the only field; it goes into a JSON body through the same map-to-JSON
        // serialization as the other postJson calls.
        params.put("deviceId", deviceId);
        ApiClient.getInstance().postJson("https://api.mall.example/massageDevice/confirmMassageDevice", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        // The caller's callback is typed Boolean, so the StringJson is unwrapped
                        // here and Boolean.valueOf converts its data field. If the data is a
                        // string, only true (in any letter case) gives true; any other text, or
                        // null, gives false, so a missing value reads as not confirmed.
                        callback.onSuccess(Boolean.valueOf(stringJson.getData()));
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
     * 是否有综合充值比例
     *
     * @param roleId
     * @param callback
     */
    public void multiRecharge(int roleId, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // The integer role id is sent as decimal text under rechargeRoleId; for example, roleId 5
        // sends rechargeRoleId=5.
        params.put("rechargeRoleId", String.valueOf(roleId));
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/multiRecharge", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result gives code 252 and the no-data message; otherwise the
                // StringJson is passed on for the caller to read whether a combined rate exists.
                StringJson multiJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == multiJson) {
                        callback.onError(new Pair<Integer, String>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(multiJson);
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
     * 生成二维码
     *
     * @param callback
     */
    public void createSharePosterCode(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // scene is built from the literal prefix iC= followed by the invite code from UserManager,
        // so an invite code AB12 gives scene iC=AB12. The page value is fixed.
        params.put("scene", "iC=" + UserManager.getInstance().getInviteCode());
        params.put("page", "pages/index/index");
        // line_color is a Java string that already contains JSON text. When params is serialized
        // below, it is therefore written as an escaped string value, not as a nested object.
        params.put("line_color", "{\"b\":\"152\",\"g\":\"30\",\"r\":\"82\"}");
        ApiClient.getInstance().postJson("https://api.mall.example/wxQRCode/createSharePosterCode", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // The debug line marks that the reply arrived; the data check below may still turn
                // it into an error.
                LogUtils.debug("创建用户邀请二维码===onSuccess");
                StringJson codeJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    // A parsed object without data counts as failure, giving error 255, so
                    // onSuccess always receives a StringJson whose data is non-null.
                    if (null == codeJson || null == codeJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(codeJson);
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
     * 会员充值专用
     *
     * @param prize
     * @param callback
     */
    public void wxAppRecharge(String prize, final TaskCallback<WeiXinPayJson, Pair<Integer, String>> callback) {
        // Posts the logged-in user's id and the amount text, which is sent under the key recharge.
        // The prize string is passed through without parsing or range checks.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("recharge", prize);
        ApiClient.getInstance().postForm("https://api.mall.example/recharge/wxAPPRecharge", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.debug("会员充值===onSuccess");
                WeiXinPayJson weiXinPayJson = JSON.parseObject(json, WeiXinPayJson.class);
                if (null != callback) {
                    // Both a null parse result and a null data field give error 255. The caller's
                    // onSuccess therefore only runs when WeiXinPayJson carries data to start the
                    // payment from.
                    if (null == weiXinPayJson || null == weiXinPayJson.getData()) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(weiXinPayJson);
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
     * 捐赠按摩仪服务卡
     *
     * @param deviceNum
     * @param userCode
     * @param callback
     */
    public void donateMassageDevice(String deviceNum,
                                    String userCode,
                                    final TaskCallback<DonateJson, Pair<Integer, String>> callback) {
        params.clear();
        // The device count goes under massageDeviceNum and the recipient's userCode under phoneNo,
        // both in one JSON body.
        params.put("massageDeviceNum", deviceNum);
        params.put("phoneNo", userCode);
        ApiClient.getInstance().postJson("https://api.mall.example/userAccount/donateMassageDevice", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null DonateJson becomes error 255; any parsed reply is forwarded, including
                // one in which the server refused the donation.
                DonateJson donateJson = JSON.parseObject(json, DonateJson.class);
                if (null != callback) {
                    if (null == donateJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(donateJson);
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
     * 用户个人首页广告位
     *
     * @param callback
     */
    public void getMySelfAdsense(final TaskCallback<UserPageAdJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the personal page's ad slots.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/mySelfAdsense", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result is reported as code 252 with the network-error message.
                UserPageAdJson userPageAdJson = JSON.parseObject(json, UserPageAdJson.class);
                if (null != callback) {
                    if (null == userPageAdJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(userPageAdJson);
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
     * Fetches the next role's requirements through a parameterless GET into GrowthPointJson. A
     * null parse result is reported as code 252 with the network-error message.
     */
    public void getNextRoleInfo(final TaskCallback<GrowthPointJson, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/getNextRoleInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                GrowthPointJson resultJson = JSON.parseObject(json, GrowthPointJson.class);
                if (null != callback) {
                    if (null == resultJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(resultJson);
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
     * 提奖推广详情
     *
     * @param monthStr
     * @param callback
     */
    public void getPromotionDetail(String monthStr, String type, final TaskCallback<PromotionDetailJson, Pair<Integer, String>> callback) {
        params.clear();
        // The endpoint depends on monthStr. When it is null or empty, the team detail path is used
        // and no month is sent; otherwise the history detail path is used and monthStr is added.
        // For example, monthStr "2" uses the history path with monthStr=2.
        String path;
        if (TextUtils.isEmpty(monthStr)) {
            path = "https://api.mall.example/user/market/team/detail";
        } else {
            params.put("monthStr", monthStr);
            path = "https://api.mall.example/user/market/history/detail";
        }
        // desc is sent on both paths and carries the type argument, even when that argument is
        // null.
        params.put("desc", type);
        ApiClient.getInstance().getWithParams(path, params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Both endpoints are parsed into PromotionDetailJson; a null result gives error
                // 255.
                PromotionDetailJson detailJson = JSON.parseObject(json, PromotionDetailJson.class);
                if (null != callback) {
                    if (null == detailJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(detailJson);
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
     * 根据userId获取直属下级粉丝明细
     *
     * @param userId
     * @param callback
     */
    public void getDirectlyUnderFansDetail(String userId, final TaskCallback<CustomerDetailJson, Pair<Integer, String>> callback) {
        // The userId is sent exactly as given, with no fallback to the logged-in user.
        params.clear();
        params.put("userId", userId);
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/directlyUnderFans/detail", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Only a null parse result is rejected, with error 255 and the no-data message.
                CustomerDetailJson detailJson = JSON.parseObject(json, CustomerDetailJson.class);
                if (null != callback) {
                    if (null == detailJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(detailJson);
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
     * 激活服务卡
     *
     * @param orderId
     * @param callback
     */
    public void activateMassageDevice(String orderId, final TaskCallback<DeviceActiveJson, Pair<Integer, String>> callback) {
        // Posts the order id as a form field to activate that order's service card.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().postForm("https://api.mall.example/massageDevice/active", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Any parsed DeviceActiveJson is forwarded; a null one becomes error 255.
                DeviceActiveJson activeJson = JSON.parseObject(json, DeviceActiveJson.class);
                if (null != callback) {
                    if (null == activeJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(activeJson);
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
     * 捐赠记录
     *
     * @param page
     * @param size
     * @param callback
     */
    public void listDonateRecords(int page, int size, final TaskCallback<DonateRecordJson, Pair<Integer, String>> callback) {
        params.clear();
        // Besides the page and size supplied by the caller, the stored token is put into params
        // under X-Ds-Token, just as in getMassageDeviceNum.
        params.put("X-Ds-Token", UserPrefs.getInstance().getUserToken());
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        ApiClient.getInstance().getWithParams("https://api.mall.example/massageDevice/listDonateRecordPage", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result gives error 255; an empty record page is still a success.
                DonateRecordJson donateRecordJson = JSON.parseObject(json, DonateRecordJson.class);
                if (null != callback) {
                    if (null == donateRecordJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(donateRecordJson);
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
     * 消费记录
     *
     * @param page
     * @param size
     * @param callback
     */
    public void listConsumeRecords(int page, int size, final TaskCallback<ExpendRecordJson, Pair<Integer, String>> callback) {
        params.clear();
        // Page and size come from the caller as decimal text; unlike listDonateRecords, no token
        // is put into params.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        ApiClient.getInstance().getWithParams("https://api.mall.example/massageDevice/listMassageDeviceConsumeRecordPage", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null ExpendRecordJson becomes error 255 with the no-data message.
                ExpendRecordJson expendJson = JSON.parseObject(json, ExpendRecordJson.class);
                if (null != callback) {
                    if (null == expendJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(expendJson);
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
     * 快捷充值选项
     *
     * @param callback
     */
    public void listRechargeAmounts(final TaskCallback<RechargeFastSelectJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the preset recharge amounts.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/rechargeType/listRechargeAmounts", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result gives code 252 with the no-data message.
                RechargeFastSelectJson rechargeFastSelectJson = JSON.parseObject(json, RechargeFastSelectJson.class);
                if (null != callback) {
                    if (null == rechargeFastSelectJson) {
                        callback.onError(new Pair<Integer, String>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(rechargeFastSelectJson);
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
     * 获取成长值比率
     *
     * @param orderId
     * @param callback
     */
    public void getGrowthRate(String orderId, final TaskCallback<GrowthRebateJson, Pair<Integer, String>> callback) {
        params.clear();
        // The order id is appended to the path instead of being sent in params, so params stays
        // empty. For example, orderId "987" requests .../order/getGrowthRate/987, and a null
        // orderId appends the text null.
        String path = "https://api.mall.example/order/getGrowthRate/" + orderId;
        ApiClient.getInstance().getWithParams(path, params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null GrowthRebateJson is reported as code 252 with the network-error message.
                GrowthRebateJson rebateJson = JSON.parseObject(json, GrowthRebateJson.class);
                if (null != callback) {
                    if (null == rebateJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(rebateJson);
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
     * 获取会员成长值明细
     *
     * @param pageNo
     * @param callback
     */
    public void getGrowthValueDetail(int pageNo, final TaskCallback<MyGrowthRecordJson, Pair<Integer, String>> callback) {
        params.clear();
        // This endpoint uses the keys page and size, not pageNo and pageSize; the size is fixed at
        // 10, so pageNo 4 sends page=4 and size=10.
        params.put("page", String.valueOf(pageNo));
        params.put("size", "10");
        ApiClient.getInstance().getWithParams("https://api.mall.example/userAccount/growthValue/detail", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result becomes code 252 with the network-error message.
                MyGrowthRecordJson growthRecordJson = JSON.parseObject(json, MyGrowthRecordJson.class);
                if (null != callback) {
                    if (null == growthRecordJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(growthRecordJson);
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
     * 历史推广返利
     *
     * @param callback
     */
    public void getMarketHistory(final TaskCallback<HistoricalSubsidyJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the list of past promotion rebates.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/market/history", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null HistoricalSubsidyJson gives error 255.
                HistoricalSubsidyJson subsidyJson = JSON.parseObject(json, HistoricalSubsidyJson.class);
                if (null != callback) {
                    if (null == subsidyJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(subsidyJson);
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
     * 获取我的直属下级
     *
     * @param callback
     */
    public void getDirectlyUnderFans(final TaskCallback<MyDirectlyUnderTotalJson, Pair<Integer, String>> callback) {
        params.clear();
        // The logged-in user is always sent as parentId; to query another user's direct
        // subordinates, use the paged variant below.
        params.put("parentId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/directlyUnderFans", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // Only a null parse result is rejected, with error 255.
                MyDirectlyUnderTotalJson totalJson = JSON.parseObject(json, MyDirectlyUnderTotalJson.class);
                if (null != callback) {
                    if (null == totalJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(totalJson);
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
     * 分页获取我的直属下级
     *
     * @param userId     用户id
     * @param roleId     用户角色id
     * @param pageNo     页码
     * @param column     排序字段
     * @param order      排序
     * @param callback
     */
    public void getDirectlyUnderFansPage(String userId, String roleId, int pageNo, String column, String order,
                                         Map<String, String> extraParams, String keyword,
                                         final TaskCallback<MyDirectlyUnderListJson, Pair<Integer, String>> callback) {
        params.clear();
        // An empty or null userId falls back to the logged-in user as parentId; pageSize is fixed
        // at 10.
        params.put("parentId", TextUtils.isEmpty(userId) ? UserManager.getInstance().getUserId() : userId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        // column, order and roleId are each added only when non-empty, so the server applies its
        // own defaults for any that are missing.
        if (!TextUtils.isEmpty(column)) {
            params.put("orderColumn", column);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("roleId", roleId);
        }
        // extraParams are copied after the standard keys, so an extra entry named order or roleId
        // replaces the value set above. Objects.requireNonNull throws NullPointerException if any
        // extra value is null, before the request is sent.
        if (null != extraParams) {
            Set<String> keySet = extraParams.keySet();
            if (keySet.size() > 0) {
                for (String key : keySet) {
                    params.put(key, Objects.requireNonNull(extraParams.get(key)));
                }
            }
        }
        // keyword is put after the extras, so a non-empty keyword argument overrides any keyword
        // entry in extraParams.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/directlyUnderFans/page", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result gives error 255; an empty page is still delivered through
                // onSuccess.
                MyDirectlyUnderListJson directlyUnderJson = JSON.parseObject(json, MyDirectlyUnderListJson.class);
                if (null != callback) {
                    if (null == directlyUnderJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(directlyUnderJson);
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
     * 我的成长值明细
     *
     * @param callback
     */
    public void getMyGrowthValueInfo(final TaskCallback<MyGrowthDetailJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the current user's growth-value summary.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/userAccount/getMyGrowthValueInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null MyGrowthDetailJson is reported as code 252 with the network-error
                // message.
                MyGrowthDetailJson detailJson = JSON.parseObject(json, MyGrowthDetailJson.class);
                if (null != callback) {
                    if (null == detailJson) {
                        callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
                    } else {
                        callback.onSuccess(detailJson);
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
     * 获取我的团队总人数
     */
    public void countFansUser(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // A parameterless GET; the team total comes back as the data of a StringJson.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/teamFramework/countFansUser", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result becomes code 252 with the no-data message.
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (null != callback) {
                    if (null == stringJson) {
                        callback.onError(new Pair<>(252, "暂无数据"));
                    } else {
                        callback.onSuccess(stringJson);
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
     * 获取我的提奖信息
     *
     * @param callback
     */
    public void getPersonalPromotion(final TaskCallback<PersonalPromotionJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the current user's personal promotion figures.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/user/market/personal", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                PersonalPromotionJson promotionJson = JSON.parseObject(json, PersonalPromotionJson.class);
                if (null != callback) {
                    if (null == promotionJson) {
                        // This is the only method here whose null parse result uses the
                        // data-parse-error message, still with code 255.
                        callback.onError(new Pair<>(255, "数据解析异常"));
                    } else {
                        callback.onSuccess(promotionJson);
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
     * 零售返利明细
     *
     * @param date
     * @param orderType 状态
     * @param pageNo    page
     * @param keyword
     * @param monType
     * @param callback
     */
    public void getProfitBillForOrder(String date, int orderType, int pageNo, String keyword, int monType,
                                      final TaskCallback<ProfitBillForOrderJson, Pair<Integer, String>> callback) {
        params.clear();
        // settlementTime is put even when date is null or empty. The date's emptiness is also used
        // to set isHistory.
        params.put("settlementTime", date);
        // isHistory is 1 when date is null or empty, and 0 otherwise; for example, date "" sends
        // isHistory=1, while any non-empty date sends isHistory=0.
        params.put("isHistory", TextUtils.isEmpty(date) ? "1" : "0");
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("type", String.valueOf(orderType));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // A monType of -1 leaves monthType out entirely; any other value is sent as text, so
        // monType 2 sends monthType=2.
        if (monType != -1) {
            params.put("monthType", String.valueOf(monType));
        }
        ApiClient.getInstance().getWithParams("https://api.mall.example/profitBill/order", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null parse result gives error 255; any parsed ProfitBillForOrderJson is
                // forwarded.
                ProfitBillForOrderJson profitBillJson = JSON.parseObject(json, ProfitBillForOrderJson.class);
                if (null != callback) {
                    if (null == profitBillJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(profitBillJson);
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
     * 个人贡献
     *
     * @param date         时间
     * @param column       排序字段
     * @param sort         排序
     * @param roleId       角色id
     * @param callback
     */
    public void getProfitBillEstimate(String date, String column, String sort, String roleId, int pageNo, int type, int estimateType,
                                      final TaskCallback<ProfitBillListJson, Pair<Integer, String>> callback) {
        params.clear();
        // settlementTime is sent as given, and isHistory follows the same empty-date rule as
        // getProfitBillForOrder: an empty date gives 1, otherwise 0.
        params.put("settlementTime", date);
        params.put("isHistory", TextUtils.isEmpty(date) ? "1" : "0");
        params.put("userId", UserManager.getInstance().getUserId());
        // orderColumn and order are always sent, even when they are null or empty, unlike roleId,
        // which is added only when non-empty.
        params.put("orderColumn", column);
        params.put("order", sort);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        params.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(roleId)) {
            params.put("roleId", roleId);
        }
        // estimateType and type are always sent as decimal text, so estimateType 0 still sends
        // estimateType=0.
        params.put("estimateType", String.valueOf(estimateType));

        ApiClient.getInstance().getWithParams("https://api.mall.example/profitBill/estimate", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null ProfitBillListJson becomes error 255 with the no-data message.
                ProfitBillListJson billJson = JSON.parseObject(json, ProfitBillListJson.class);
                if (null != callback) {
                    if (null == billJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(billJson);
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
     * 获取会员充值类型列表
     *
     * @param callback
     */
    public void listVipRecharge(final TaskCallback<VIPRechargeJson, Pair<Integer, String>> callback) {
        // A parameterless GET for the list of member recharge types.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.mall.example/rechargeType/list", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String json) {
                // A null VIPRechargeJson gives error 255; otherwise the whole parsed list is
                // passed to the caller.
                VIPRechargeJson rechargeJson = JSON.parseObject(json, VIPRechargeJson.class);
                if (null != callback) {
                    if (null == rechargeJson) {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    } else {
                        callback.onSuccess(rechargeJson);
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
