/*
 * Fetches shipment tracking for an order through one lazily created shared instance. The caller's
 * order id, tracking number and carrier key are put into the inherited params map and passed to
 * ApiClient.deleteForm. The string response is parsed into LogisticsJson and passed on only when
 * it and its data are non-null; otherwise the caller gets an error pair. Errors and completion are
 * forwarded to the caller's callback when it is not null.
 */
package com.lantanor.mall.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.entity.user.logistics.LogisticsJson;

/**
 * 物流请求类
 */
public class LogisticsApi extends BaseApi {
    /**
     * volatile lets the double-checked locking below publish a fully built instance safely to
     * other threads.
     */
    private volatile static LogisticsApi instance = null;

    public static LogisticsApi getInstance() {
        if (instance == null) {
            synchronized (LogisticsApi.class) {
                // This re-check inside the lock stops two threads that both passed the outer null
                // check from each creating an instance.
                if (instance == null)
                    instance = new LogisticsApi();
            }
        }
        return instance;
    }

    /**
     * 获取物流信息
     *
     * @param orderId    订单号
     * @param expressNo  物流单号
     * @param expressKey 快递公司标识
     * @param callback   回调处理
     */
    public void getLogisticsInfo(String orderId, String expressNo, String expressKey,
                                 final TaskCallback<LogisticsJson, Pair<Integer, String>> callback) {
        // The inherited map is shared by every call on this singleton, so it is cleared before
        // this request's keys are added.
        this.params.clear();
        this.params.put("orderId", orderId);
        this.params.put("expressNo", expressNo);
        // The carrier key parameter is sent under the request key expressCompany.
        this.params.put("expressCompany", expressKey);

        ApiClient.getInstance().deleteForm("https://api.shop.example/express/findExpressByExpressCompanyAndNo", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug("获取物流信息===onSuccess");
                        LogisticsJson json = JSON.parseObject(result, LogisticsJson.class);

                        if (null != callback) {
                            // A response without data counts as failure and is reported as error
                            // code 255 with the same message the login calls use.
                            if (null != json && null != json.getData()) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(255, "暂无数据"));
                            }
                        }
                    }

                    // The completion signal is forwarded apart from success or error, and only
                    // when a callback was given.
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

    }
}
