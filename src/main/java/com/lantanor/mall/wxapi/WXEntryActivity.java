/*
 * Receives WeChat SDK callbacks for this app and turns them into app events or toasts. onCreate
 * builds the IWXAPI and passes the launching intent to handleIntent, which calls back onResp;
 * onNewIntent does the same for later intents. Mini-program responses post a PayWXEventBus tagged
 * with the "pay_page" value stored in UserPrefs. Login and share responses are handled by error
 * code, and a successful login posts its code as a WXLoginEvent. The activity finishes after every
 * onResp.
 */
package com.lantanor.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrovel.library.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.event.WXLoginEvent;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new one when it is passed to
        // handleIntent.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg;

            LogUtils.errorWithTag("miniProgram---",extraData);

            // The page value is read from preferences, or "1" if none was saved; it is echoed back
            // in the event and decides whether the cancel toast shows.
            String page = UserPrefs.getInstance().getStringOrDefault("pay_page", "1");
            LogUtils.errorWithTag("miniProgram---page",page);
            // An extMsg of "3" counts as a cancelled payment: status 2 is posted, and the toast is
            // skipped when the page is "2" or "5".
            if (TextUtils.equals("3",extraData)){
                //从小程序取消支付
                if (!TextUtils.equals("2",page)&&!TextUtils.equals("5",page)) {
                    ToastUtils.showLongToastText("支付取消");
                }
                PayWXEventBus wxEventBus=new PayWXEventBus(page,2);
                EventBus.getDefault().post(wxEventBus);
            }else {
                // Status is 1 only when extMsg is exactly "1"; any other value posts 2, null
                // included, since TextUtils.equals accepts null. Only that success case also posts
                // UserVipChangevent.
                PayWXEventBus wxEventBus=new PayWXEventBus(page,TextUtils.equals("1",extraData)?1:2);
                EventBus.getDefault().post(wxEventBus);
                if (TextUtils.equals("1",extraData)){
                    EventBus.getDefault().post(new UserVipChangevent());
                }
            }
            // Returns early so the error-code handling below never sees a mini-program response.
            WXEntryActivity.this.finish();
            return;
        }

        // Handles auth and share responses; ERR_AUTH_DENIED and unknown codes show a toast
        // whatever the response type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    SendAuth.Resp response = (SendAuth.Resp) resp;
                    EventBus.getDefault().post(new WXLoginEvent(response.code));
                }else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
                }else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    Toast.makeText(this, "用户取消分享", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "获取授权失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "操作失败, 请重试", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }
}
