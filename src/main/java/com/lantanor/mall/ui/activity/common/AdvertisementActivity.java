/*
 * Shows a full-screen advertisement image passed in the "data" extra, then leaves for MainActivity
 * when the countdown ends, when the skip button is pressed, when the image fails to load, or when
 * no ad was passed. Glide's load callbacks post to a main-looper Handler: a failure message opens
 * MainActivity and a success message starts the countdown timer. Tapping the image reports the
 * click and routes by redirect type to goods, package, web or activity pages, or to a WeChat mini
 * program. The wxLaunched flag links that route to onResume, and onDestroy drains the handler and
 * cancels the timer so no navigation fires late.
 */
package com.lantanor.mall.ui.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class AdvertisementActivity extends BaseTranBarActivity {
    private DpTextView skipButton;
    private AppCompatImageView adImage;
    private DataInfoListBean adBean;
    /**
     * Message sent when the image load fails; the handler opens MainActivity and finishes.
     */
    private final int mainMessageCode = 1;
    /**
     * Message sent once the image is ready; the handler starts skipTimer only then, so the
     * countdown never runs over a blank screen.
     */
    private final int timerMessageCode = 2;
    /**
     * Counts down 5020 ms in 1000 ms ticks; labels read 5020/1000 = 5, then 4, 3, 2, 1 ("5S 跳过"
     * and so on).
     */
    private CountDownTimer skipTimer = new CountDownTimer(4020 + 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.debug("lifecycle---", millisUntilFinished + "");
            // Remaining time drops below 4000 ms only after about 1020 ms have passed, so the skip
            // button stays disabled for at least the first tick and becomes enabled and white
            // after that.
            if (millisUntilFinished < 4000) {
                if (!skipButton.isEnabled()) {
                    skipButton.setEnabled(true);
                }
                skipButton.setTextColor(Color.WHITE);
            }
            // Integer division gives the whole seconds left, e.g. 3020 ms shows "3S 跳过".
            if (millisUntilFinished > 1000) {
                skipButton.setText(millisUntilFinished / 1000 + "S 跳过");
            } else {
                // At 1000 ms or less, onTick stops the timer and calls onFinish itself instead of
                // showing a zero label, so the timer's own onFinish does not open MainActivity again.
                cancel();
                skipTimer.onFinish();
            }
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
            finish();
        }
    };

    /**
     * Set only when a mini program launch was sent; onResume then treats the return from WeChat as
     * the end of the ad.
     */
    private boolean wxLaunched = false;

    /**
     * 图片加载失败时回到首页，加载成功时开始倒计时
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so navigation and timer start happen on the UI thread even
            // though they are triggered from Glide callbacks.
            switch (msg.what) {
                case mainMessageCode:
                    startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                    finish();
                    break;
                case timerMessageCode:
                    skipTimer.start();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        skipButton = findViewById(R.id.skip_button);
        // The skip button starts disabled; skipTimer's onTick enables it once under 4000 ms
        // remain.
        skipButton.setEnabled(false);
        adImage = findViewById(R.id.ad_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_full_img;
    }

    @Override
    protected void initListener() {
        skipButton.setOnClickListener(this::widgetClick);
        adImage.setOnClickListener(this::widgetClick);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adBean = (DataInfoListBean) getIntent().getSerializableExtra("data");
        // Without an ad bean there is nothing to show, so the screen goes straight to MainActivity
        // and returns before any image load.
        if (adBean == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        String url = adBean.getPic();
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 按屏幕宽度等比缩放广告图
                int imageWidth = resource.getIntrinsicWidth();
                int imageHeight = resource.getIntrinsicHeight();
                int screenWidth = ScreenUtils.getScreenWidth(AdvertisementActivity.this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adImage.getLayoutParams();
                params.width = screenWidth;
                // Keeps the image's aspect ratio at screen width; multiplying before dividing
                // avoids truncating the ratio first. Example: 750x1334 image on a 1080-wide screen
                // gives 1080*1334/750 = 1920 (integer division drops .96).
                params.height = screenWidth * imageHeight / imageWidth;
                adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                adImage.setLayoutParams(params);
                handler.sendEmptyMessage(timerMessageCode);
                // Returning false lets Glide still put the drawable into adImage.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load skips the countdown entirely and moves on to MainActivity.
                handler.sendEmptyMessage(mainMessageCode);
                return false;
            }
        }).into(adImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending messages stops a queued load result from opening MainActivity after
            // this screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (skipTimer != null) {
            // Cancelling stops further ticks and the finish callback, which would otherwise start
            // MainActivity from a destroyed screen.
            skipTimer.cancel();
            skipTimer = null;
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs on first display, when the flag is still false; it is true only after
        // the user returns from the launched mini program.
        if (wxLaunched) {
            skipButton.setVisibility(View.GONE);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onResume();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.ad_image:
                handleRedirect(adBean);
                break;
            // The timer is cancelled so its finish callback does not open MainActivity a second
            // time.
            case R.id.skip_button:
                startActivity(new Intent(this, MainActivity.class));
                skipTimer.cancel();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * First report the click, then route by redirect type: 1 goods, 2 package, 3/6 web, 4 mini
     * program, 11 and 14 activity pages. Types 1, 2, 3, 6, 11 and 14 finish this screen here. Other
     * types only report the click.
     */
    private void handleRedirect(DataInfoListBean banner) {
        if (banner.getRedirectType() == 1) {//商品
            reportAdClick(banner.getActivityId(), String.valueOf(banner.getId()), "1");
        } else if (banner.getRedirectType() == 2) {
            reportAdClick(banner.getActivityId(), String.valueOf(banner.getId()), "2");
        } else {
            reportAdClick(banner.getActivityId(), "", "");
        }

        if (banner.getRedirectType() == 1) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", banner.getId() + "");
            intent.putExtra("KeyFrom", "Advertisement");
            startActivity(intent);
            finish();
        } else if (banner.getRedirectType() == 2) {
            Intent intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", banner.getId() + "");
            intent.putExtra("KeyFrom", "Advertisement");
            startActivity(intent);
            finish();
        } else if (banner.getRedirectType() == 3 || banner.getRedirectType() == 6) {
            // Types 3 and 6 both open WebActivity with the ad's redirect URL; only type 6 adds
            // keyType 5.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("keyUrl", banner.getRedirect());
            intent.putExtra("keyId", banner.getId());
            if (banner.getRedirectType() == 6) {
                intent.putExtra("keyType", 5);
            }
            intent.putExtra("KeyFrom", "Advertisement");
            startActivity(intent);
            finish();
        } else if (banner.getRedirectType() == 4) {
            //启动小程序
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // Without WeChat installed, nothing follows the click report: the timer keeps running
            // and its finish still opens MainActivity.
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                StringBuilder path = new StringBuilder();
                path.append("pages/live-test/live-test");
                // With redirect "123" the path becomes
                // "pages/live-test/live-test?type=5&&roomId=123".
                path.append("?type=5&&roomId=").append(banner.getRedirect());
                LogUtils.debug("miniProgram----", path.toString());
                req.path = path.toString();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//默认正式版线上版本
                api.sendReq(req);
                // This screen stays open with the timer cancelled; onResume finishes it when the
                // user comes back.
                this.wxLaunched = true;
                skipTimer.cancel();
            }
        } else if (banner.getRedirectType() == 11) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("KeyFrom", "Advertisement");
            // When no user id is stored, the userId query value is left empty rather than omitted.
            intent.putExtra("keyUrl", "https://activity.shop.example/907activity/index.html?userId=" + (!TextUtils.isEmpty(UserManager.getInstance().getUserId()) ? UserManager.getInstance().getUserId() : ""));
            intent.putExtra("keyTitle", "邀新动员月");
            intent.putExtra("keyType", 7);//邀新
            startActivity(intent);
            skipTimer.cancel();
            finish();
        } else if (banner.getRedirectType() == 14) {
            String url;
            // A logged-in user (non-empty token) gets userId and nextToken appended to the page
            // address; otherwise the bare page opens.
            if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                url = "https://activity.shop.example/201212Activity/index.html?userId=" + UserManager.getInstance().getUserId() + "&nextToken=" + UserPrefs.getInstance().getUserToken();
            } else {
                url = "https://activity.shop.example/201212Activity/index.html";
            }
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("keyUrl", url);
            intent.putExtra("KeyFrom", "Advertisement");
            intent.putExtra("keyType", 9);
            startActivity(intent);
            skipTimer.cancel();
            finish();
        }
    }

    /**
     * 上报活动点击
     */
    private void reportAdClick(int activityId, String position, String state) {
        // Sends the activity id together with the fixed value 5.
        MallApi.getInstance().reportActivityBury(String.valueOf(activityId), String.valueOf(5));
    }
}
