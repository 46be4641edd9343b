/*
 * Starts WeChat login for an Activity. It creates and registers the WeChat API once, checks that
 * WeChat is installed, and sends an authorization request for the user-info scope.
 */
package com.lantanor.mall.common.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ToastUtils;

/**
 * <pre>
 *     desc   : 唤起微信登陆助手
 * </pre>
 */

public class WxLoginHelper {

    private Activity activity;
    private IWXAPI wxApi;

    public WxLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void loginWeChat() {
        if(wxApi == null) {
            // Created with signature checking on and registered only on first use; later calls
            // reuse the same object.
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        boolean wxAppInstalled = wxApi.isWXAppInstalled();
        if (!wxAppInstalled) {
            ToastUtils.showLongToast(R.string.not_install_we_chat);
            return;
        }
        ToastUtils.showLongToast(R.string.wx_login_opening);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is returned with the auth response, so the receiver can match the
        // response to this request.
        req.state = "pugua_wx_login";
        wxApi.sendReq(req);
    }

    public void release(){
        activity = null;
        if(wxApi != null){
            wxApi.unregisterApp();
        }
    }
}
