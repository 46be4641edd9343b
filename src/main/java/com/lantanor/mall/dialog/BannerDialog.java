/*
 * Shows a full-screen dimmed dialog built from a DataInfoListBean passed through newInstance.
 * onCreateDialog reads the bean back from the arguments. For type 7 it loads the bean's picture
 * with Glide and resizes the image view when the drawable arrives; for type 8 it swaps the image
 * and close button for a text panel showing the bean's redirect value. onClick dismisses on
 * background or close taps. An image tap first reports the click through MallApi, then routes by
 * redirect type to goods, package, web or a WeChat mini program, then dismisses.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.banner.transform.RoundedCornersTransform;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * Dialog showing a banner image (type 7) or a live notice (type 8).
 */
public class BannerDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Reused when onCreateDialog runs again while it is still set; onDestroy resets it to null.
     */
    private Dialog dialog;
    /**
     * Filled from the arguments in onCreateDialog; onClick reads it there and does nothing but
     * dismiss when it is null.
     */
    private DataInfoListBean bean;
    private AppCompatImageView bannerImage;

    /**
     * The bean is stored as a Serializable under the "data" key, which onCreateDialog reads back.
     */
    public static BannerDialog newInstance(DataInfoListBean bean) {

        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        BannerDialog fragment = new BannerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the click for the bean's activity through MallApi, passing the activity id as a
     * string together with a fixed event code.
     */
    private void reportClick(int activityId, String goodsId, String serialNo) {
        MallApi.getInstance().reportActivityBury(String.valueOf(activityId), "6");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (null == dialog) {
            // When no activity is attached, this falls back to the base class's context field; the
            // inflate, Glide and Intent calls below use the same fallback.
            dialog = new Dialog(getActivity() == null ? context : getActivity(), R.style.full_screen_AlertDialog_style);
        }
        View view = LayoutInflater.from(getActivity() == null ? context : getActivity()).inflate(R.layout.dialog_banner, null, false);
        AppCompatImageView closeImage = view.findViewById(R.id.close_img);
        bannerImage = view.findViewById(R.id.img);
        ConstraintLayout layout = view.findViewById(R.id.cl_live);
        // Root view taps dismiss the dialog, so on this full-screen window a touch anywhere except
        // the image or close button closes it.
        view.findViewById(R.id.root_view).setOnClickListener(this);
        closeImage.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        if (null != getArguments()) {
            bean = (DataInfoListBean) getArguments().getSerializable("data");
            if (null != bean && bean.getType() == 7) {
                Glide.with(getActivity() == null ? context : getActivity()).load(bean.getPic())
                        .apply(new RequestOptions().transform(new RoundedCornersTransform(getActivity(), 4)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Clears the base class's loading state; returning false lets
                                // Glide handle the failure in its usual way.
                                dismissLoading();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // scale the image to the screen width minus 46dp on each side, keeping its aspect ratio
                                int width = ScreenUtils.getScreenWidth(bannerImage.getContext()) - ScreenUtils.dpToPxInt(bannerImage.getContext(), 46) * 2;
                                int originalWidth = resource.getIntrinsicWidth();
                                int originalHeight = resource.getIntrinsicHeight();
                                // Multiplies before dividing so integer truncation happens only
                                // once. Example: on a 1080px-wide screen at density 3, 46dp is
                                // 138px, so width = 1080 - 276 = 804; a 750x1000 image then gets
                                // height 1000*804/750 = 1072.
                                int height = originalHeight * width / originalWidth;
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
                                layoutParams.width = width;
                                layoutParams.height = height;
                                bannerImage.setLayoutParams(layoutParams);
                                bannerImage.setImageDrawable(resource);
                                // Returning true tells Glide the resource is handled, so Glide
                                // does not set it on the view itself; the view keeps the layout
                                // params set just above.
                                return true;
                            }
                        })
                        .into(bannerImage);
            } else if (null != bean && bean.getType() == 8) {
                // Type 8 shows only the text panel; with the close button gone, the dialog closes
                // by a root view tap, an outside touch or back.
                layout.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                DpTextView tv = view.findViewById(R.id.tv);
                tv.setText(bean.getRedirect());
            }
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Half dims the content behind; the FLAG_DIM_BEHIND flag added below is what makes the
            // dim apply.
            lp.dimAmount = 0.5f;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
            case R.id.close_img:
                dismiss();
                break;
            case R.id.img:
                // Only type 7 banners navigate, and the click is reported before any screen opens.
                // The goods id is sent only for redirect types 1 and 2; other redirect types
                // report with empty strings.
                if (null != bean && bean.getType() == 7) {
                    if (bean.getRedirectType() == 1) {
                        reportClick(bean.getActivityId(), bean.getId() + "", "1");
                    } else if (bean.getRedirectType() == 2) {
                        reportClick(bean.getActivityId(), bean.getId() + "", "2");
                    } else {
                        reportClick(bean.getActivityId(), "", "");
                    }
                    if (bean.getRedirectType() == 1) {
                        Intent intent = new Intent(getActivity() == null ? context : getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("keyGoodsId", bean.getId() + "");
                        startActivity(intent);
                    } else if (bean.getRedirectType() == 2) {
                        Intent intent = new Intent(getActivity() == null ? context : getActivity(), PackageDetailActivity.class);
                        intent.putExtra("keyId", bean.getId() + "");
                        startActivity(intent);
                    } else if (bean.getRedirectType() == 3 || bean.getRedirectType() == 6) {
                        Intent intent = new Intent(getActivity() == null ? context : getActivity(), WebActivity.class);
                        intent.putExtra("keyUrl", bean.getRedirect());
                        if (bean.getRedirectType() == 6) {
                            intent.putExtra("keyType", 5);
                            intent.putExtra("keyId", bean.getId());
                        }
                        startActivity(intent);
                    } else if (bean.getRedirectType() == 4) {
                        // Type 4 embeds the redirect value as the room id in the mini program
                        // path; if WeChat is not installed nothing launches, and the dialog still
                        // dismisses.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity() == null ? context : getActivity(), "YOUR_WECHAT_APP_ID");
                        boolean wxInstalled = wxapi.isWXAppInstalled();
                        String path = "pages/live-test/live-test?type='5'&&roomId='" + bean.getRedirect() + "'";
                        //判断是否安装了微信
                        if (wxInstalled) {
                            //打开微信的小程序
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序的原始id
                            LogUtils.errorWithTag("miniProgram----", path);
                            req.path = path;
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            wxapi.sendReq(req);
                        }
                    }
                }
                // Runs after whichever branch was taken, so every image tap closes the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the cached Dialog makes the next onCreateDialog build a new one.
        dialog = null;
        super.onDestroy();
    }
}
