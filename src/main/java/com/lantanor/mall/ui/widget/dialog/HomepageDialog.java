/*
 * Shows a home page popup built from one DataInfoListBean passed through the arguments. In
 * onCreateDialog, a type 7 bean loads its picture with Glide and resizes the image view to the
 * picture's aspect ratio, while a type 8 bean swaps the image for a text panel showing its
 * redirect text. onCreateDialog also stores the bean in a field that onClick reads. Tapping the
 * image of a type 7 bean reports the click, routes by redirect type to a goods page, a package
 * page, a web page or a WeChat mini program, and then dismisses. Whenever getActivity() is null,
 * the inherited context field is used instead.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.ui.widget.banner.transform.RoundedCornersTransform;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class HomepageDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Set in onCreateDialog from the arguments. onClick depends on it: with a null bean, an image
     * tap only dismisses.
     */
    private DataInfoListBean bean;
    /**
     * Kept as a field so the Glide listener can read its context and resize it once the picture
     * arrives.
     */
    private AppCompatImageView adImageView;


    public static HomepageDialog newInstance(DataInfoListBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        HomepageDialog fragment = new HomepageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends only adPv, converted to a string, together with the fixed value "6".
     */
    private void reportActivity(int adPv, String adLink,String adType) {
        ApiClient.getInstance().reportActivityClick(String.valueOf(adPv), "6");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_ad) {
            // Only type 7 beans report and navigate; any other bean goes straight to the dismiss
            // below.
            if (bean != null && bean.getType() == 7) {
                // The click is reported once, before any navigation, whatever the redirect type.
                if (bean.getRedirectType() == 1) {
                    reportActivity(bean.getActivityId(), String.valueOf(bean.getId()), "1");
                } else if (bean.getRedirectType() == 2) {
                    reportActivity(bean.getActivityId(), String.valueOf(bean.getId()), "2");
                } else {
                    reportActivity(bean.getActivityId(), "", "");
                }

                if (bean.getRedirectType() == 1) {
                    // Redirect 1 opens the goods page with the id as a string under keyGoodsId;
                    // redirect 2 opens the package page with the id as a string under keyId.
                    Intent intent =new Intent(getActivity() == null ? context : getActivity(),GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId",bean.getId()+"");
                    startActivity(intent);
                } else if (bean.getRedirectType() == 2) {
                    Intent intent =new Intent(getActivity() == null ? context : getActivity(),PackageDetailActivity.class);
                    intent.putExtra("keyId",bean.getId()+"");
                    startActivity(intent);
                } else if (bean.getRedirectType() == 3 || bean.getRedirectType() == 6) {
                    // Redirects 3 and 6 open WebActivity at the bean's redirect URL. Type 6 also
                    // adds keyType 5 and the id under keyId, put as getId() returns it rather than
                    // as a string.
                    Intent intent = new Intent(getActivity() == null ? context : getActivity(), WebActivity.class);
                    intent.putExtra("keyUrl", bean.getRedirect());
                    if(bean.getRedirectType()== 6){
                        intent.putExtra("keyType", 5);
                        intent.putExtra("keyId", bean.getId());
                    }
                    startActivity(intent);
                } else if (bean.getRedirectType() == 4) {
                    // Redirect 4 launches the release build of a WeChat mini program, and only if
                    // WeChat is installed; otherwise nothing opens. The room id is the bean's
                    // redirect, so a redirect of "123" gives the path
                    // pages/live-test/live-test?type='5'&&roomId='123'.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity() == null ? context : getActivity(), "YOUR_WECHAT_APP_ID");
                    if (api.isWXAppInstalled()) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("pages/live-test/live-test")
                                .append("?type='5'&&roomId=")
                                .append("'").append(bean.getRedirect()).append("'");
                        LogUtils.d("miniProgram----", stringBuilder.toString());
                        req.path = stringBuilder.toString();  // 填小程序页面路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }
                }
            }
            // Dismisses after any image tap, whether or not anything opened.
            dismiss();
        } else if (id == R.id.tv_ad || id == R.id.iv_close_homepage) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reused across calls while it is non-null; onDestroy clears it.
        if (dialog == null) {
            dialog = new Dialog(getActivity() == null ? context : getActivity(), R.style.Dialog_Fullscreen);
        }
        View dialogView = LayoutInflater.from(getActivity() == null ? context : getActivity()).inflate(R.layout.dialog_homepage, null, false);
        AppCompatImageView ivClose = dialogView.findViewById(R.id.iv_close_homepage);
        adImageView = dialogView.findViewById(R.id.iv_ad);
        ConstraintLayout layoutViewText = dialogView.findViewById(R.id.layout_viewText);
        dialogView.findViewById(R.id.tv_ad).setOnClickListener(this);
        ivClose.setOnClickListener(this);
        adImageView.setOnClickListener(this);


        if (getArguments() != null) {
            bean = (DataInfoListBean) getArguments().getSerializable("data");

            // Type 7 shows the image and type 8 shows the text panel. Other types and a null bean
            // leave the inflated layout unchanged.
            if (bean != null && bean.getType() == 7) {
                Glide.with(getActivity() == null ? context : getActivity())
                        .load(bean.getPic())
                        .apply(new RequestOptions().transform(new RoundedCornersTransform(getActivity(), 4)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // dismissWaitingDialog comes from the base class. Returning false
                                // lets Glide go on with its usual failure handling on the target.
                                dismissWaitingDialog();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Scales the picture to the screen width minus 46dp on each side,
                                // keeping its aspect ratio. For a 1080px screen where dp2px gives
                                // 138 for 46dp, targetWidth = 1080 − 2·138 = 804, and a 750×1000
                                // picture gets targetHeight = 1000·804/750 = 1072. Multiplying
                                // before dividing leaves integer truncation to the last step. A
                                // zero intrinsic width would make the division throw
                                // ArithmeticException.
                                int targetWidth = ScreenUtils.getScreenWidth(adImageView.getContext()) - ScreenUtils.dp2px(adImageView.getContext(), 46) * 2;
                                int bitmapWidth = resource.getIntrinsicWidth();
                                int bitmapHeight = resource.getIntrinsicHeight();

                                int targetHeight = bitmapHeight * targetWidth / bitmapWidth;
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adImageView.getLayoutParams();
                                layoutParams.width = targetWidth;
                                layoutParams.height = targetHeight;
                                adImageView.setLayoutParams(layoutParams);

                                adImageView.setImageDrawable(resource);
                                // Returning true tells Glide the result is handled here, which is
                                // why the drawable is set on the view by hand just above.
                                return true;
                            }
                        }).into(adImageView);
            } else {
                if (bean != null && bean.getType() == 8) {
                    // Type 8 hides both the image and the close icon and puts the bean's redirect
                    // text into tv_helpAward.
                    layoutViewText.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                    DpTextView tvHelpAward = dialogView.findViewById(R.id.tv_helpAward);
                    tvHelpAward.setText(bean.getRedirect());
                }
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.5f;
            // Full width and height, centered, with half dimming behind.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }
}
