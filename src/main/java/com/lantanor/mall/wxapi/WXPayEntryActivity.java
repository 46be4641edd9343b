/*
 * Receives WeChat Pay results and broadcasts them. Each incoming intent's "_wxapi_payresp_extdata"
 * extra is saved in payExtData before handleIntent runs. onResp then echoes it in a PayWXEventBus,
 * with status 1 for errCode 0 and 2 for every other code. A success also posts UserVipChangevent,
 * and toasts depend on the code and on payExtData.
 */
package com.lantanor.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

    private String payExtData;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read before handleIntent, because handleIntent calls onResp and the event needs this
        // value.
        if (getIntent()!=null)
        payExtData=getIntent().getStringExtra("_wxapi_payresp_extdata");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null){
            // Refreshed for the new intent before it is handled; otherwise the previous payment's
            // value would be posted.
            payExtData=intent.getStringExtra("_wxapi_payresp_extdata");
        }
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            // Error codes 0, -1 and -2 are treated as success, failure and cancel.
            switch (resp.errCode) {
                case 0:
                    message = "支付成功";
                    break;
                case -1:
                    message = "支付失败: ";
                    break;
                case -2:
                    message = "取消支付";
                    break;
                default:
                    message = "未知错误";
                    break;
            }

            switch (resp.errCode) {
                case 0:
                    ToastUtils.showLongToastText(message);
                    EventBus.getDefault().post(new PayWXEventBus(payExtData,1));
                    EventBus.getDefault().post(new UserVipChangevent());
                    break;
                case -1:
                    EventBus.getDefault().post(new PayWXEventBus(payExtData,2));
                    // A failure appends the SDK's errStr to the message.
                    ToastUtils.showLongToastText(message+resp.errStr);
                    break;
                case -2:
                    EventBus.getDefault().post(new PayWXEventBus(payExtData,2));
                    // A cancellation shows no toast when payExtData is "2" or "5", the same rule
                    // as the mini-program path.
                    if (!TextUtils.equals("2",payExtData)&&!TextUtils.equals("5",payExtData)) {
                        ToastUtils.showLongToastText(message);
                    }
                    break;
                // Unknown codes post status 2 without a toast.
                default:
                    EventBus.getDefault().post(new PayWXEventBus(payExtData,2));
                    break;
            }

            finish();
        }
    }

}
