/*
 * Starts payments for an Activity in one of two ways: a WeChat app payment built from signed order
 * data, or a WeChat mini program opened with payment details in its path. Its handler turns a
 * result map posted with what 10 into a toast and a PayCallback call. The WeChat API object is
 * created lazily and shared by both payment methods. release() unregisters it and drops the
 * handler, activity and callback, so the helper cannot be used afterwards.
 */
package com.lantanor.mall.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.pay.PayResult;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.Map;

public class PayHelper {

    private IWXAPI wxApi;
    private Activity activity;
    private PayCallback callback;

    private int state = 0;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        // Pending messages are removed before the handler, activity and callback are dropped, so
        // none is delivered after release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        activity = null;
        setCallback(null);
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void payWithWeChat(WeiXinPayJson.WeiXinPayData payData, String payTp) {

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        }

        // A null payTp defaults to "app". The value travels with the request in extData.
        if (payTp == null) {
            payTp = "app";
        }
        PayReq req = new PayReq();
        req.appId = payData.getAppid();
        req.partnerId = payData.getPartnerid(); //商户号
        req.prepayId = payData.getPrepayid();   //预支付交易会话ID
        req.nonceStr = payData.getNoncestr();  //随机串
        req.timeStamp = payData.getTimestamp();//时间戳
        req.packageValue = payData.getPackages();
        req.sign = payData.getSign();         //签名
        req.extData = payTp;
        ToastUtils.showLongToastText(activity.getString(R.string.wx_pay_opening));

        // Registration happens right before sendReq on every call. The API object may have been
        // created by launchMiniProgram, which never registers it.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        wxApi.sendReq(req);
    }

    public void launchMiniProgram(String longId,
                                  String price,
                                  String productName,
                                  String payPage,
                                  String payType,
                                  String name,
                                  String idCard) {

        // The pay page is saved before the WeChat check, so it is stored even when WeChat is
        // missing and nothing is launched.
        UserPrefs.getInstance().putString2("pay_page", payPage);

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        }

        // 先检查是否安装微信
        boolean isWXAppInstalled = wxApi.isWXAppInstalled();
        if (isWXAppInstalled) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

            req.userName = "YOUR_MINI_PROGRAM_ID";
            StringBuilder strBuffer = new StringBuilder();
            // The path carries the order and user data as parameters separated by "&&". The price
            // goes through StringUtils.formatPrice, and the user id comes from UserManager, which
            // returns "" when no user info is stored.
            strBuffer.append("pages/app-pay/app-pay?type=2")
                    .append("&&longId=").append(longId)
                    .append("&&price=").append(StringUtils.formatPrice(price))
                    .append("&&productName=").append(productName)
                    .append("&&userId=").append(UserManager.getInstance().getUserId())
                    .append("&&userName=").append(name)
                    .append("&&idCard=").append(idCard)
                    .append("&&payType=").append(payType);
            String path = strBuffer.toString();
            LogUtils.errorWithTag("miniProgram----", strBuffer.toString());
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } else {
            ToastUtils.showLongToastText("您还没有安装微信!");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 10 is handled, and any other message is ignored. For the cast to work,
            // msg.obj must be a Map<String, String>.
            switch (msg.what) {
                case 10: // 支付宝支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ToastUtils.showLongToast(R.string.ali_pay_success);
                        // The callback is optional; without it only the toast is shown. Success
                        // reports the success string, and an error reports the status and memo.
                        if (callback != null) {
                            callback.onPaySuccess(activity.getString(R.string.ali_pay_success));
                        }
                    } else {
                        ToastUtils.showLongToastText(resultInfo);

                        if (callback != null) {
                            callback.onPayError(resultStatus, resultInfo);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives the outcome of a result processed by the handler. It is not called for the two
     * WeChat methods in this class.
     */
    public interface PayCallback {
        void onPaySuccess(String msg);

        void onPayError(String code, String msg);
    }
}
