/*
 * Turns a numeric jump type plus target strings into a screen launch. navigate picks a branch for
 * each type and either starts an activity directly or hands off to an open* helper, which builds
 * the Intent extras for its screen. Several helpers first check the stored user token and send the
 * user to the login screen when it is empty. The web helpers can append the user id and token to
 * the page URL. Every Intent is created and started from the Context given at construction.
 */
package com.lantanor.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandHomeActivity;
import com.lantanor.mall.ui.activity.goods.ranking.GoodsRankingActivity;
import com.lantanor.mall.ui.activity.material_pavilion.MyPublishActivity;
import com.lantanor.mall.ui.activity.share.ShareHomeActivity;
import com.lantanor.mall.ui.activity.super_goods.SuperGoodsActivity;
import com.lantanor.mall.ui.activity.user.address.DeliverAddressActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.activity.user.data.UserDataActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.vip.VipCenterActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用跳转管理
 */

public class AppRouter {
    /**
     * Context from which every Intent here is created and started, and with which the WeChat API
     * object is built.
     */
    private Context context;
    private Activity activity;

    public AppRouter(Context context) {
        this.context = context;
    }

    public static AppRouter getInstance(Context context) {
        // screens start from the caller's own context; no static field keeps a (maybe finished) one
        return new AppRouter(context);
    }

    /**
     * 根据跳转类型分发跳转。
     *
     * @param type     跳转类型。
     * @param target   跳转目标。
     * @param roomId   跳转地址（类型 4 为直播间 id），不为空时优先于 target 使用。
     * @param liveName 页面标题。
     */
    public void navigate(int type, String target, String roomId, String liveName) {
        // Types without a case fall to default and do nothing. For types 3, 4, 6 and 14, a
        // non-empty roomId is used in place of target.
        switch (type) {
            case 1:
            case 2:
            case 21:
                // openGoodsOrPackage picks the detail screen from the type itself and passes
                // target through as the id.
                openGoodsOrPackage(type, target);
                break;
            case 4:
                launchMiniProgram(TextUtils.isEmpty(roomId) ? target : roomId);
                break;
            case 3:
            case 6:
                // The numeric id always comes from target, never from roomId. For example, target
                // "15" with a non-empty roomId gives url = roomId and id 15. Target "abc" gives id
                // -1, which makes openWebUrl drop a type-6 jump but still open a type-3 one.
                openWebUrl(type, TextUtils.isEmpty(roomId) ? target : roomId,
                        TextUtils.isEmpty(target) ? -1 : (StringUtils.isNumeric(target) ? Integer.parseInt(target) : -1), liveName);
                break;
            case 13:
                openSuperGoods();
                break;
            case 9:
                Intent vipIntent = new Intent(context, VipCenterActivity.class);
                context.startActivity(vipIntent);
                break;
            case 12:
                openDoubleElevenEvent();
                break;
            case 14:
                openWebPage(!TextUtils.isEmpty(roomId) ? roomId : target);
                break;
            case 22:
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("keyType", 1);
                context.startActivity(intent);
                break;
            case 7:
                Intent brandHome = new Intent(context, BrandHomeActivity.class);
                context.startActivity(brandHome);
                break;
            case 8:
                Intent rankIntent = new Intent(context, GoodsRankingActivity.class);
                context.startActivity(rankIntent);
                break;
            case 10:
                Intent shareIntent = new Intent(context, ShareHomeActivity.class);
                context.startActivity(shareIntent);
                break;
            case 11:
                openInviteMemberMonth();
                break;
            case 24:
                openMyPublish();
                break;
            case 25:
                openUserData();
                break;
            case 26:
                openDeliverAddress();
                break;
            case 27:
                openCustomerService();
                break;
            case 29:
                //打电话
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer and leaves the user to place the call, so
                // no call permission is needed.
                intentCall.setData(Uri.parse("tel:10000000000"));
                context.startActivity(intentCall);
                break;
            case 30:
                // Type 30 starts no screen. It posts a CommonEvent with code 12 on the default
                // EventBus, and any registered subscriber handles it.
                EventBus.getDefault().post(new CommonEvent(12));
                break;
            default:
                break;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开web 网页
     *
     * @param url 跳转地址
     */
    public void openWebPage(String url) {
        String webUrl;
        // An empty or null url falls back to a fixed activity page.
        if (!TextUtils.isEmpty(url)) {
            webUrl = url;
        } else {
            webUrl = "https://activity.shop.example/201212Activity/index.html";
        }
        // Identity parameters are added only when a token is stored and the parsed host equals the
        // fixed activity host, so pages on other hosts open unchanged. The separator follows any
        // existing query: a URL already holding "?a=1" gets "&userId=...&nextToken=...", and one
        // without a query gets "?userId=...".
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())
                && "activity.shop.example".equals(Uri.parse(webUrl).getHost())) {
            webUrl = webUrl + (webUrl.contains("?") ? "&" : "?") + "userId=" + UserManager.getInstance().getUserId()
                    + "&nextToken=" + UserPrefs.getInstance().getUserToken();

        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("keyUrl", webUrl);
        // Each web entry point passes its own keyType to WebActivity: 9 here, and 8, 7 and 5 in
        // the other helpers.
        intent.putExtra("keyType", 9);
        context.startActivity(intent);
    }

    /**
     * Opens a fixed event page in WebActivity with a fixed title. When a token is stored, it is
     * appended as the only query parameter, nextToken.
     */
    public void openDoubleElevenEvent() {
        Intent intent = new Intent(context, WebActivity.class);
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            intent.putExtra("keyUrl", "https://activity.shop.example/201111Activity/index.html");
        } else {
            // The builder is only concatenated and then turned back into a plain String, so no
            // spans reach the Intent.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append("https://activity.shop.example/201111Activity/index.html")
                    .append("?nextToken=").append(UserPrefs.getInstance().getUserToken());
            intent.putExtra("keyUrl", stringBuilder.toString());
        }
        intent.putExtra("keyTitle", "双十一主会场");
        intent.putExtra("keyType", 8);
        context.startActivity(intent);
    }

    /**
     * Starts goods detail for type 1, with the id under keyGoodsId, or package detail for type 2,
     * with the id under keyId. Any other type starts nothing, and goodsId is passed as given, even
     * when null or empty.
     */
    public void openGoodsOrPackage(int type, String goodsId) {
        if (type == 1) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", goodsId);
            context.startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(context, PackageDetailActivity.class);
            intent.putExtra("keyId", goodsId);
            context.startActivity(intent);
        }

    }

    /**
     * 启动直播
     */
    public void launchMiniProgram(String roomId) {
        // An empty id returns here with no toast, so a type-4 jump with both roomId and target
        // empty does nothing.
        if (TextUtils.isEmpty(roomId)) return;
        // The WeChat API object is created on each call. If WeChat is not installed, the user gets
        // a toast instead of a launch request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
            // roomId is joined into the mini-program page path as is. For example, roomId "88"
            // yields a path ending in roomId=88.
            String path = "pages/live-test/live-test?type=5&&roomId=" + roomId;
            LogUtils.errorWithTag("miniProgram----", path);
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            api.sendReq(req);
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }
    }

    /**
     * An empty or null user id leaves the parameter blank, so the URL ends in "userId=" rather
     * than containing "null".
     */
    public void openInviteMemberMonth() {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("keyUrl", "https://activity.shop.example/907activity/index.html?userId="
                + (TextUtils.isEmpty(UserManager.getInstance().getUserId()) ? "" : UserManager.getInstance().getUserId()));
        intent.putExtra("keyTitle", "邀新动员月");
        intent.putExtra("keyType", 7);
        context.startActivity(intent);
    }

    /**
     * This method and the private open* helpers below share one login gate. An empty stored token
     * shows a toast and starts LoginActivity, and the requested screen is not opened by this code
     * afterwards.
     */
    public void openSuperGoods() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Intent intent = new Intent(context, SuperGoodsActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * 打开web链接
     *
     * @param type        跳转类型
     * @param url         跳转地址
     * @param id          对应 h5_web 类型的id，只有type为6时才生效。
     * @param liveName    页面标题
     */
    public void openWebUrl(int type, String url, int id, String liveName) {
        // Both guards return silently. They catch an empty url, and a type-6 jump whose id is -1,
        // which navigate produces for a missing or non-numeric target.
        if (TextUtils.isEmpty(url)) return;
        if (type == 6 && id == -1) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("keyUrl", url);
        // The title extra is put only when liveName is non-empty.
        if (!TextUtils.isEmpty(liveName)) {
            intent.putExtra("keyTitle", liveName);
        }
        // Only type 6 adds keyType 5 and the numeric keyId; type 3 sends just the URL and the
        // optional title.
        if (type == 6) {
            intent.putExtra("keyType", 5);
            intent.putExtra("keyId", id);
        }
        context.startActivity(intent);
    }

    private void openMyPublish() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        Intent intent = new Intent(context, MyPublishActivity.class);
        context.startActivity(intent);
    }

    private void openUserData() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        Intent intent = new Intent(context, UserDataActivity.class);
        context.startActivity(intent);
    }

    private void openDeliverAddress() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        Intent intent = new Intent(context, DeliverAddressActivity.class);
        context.startActivity(intent);
    }

    private void openCustomerService() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        Intent intent = new Intent(context, CustomerServiceActivity.class);
        // CustomerServiceActivity receives keyType 0 from this entry point.
        intent.putExtra("keyType", 0);
        context.startActivity(intent);
    }
}
