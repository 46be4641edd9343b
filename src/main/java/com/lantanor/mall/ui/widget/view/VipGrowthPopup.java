/*
 * Full-width popup that shows a member's growth: the current growth value, the value needed for
 * the next level, a styled text for the remaining gap, and sections chosen by the user's role id.
 * The constructor inflates the layout, sets up the PopupWindow and fills every view from
 * growthDetail and the role id from UserManager. show dims the host window to 0.5 alpha and shows
 * the popup at the window's top-left; the dismiss listener restores alpha 1. The close button
 * dismisses the popup, and the growth value opens GrowthPointsActivity.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.vip.HelpedListAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.vip.MyGrowthDetailJson;
import com.lantanor.mall.ui.activity.vip.points.GrowthPointsActivity;

/**
 * 会员成长值弹框
 */

public class VipGrowthPopup implements View.OnClickListener {

    private Context context;

    private PopupWindow popupWindow;

    private View anchorView;

    private DpTextView growthValueText;

    private DpTextView myGrowthText;

    private DpTextView nextGrowthText;

    private ConstraintLayout growthDetailLayout;

    private DpTextView subtractGrowthText;

    private DpTextView progressView;

    private DpTextView levelText;

    private DpTextView nextLevelText;

    /**
     * Host screen window, dimmed on show and restored on dismiss.
     */
    private Window window;

    private FrameLayout progressContainer;

    private LinearLayout tierLayout;

    private LinearLayout currentLevelLayout;

    private DpTextView personalGrowthText;

    private DpTextView teamGrowthText;

    /**
     * Read only while the constructor runs; nothing binds it again later.
     */
    private MyGrowthDetailJson.DataBean growthDetail;

    private DpTextView rateText;

    private ConstraintLayout vip3Layout;

    private DpTextView inviteVip3Text;

    private DpTextView vip3CountText;

    private BaseRecyclerView vip3RecyclerView;

    public VipGrowthPopup(Context context, View anchorView, Window window, MyGrowthDetailJson.DataBean growthDetail) {
        this.context = context;
        this.anchorView = anchorView;
        this.window = window;
        this.growthDetail = growthDetail;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the XML root's layout params are dropped and the
        // PopupWindow size set below applies.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_vip_growth, null, false);
        growthValueText = popupView.findViewById(R.id.dp_growth_value);
        myGrowthText = popupView.findViewById(R.id.dp_my_growth);
        nextGrowthText = popupView.findViewById(R.id.dp_next_grade);
        growthDetailLayout = popupView.findViewById(R.id.growth_detail_layout);
        subtractGrowthText = popupView.findViewById(R.id.dp_subtract_growth);
        progressView = popupView.findViewById(R.id.dp_progress);
        rateText = popupView.findViewById(R.id.dp_rate);
        levelText = popupView.findViewById(R.id.dp_current_level);
        nextLevelText = popupView.findViewById(R.id.dp_next_level);
        vip3Layout = popupView.findViewById(R.id.layout_vip3);
        progressContainer = popupView.findViewById(R.id.layout_progress_container);
        tierLayout = popupView.findViewById(R.id.tiers_layout);
        currentLevelLayout = popupView.findViewById(R.id.current_level_layout);
        personalGrowthText = popupView.findViewById(R.id.dp_personal_growth);
        teamGrowthText = popupView.findViewById(R.id.dp_team_growth);
        inviteVip3Text = popupView.findViewById(R.id.dp_invite_vip3_num);
        vip3CountText = popupView.findViewById(R.id.dp_vip3_num);
        vip3RecyclerView = popupView.findViewById(R.id.rv_vip3_list);
        popupView.findViewById(R.id.img_close).setOnClickListener(this);
        growthValueText.setOnClickListener(this);
        // Full screen width, with height following the content.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping off, the popup may extend past the screen edges.
        popupWindow.setClippingEnabled(false);
        // A background drawable together with outside touch lets a tap outside dismiss the popup;
        // focusable lets the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.TopPopupWindow);
        // Restores full opacity however the popup was dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });

        // For roles other than "14", bindGrowthData has already built this text once, so it is
        // built twice with the same result; for role "14" this is the only call.
        bindGrowthData();
        buildSubtractText();
    }

    private void bindGrowthData() {
        growthValueText.setText(StringUtils.formatValue(growthDetail.getMyGrowthValue()));
        myGrowthText.setText(StringUtils.formatValue(growthDetail.getMyGrowthValue()));
        nextGrowthText.setText(StringUtils.formatValue(growthDetail.getNextGrowthValue()));
        // Role "14" hides the level, tier, progress and VIP3 sections and shows only the personal
        // and team breakdown. currentLevelLayout is INVISIBLE, so it still keeps its space.
        if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            currentLevelLayout.setVisibility(View.INVISIBLE);
            tierLayout.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            vip3Layout.setVisibility(View.GONE);
            growthDetailLayout.setVisibility(View.VISIBLE);
            personalGrowthText.setText(StringUtils.formatValue(growthDetail.getPersonalGrowthValue()));
            teamGrowthText.setText(StringUtils.formatValue(growthDetail.getTeamGrowthValue()));
            growthDetailLayout.findViewById(R.id.tv_tier).setVisibility(View.GONE);
        } else {
            buildSubtractText();
            // Measured with unspecified specs so that getMeasuredWidth returns a value for the bar
            // width below without waiting for layout.
            nextLevelText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Each known role sets its own level tag and the next level's tag. A role other than
            // "0", "12" or "13" matches no case and leaves these views as inflated.
            switch (UserManager.getInstance().getRoleId()) {
                case "0":
                    levelText.setText(MemberLevelUtils.getMemberLevelTag(UserManager.getInstance().getRoleId()));
                    nextLevelText.setText(MemberLevelUtils.getMemberLevelTag("12"));
                    growthDetailLayout.setVisibility(View.VISIBLE);
                    personalGrowthText.setText(StringUtils.formatValue(growthDetail.getPersonalGrowthValue()));
                    // The tier label is shown only for role "0".
                    growthDetailLayout.findViewById(R.id.tv_tier).setVisibility(View.VISIBLE);
                    teamGrowthText.setText(StringUtils.formatValue(growthDetail.getTeamGrowthValue()));
                    vip3Layout.setVisibility(View.GONE);
                    break;
                case "12":
                    levelText.setText(MemberLevelUtils.getMemberLevelTag(UserManager.getInstance().getRoleId()));
                    nextLevelText.setText(MemberLevelUtils.getMemberLevelTag("13"));
                    growthDetailLayout.setVisibility(View.VISIBLE);
                    personalGrowthText.setText(StringUtils.formatValue(growthDetail.getPersonalGrowthValue()));
                    teamGrowthText.setText(StringUtils.formatValue(growthDetail.getTeamGrowthValue()));
                    growthDetailLayout.findViewById(R.id.tv_tier).setVisibility(View.GONE);
                    vip3Layout.setVisibility(View.GONE);
                    break;
                case "13":
                    levelText.setText(MemberLevelUtils.getMemberLevelTag(UserManager.getInstance().getRoleId()));
                    inviteVip3Text.setText(String.valueOf(growthDetail.getInviteVip3Num()));
                    vip3CountText.setText(String.valueOf(growthDetail.getVip3Num()));
                    nextLevelText.setText(MemberLevelUtils.getMemberLevelTag("14"));
                    // The member list is shown only when it has entries, using a vertical layout
                    // manager and an adapter bound to it.
                    if (ListUtils.isListEmpty(growthDetail.getVip3List())) {
                        vip3RecyclerView.setVisibility(View.GONE);
                    } else {
                        vip3RecyclerView.setVisibility(View.VISIBLE);
                        vip3RecyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(context));
                        HelpedListAdapter adapter = new HelpedListAdapter(growthDetail.getVip3List(), context);
                        adapter.bindToRecyclerView(vip3RecyclerView);
                    }
                    personalGrowthText.setText(StringUtils.formatValue(growthDetail.getPersonalGrowthValue()));
                    teamGrowthText.setText(StringUtils.formatValue(growthDetail.getTeamGrowthValue()));
                    growthDetailLayout.setVisibility(View.VISIBLE);
                    vip3Layout.setVisibility(View.VISIBLE);
                    break;
            }

            // The cast requires progressView's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressView.getLayoutParams();
            // Compared as a string, so only exactly "0" hides the percentage label and zeroes the
            // bar.
            if (TextUtils.equals("0", growthDetail.getRate())) {
                layoutParams.width = 0;
                progressView.setLayoutParams(layoutParams);
                rateText.setVisibility(View.GONE);
            } else {
                // Turns the fractional rate into a whole-number percentage string. parseInt needs
                // a plain integer string back; anything else throws NumberFormatException.
                int rate = Integer.parseInt(BigDecimalUtils.multiplyStringsWithScale(growthDetail.getRate(), "100", 0));
                // The bar gets rate percent of the screen width minus 70 dp minus the next-level
                // label. Example: screen 1080 px, 70 dp = 210 px at density 3, label 150 px, rate
                // 35 gives (1080-210-150)*35/100 = 252 px.
                layoutParams.width = ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, 70) - nextLevelText.getMeasuredWidth()) * rate) / 100;
                progressView.setLayoutParams(layoutParams);
            }
        }
    }

    private void buildSubtractText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("距升级还差\t");
        // Start and end offsets are captured around the number so the red color and bold spans
        // cover only the value.
        int subtractGrowthStart = ssb.length();
        ssb.append(StringUtils.formatValue(growthDetail.getSubtractGrowthValue()));
        int subtractGrowthEnd = ssb.length();
        ssb.append("\t成长值");
        // Loaded from assets on every call; createFromAsset throws if the file is missing.
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.colorDpRed)), subtractGrowthStart, subtractGrowthEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan(ssb.toString(), boldTypeface), subtractGrowthStart, subtractGrowthEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Role "13" with differing counts adds a second clause showing vip3Num minus
        // inviteVip3Num. For example, 5 and 3 show 2, styled like the first number.
        if (TextUtils.equals("13", UserManager.getInstance().getRoleId()) && growthDetail.getInviteVip3Num() != growthDetail.getVip3Num()) {
            ssb.append("+培养\t");
            int cultivateStart = ssb.length();
            ssb.append(String.valueOf(growthDetail.getVip3Num() - growthDetail.getInviteVip3Num()));
            int cultivateEnd = ssb.length();
            ssb.append("\t名紫鲸会员");
            ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.colorDpRed)), cultivateStart, cultivateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new CustomTypefaceSpan(ssb.toString(), boldTypeface), cultivateStart, cultivateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        subtractGrowthText.setText(ssb);
    }

    public void show() {
        // Dims the window before showing; the dismiss listener undoes this.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.5f;
        window.setAttributes(wl);
        // NO_GRAVITY with offsets 0,0 places the popup at the window's top-left; anchorView only
        // supplies the window.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                popupWindow.dismiss();
                break;
            case R.id.dp_growth_value:
                // The activity is started first, then the popup is dismissed.
                context.startActivity(new Intent(context, GrowthPointsActivity.class));
                popupWindow.dismiss();
                break;
        }
    }
}
