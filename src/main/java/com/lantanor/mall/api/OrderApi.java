/*
 * Wraps the shop's order, payment, after-sale, address and coupon HTTP endpoints in one lazily
 * created singleton. Each method turns its arguments into a request and the JSON reply into a
 * typed entity. Every method clears the params field first, then fills it (createOrderWithParams
 * fills a local map instead) and hands it to ApiClient with an anonymous TaskCallback that
 * receives the raw reply String. That adapter forwards errors and onComplete unchanged, parses the
 * body with fastjson into the method's entity class, and reports a missing result through onError
 * with a numeric code and message instead of onSuccess. Because every method reuses the same
 * params field, its contents belong only to the request currently being built.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.pay.AliPayJson;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.RealNameAuthJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.user.order.AfterSalesOrderJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.entity.user.order.OrderCreateJson;
import com.lantanor.mall.entity.user.order.OrderDetailJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.entity.user.order.OrderStatusJson;
import com.lantanor.mall.entity.user.order.OrderSubmitJson;
import com.lantanor.mall.entity.user.order.RecommendGoodsJson;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单接口
 */

public class OrderApi extends BaseApi {

    /**
     * The single shared instance, declared volatile so that a thread seeing it non-null in
     * getInstance also sees a fully constructed object.
     */
    private static volatile OrderApi instance;

    /**
     * Creates the instance lazily with double-checked locking. The first null check lets later
     * calls return without taking the lock. The second check, inside the lock, stops two threads
     * that both saw null from each constructing an instance.
     */
    public static OrderApi getInstance() {
        if (instance == null) {
            synchronized (OrderApi.class) {
                // Checked again under the monitor because another thread may have assigned the
                // instance between the outer check and acquiring the lock.
                if (instance == null) {
                    instance = new OrderApi();
                }
            }
        }
        return instance;
    }

    /**
     * 校验当前订单
     *
     * @param orderId
     * @param longId
     * @param roleId
     * @param callback
     */
    public void checkNotAfterSale(String orderId, String longId, String roleId,
                                         TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Cleared first so that keys left by an earlier call, such as userId or pageNo, are not
        // sent along with this call's orderId, longId and roleId.
        params.clear();
        params.put("orderId", orderId);
        params.put("longId",longId);
        params.put("roleId",roleId);
        // The three ids go out as a JSON body serialized from params, not as form fields, and none
        // of them is checked for emptiness first. By default fastjson leaves out map entries whose
        // value is null, so a null id is simply absent from the body.
        ApiClient.getInstance().postJson("https://api.shop.example/notAfterSale", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer,
                String>>() {
            // Transport and server errors reach the caller untouched. Every use of callback in
            // these adapters is null-checked, so a caller may pass null and ignore the outcome.
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                // fastjson throws on a malformed body, and this adapter does not catch that. An
                // empty body makes parseObject return null instead, which is handled below.
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
                    } else {
                        // Only a null parse result is treated as failure here, and it becomes code
                        // 252 with the network-failure message. A StringJson whose data is missing
                        // still goes to onSuccess.
                        callback.onError(new Pair<>(252, "网络连接异常, 请检查网络设置"));
                    }
                }
            }

            // Forwarded independently of onError and onSuccess; when or whether it fires is
            // decided by ApiClient.
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder(TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Shortcut with every option null, so each emptiness check in createOrderWithParams fails
        // and the request body is the empty JSON object {}.
        createOrderWithParams(null, null, null, null, null, null, null, callback);
    }

    /**
     * 创建订单
     */
    public void createOrderWithParams(List<CreateOrderParam> tempOrderItemList, String ordinaryPackageId, String ordinaryPackageNum, String spuRepositoryId, String vipCart, String combinationId, String cartType,
                                      TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // params is cleared even though this method builds its body in the local map, so params is
        // left empty for whatever call comes next.
        params.clear();
        // Each optional value is added only when non-empty, so the server sees just the options
        // the caller chose. For example, passing only combinationId "7" produces the body
        // {"combinationId":"7"}.
        Map<String, Object> map = new HashMap<>();

        // A null or empty item list is left out entirely. Otherwise fastjson writes it as a nested
        // JSON array of CreateOrderParam objects.
        if (!ListUtils.isListEmpty(tempOrderItemList)) {
            map.put("tempOrderItemList", tempOrderItemList);
        }

        if (!StringUtils.isEmpty(ordinaryPackageId)) {
            //常规包件id
            map.put("ordinaryPackageId", ordinaryPackageId);
        }

        if (!StringUtils.isEmpty(ordinaryPackageNum)) {
            //常规包件数量
            map.put("ordinaryPackageNum", ordinaryPackageNum);
        }

        if (!TextUtils.isEmpty(spuRepositoryId)) {
            map.put("spuRepositoryId", spuRepositoryId);
        }

        if (!TextUtils.isEmpty(vipCart)) {
            map.put("vipCart", vipCart);
        }

        if (!TextUtils.isEmpty(combinationId)) {
            map.put("combinationId", combinationId); //组合ID
        }
        if (!TextUtils.isEmpty(cartType)) {
            map.put("cartType", cartType);
        }
        // The order is created with an HTTP PUT carrying the JSON map, unlike most methods here,
        // which post or put form fields.
        ApiClient.getInstance().putJson("https://api.shop.example/order/createOrder", JSON.toJSONString(map), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("创建订单===onSuccess");
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    // Success also needs a non-null data field. A reply that parses but carries no
                    // data is reported as code 255 with the no-data message.
                    if (stringJson != null && stringJson.getData() != null) {
                        callback.onSuccess(stringJson);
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
     * 取消订单
     */
    public void cancelOrder(String orderId, TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Sends orderId as a form field. The parsed BaseResult is passed on whenever parsing
        // succeeds, and none of its fields is inspected here, so the caller must read the outcome
        // from it.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().postForm("https://api.shop.example/order/cancelOrder", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("取消订单===onSuccess");
                // A null parse result, for example from an empty body, becomes code 255 with the
                // no-data message.
                BaseResult baseResult = JSON.parseObject(jsonResult, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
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
     * 确认收货
     */
    public void confirmReceipt(String orderId, TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Follows the same form-post pattern as cancelOrder with only orderId. The caller judges
        // success from the BaseResult it receives.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().postForm("https://api.shop.example/order/confirmReceipt", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("确认收货===onSuccess");
                BaseResult baseResult = JSON.parseObject(jsonResult, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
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
     * 订单钱包支付
     */
    public void payByBalance(String orderId, String longId, String price, TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // orderId, longId and price are sent exactly as the caller gives them. There is no
        // conversion of the amount, unlike payByWeChat.
        params.clear();
        // The user id here comes from UserManager, whereas payByAlipay and verifyUserRole read it
        // from the user info in UserPrefs.
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("longId", longId);
        params.put("price", price);
        params.put("orderId", orderId);
        // type is the fixed string "0" for every call from this method.
        params.put("type", String.valueOf(0));
        ApiClient.getInstance().postForm("https://api.shop.example/userAccount/consumptionBalance", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("订单钱包支付===onSuccess");
                BaseResult baseResult = JSON.parseObject(jsonResult, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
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
     * 订单微信支付
     */
    public void payByWeChat(String longId, String price, TaskCallback<WeiXinPayJson, Pair<Integer, String>> callback) {
        // Only longId and the price are sent; no user id is added to this form.
        params.clear();
        params.put("longId", longId);
        // The price string goes through BigDecimalUtils.toCents and the result is turned back into
        // a String with String.valueOf. This endpoint therefore receives a converted amount, while
        // payByBalance and payByAlipay send the caller's string unchanged.
        params.put("price", String.valueOf(BigDecimalUtils.toCents(price)));
        ApiClient.getInstance().postForm("https://api.shop.example/wxPay/appPay", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("订单微信支付===onSuccess");
                WeiXinPayJson weiPay = JSON.parseObject(jsonResult, WeiXinPayJson.class);
                if (callback != null) {
                    // A WeiXinPayJson with no data is reported as code 255 rather than passed to
                    // onSuccess, so a caller reaching onSuccess always has non-null data.
                    if (weiPay != null && weiPay.getData() != null) {
                        callback.onSuccess(weiPay);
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
     * 提交订单信息
     */
    public void submitOrder(String randomId, String identityCard, String postScript, int orderType, TaskCallback<OrderSubmitJson, Pair<Integer, String>> callback) {
        // randomId is the same key that getCreateOrder, modifyAddress and verifyAddress send.
        // identityCard and postScript are put even when null or empty, with no emptiness check.
        params.clear();
        params.put("randomId", randomId);
        params.put("identityCard", identityCard);
        params.put("postScript", postScript);
        // orderType is sent as its decimal string; for example, 2 becomes "2".
        params.put("orderType", String.valueOf(orderType));
        // Submitted with a form PUT. Success requires both a parsed OrderSubmitJson and a non-null
        // data field; otherwise the result is code 255.
        ApiClient.getInstance().putForm("https://api.shop.example/order/submitOrder", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("提交订单信息===onSuccess");
                OrderSubmitJson orderSubmit = JSON.parseObject(jsonResult, OrderSubmitJson.class);
                if (callback != null) {
                    if (orderSubmit != null && orderSubmit.getData() != null) {
                        callback.onSuccess(orderSubmit);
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
     * 所有售后单
     */
    public void getAfterSalesOrders(int pageNo, TaskCallback<AfterSalesOrderJson, Pair<Integer, String>> callback) {
        // pageNo is passed through unchanged, so the caller decides where paging starts. The page
        // size is fixed at 10 items per request.
        params.clear();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        ApiClient.getInstance().getWithParams("https://api.shop.example/salesReturn/findAllByPages", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("所有订单===onSuccess");
                AfterSalesOrderJson orderJson = JSON.parseObject(jsonResult, AfterSalesOrderJson.class);
                if (callback != null) {
                    if (orderJson != null) {
                        // A missing list is replaced with an empty ArrayList so the caller can
                        // iterate or append the page without a null check. An empty page therefore
                        // arrives through onSuccess, not onError.
                        if (orderJson.getData() == null) {
                            orderJson.setData(new ArrayList<>());
                        }
                        callback.onSuccess(orderJson);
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
     * 支付宝支付
     */
    public void payByAlipay(String longId, String price, String productName, String userName, String idCard, String payType, TaskCallback<AliPayJson, Pair<Integer, String>> callback) {
        // longId, price, productName and payType are always put, even when null. Only the
        // real-name fields userName and idCard are optional.
        params.clear();
        params.put("longId", longId);
        params.put("price", price);
        params.put("productName", productName);
        // The user id is read at call time from the user info stored in UserPrefs, not from
        // UserManager as in payByBalance.
        params.put("userId", UserPrefs.getInstance().getUserInfo().getUserId());
        params.put("payType", payType);

        // Null or empty userName and idCard are left out of the body entirely rather than being
        // sent as empty strings.
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        if (!TextUtils.isEmpty(idCard)) {
            params.put("idCard", idCard);
        }
        // Sent as a JSON body to the hfPay endpoint and parsed into AliPayJson. Only the parse
        // result is checked, not its data.
        ApiClient.getInstance().postJson("https://api.shop.example/hfPay/appPay", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                AliPayJson aliPayJson = JSON.parseObject(jsonResult, AliPayJson.class);
                if (callback != null) {
                    if (aliPayJson != null) {
                        callback.onSuccess(aliPayJson);
                    } else {
                        // This parse failure uses code 255 with the network-failure message.
                        // checkNotAfterSale pairs the same message with 252.
                        callback.onError(new Pair<>(255, "网络连接异常, 请检查网络设置"));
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
     * 获取创建订单
     */
    public void getCreateOrder(String randomId, boolean refresh, TaskCallback<OrderCreateJson, Pair<Integer, String>> callback) {
        // Reads back the pending order identified by randomId. refresh is sent as the literal
        // string "true" or "false".
        params.clear();
        params.put("randomId", randomId);
        params.put("refresh", refresh ? "true" : "false");//是否刷新订单信息
        ApiClient.getInstance().postForm("https://api.shop.example/order/findCreateOrder", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("获取创建订单信息===onSuccess");
                OrderCreateJson orderCreate = JSON.parseObject(jsonResult, OrderCreateJson.class);
                if (callback != null) {
                    // Success needs the reply, its data and the data's SKU list all to be
                    // non-null, so onSuccess callers can call getData().getSkuInfoEntityList()
                    // directly. A list that is empty but not null still passes.
                    if (orderCreate != null && orderCreate.getData() != null && orderCreate.getData().getSkuInfoEntityList() != null) {
                        callback.onSuccess(orderCreate);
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
     * 订单详情
     */
    public void getOrderDetail(String orderId, TaskCallback<OrderDetailJson, Pair<Integer, String>> callback) {
        // Looks up a single order by orderId through a form post.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().postForm("https://api.shop.example/order/findOrderById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("订单详情===onSuccess");
                OrderDetailJson orderDetail = JSON.parseObject(jsonResult, OrderDetailJson.class);
                if (callback != null) {
                    // As in getCreateOrder, the nested item list is checked too, so callers can
                    // read getData().getOrderItemEntityList() without null checks. A missing value
                    // at any level gives code 255.
                    if (orderDetail != null && orderDetail.getData() != null && orderDetail.getData().getOrderItemEntityList() != null) {
                        callback.onSuccess(orderDetail);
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
     * 用户订单列表
     */
    public void getUserOrderList(String status, int pageNo, String searchKeys, TaskCallback<OrderJson, Pair<Integer, String>> callback) {
        // pageNo and the fixed page size of 10 are always sent. status and searchKeys are optional
        // filters added only when non-empty, so passing null for both requests the page with no
        // filter.
        params.clear();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(searchKeys)) {
            params.put("searchKeys", searchKeys);
        }
        ApiClient.getInstance().getWithParams("https://api.shop.example/order/getUserOrderList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                OrderJson orderJson = JSON.parseObject(jsonResult, OrderJson.class);
                if (callback != null) {
                    if (orderJson != null) {
                        // The same empty-list substitution as in getAfterSalesOrders, so a page
                        // with no orders arrives through onSuccess.
                        if (orderJson.getData() == null) {
                            orderJson.setData(new ArrayList<>());
                        }
                        callback.onSuccess(orderJson);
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
     * 分订单状态 各订单状态统计
     */
    public void getOrderStatusCount(TaskCallback<OrderStatusJson, Pair<Integer, String>> callback) {
        // params is cleared and sent with no keys, so this GET carries none of the previous call's
        // values.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/order/getOrderStatusEachNum", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                OrderStatusJson orderStatusJson = JSON.parseObject(jsonResult, OrderStatusJson.class);
                if (callback != null) {
                    if (orderStatusJson != null) {
                        callback.onSuccess(orderStatusJson);
                    } else {
                        // This parse failure uses code 252 with the no-data message, while most
                        // other methods pair that message with 255.
                        callback.onError(new Pair<>(252, "暂无数据"));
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
     * 获取支持的支付方法
     */
    public void getPayWays(TaskCallback<PayWayJson, Pair<Integer, String>> callback) {
        // params is cleared, but null is passed to getWithParams in its place. The dictionary code
        // sits in the URL path rather than in a parameter.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/sysDict/code/000000", null, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                PayWayJson payWayJson = JSON.parseObject(jsonResult, PayWayJson.class);
                if (callback != null) {
                    if (payWayJson != null) {
                        callback.onSuccess(payWayJson);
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
     * 猜你喜欢
     */
    public void getRecommendGoods(TaskCallback<RecommendGoodsJson, Pair<Integer, String>> callback) {
        // The emptied params is sent, so the query carries no paging or filter values.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/spu/shop/queryRandomList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                RecommendGoodsJson recommendGoodsJson = JSON.parseObject(jsonResult, RecommendGoodsJson.class);
                if (callback != null) {
                    if (recommendGoodsJson != null) {
                        callback.onSuccess(recommendGoodsJson);
                    } else {
                        // A null parse result becomes code 252 with the network-failure message.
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
     * 修改创建订单中的地址
     */
    public void modifyAddress(String randomId, String addressId, TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Changes the address on the pending order named by randomId. The reply passes whenever it
        // parses, with or without data.
        params.clear();
        params.put("randomId", randomId);
        params.put("addressId", addressId);
        ApiClient.getInstance().postForm("https://api.shop.example/order/modifyAddress", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("修改创建订单中的地址===onSuccess");
                // The StringJson is handed over as parsed. Any outcome the server reports inside
                // it is left for the caller to read.
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 实名认证接口
     */
    public void realNameAuth(String userId, String name, String idCard, TaskCallback<RealNameAuthJson, Pair<Integer, String>> callback) {
        // Unlike payByAlipay, the user id comes from the caller rather than from UserPrefs. name
        // and idCard are sent as given, with no emptiness check.
        params.clear();
        params.put("userId", userId);
        params.put("name", name);
        params.put("idCard", idCard);
        // Submitted as a form post. Any parsed RealNameAuthJson counts as success; only a null
        // parse result gives code 255.
        ApiClient.getInstance().postForm("https://api.shop.example/userRealNameAuthRecord/realNameAuth", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                RealNameAuthJson realNameAuthJson = JSON.parseObject(jsonResult, RealNameAuthJson.class);
                if (callback != null) {
                    if (realNameAuthJson != null) {
                        callback.onSuccess(realNameAuthJson);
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
     * 创建售后订单
     *
     * @param orderId         订单id
     * @param orderItemId     售后的订单商品Id
     * @param afterSaleType   售后业务类型
     * @param reason          退货原因
     * @param returnAmount    退款金额
     * @param contacts        联系人
     * @param phone           联系电话
     * @param proofPics       凭证图集
     * @param description     描述
     * @param callback        请求回调
     */
    public void createAfterSale(String orderId, String orderItemId, String afterSaleType, String reason, String returnAmount,
                                String contacts, String phone, String proofPics, String description, TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // All nine fields are put unconditionally, so optional ones such as proofPics or
        // description are placed in params even when null. createOrderWithParams, by contrast,
        // skips empty values.
        params.clear();
        params.put("orderId", orderId);
        params.put("orderItemId", orderItemId);
        params.put("afterSaleType", afterSaleType);
        params.put("reason", reason);
        params.put("returnAmount", returnAmount);
        params.put("contacts", contacts);
        params.put("phone", phone);
        params.put("description", description);
        params.put("proofPics", proofPics);
        // Creates the after-sale record with a form PUT. The reply is only parsed as a BaseResult
        // and is not checked for data.
        ApiClient.getInstance().putForm("https://api.shop.example/salesReturn/create", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                LogUtils.debug("申请售后===onSuccess");
                BaseResult baseResult = JSON.parseObject(jsonResult, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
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
     * 地址校验
     */
    public void verifyAddress(String randomId, TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Checks the pending order for randomId with a GET query. Any parsed StringJson counts as
        // success, so the caller must read the verification result from its contents.
        params.clear();
        params.put("randomId", randomId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/order/verifyAddress", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    // Only a null parse result is an error here, reported as code 255 with the
                    // no-data message.
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 校验该订单的售后状态
     */
    public void checkLastOrderToUp(String orderId, TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Sends orderId as a GET query to a path under the same notAfterSale resource that
        // checkNotAfterSale posts to as JSON.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/notAfterSale/checkLastOrderToUp", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
                    } else {
                        // A null parse result becomes code 252 with the network-failure message,
                        // matching checkNotAfterSale.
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
     * 校验当前用户在该订单中的角色
     */
    public void verifyUserRole(String orderId, TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // The query carries orderId and the current user's id.
        params.clear();
        params.put("orderId", orderId);
        // The user id is read at call time from the user info stored in UserPrefs.
        params.put("userId", UserPrefs.getInstance().getUserInfo().getUserId());
        ApiClient.getInstance().getWithParams("https://api.shop.example/order/verifyUserRole", params, new TaskCallback<String, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                StringJson stringJson = JSON.parseObject(jsonResult, StringJson.class);
                if (callback != null) {
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 订单使用优惠券. userCouponId "-1" takes the coupon off the order again.
     */
    public void useCoupon(String orderId, String userCouponId, HttpCallback<BaseResult, ApiErrorBean<Integer, String>> callback) {
        // This is the only method whose caller supplies an HttpCallback with ApiErrorBean errors.
        // The adapter below therefore converts each error from the Pair form that ApiClient
        // delivers.
        params.clear();
        params.put("orderId", orderId);
        params.put("userCouponId", userCouponId);
        // Sends orderId and userCouponId as form fields. userCouponId is passed through unchanged,
        // including the special value described above.
        ApiClient.getInstance().postForm("https://api.shop.example/coupon/use", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    // The Pair's first element, the Integer code, and its second, the message, are
                    // copied in that order into a new ApiErrorBean.
                    callback.onError(new ApiErrorBean<>(error.first, error.second));
                }
            }

            @Override
            public void onSuccess(String jsonResult) {
                BaseResult baseResult = JSON.parseObject(jsonResult, BaseResult.class);
                if (callback != null) {
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                    } else {
                        // A null parse result is reported with code 255 and the no-data message,
                        // built directly as an ApiErrorBean rather than as a Pair.
                        callback.onError(new ApiErrorBean<>(255, "暂无数据"));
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
