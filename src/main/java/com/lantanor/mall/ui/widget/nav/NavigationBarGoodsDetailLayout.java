/*
 * Builds the goods-detail navigation bar in code as a ConstraintLayout with a back icon, two tabs
 * and a share icon in one row. initViews creates the children, gives each a fixed resource id and
 * adds them, then clones a ConstraintSet keyed by those ids and applies it. On KitKat and later,
 * outside the layout editor, top padding equal to the status bar height pushes the row below it.
 * Every child sends its clicks to onClick, which dispatches by id to an OnGoodsDetailClickListener
 * and keeps the selected state and bold typeface of the two tabs exclusive.
 */
package com.lantanor.mall.ui.widget.nav;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class NavigationBarGoodsDetailLayout extends ConstraintLayout implements View.OnClickListener {

    private Context context;

    /**
     * Height of the back and share icons, from R.dimen.nav_bar_height; both tabs center vertically
     * against the back icon.
     */
    private int iconHeight;

    private AppCompatImageView backIcon;
    private AppCompatImageView rightIcon;
    private AppCompatTextView tabFirst;
    private AppCompatTextView tabSecond;

    public NavigationBarGoodsDetailLayout(Context context) {
        this(context, null);
    }

    public NavigationBarGoodsDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarGoodsDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    /**
     * Sets each tab's selected flag and makes it bold when selected and normal otherwise; every
     * caller here passes exactly one true, so one tab is always highlighted.
     */
    private void setTabSelected(boolean first, boolean second) {
        this.tabFirst.setSelected(first);
        this.tabSecond.setSelected(second);

        this.tabFirst.setTypeface(first ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        this.tabSecond.setTypeface(second ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void initViews() {
        int margin = ScreenUtils.dpToPxInt(this.context, 10);
        int padding = ScreenUtils.dpToPxInt(this.context, 15);
        this.iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.nav_bar_height);

        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            int statusHeight = ScreenUtils.getStatusBarHeightFallback(this.context);
            setPadding(0, statusHeight, 0, 0);
        }

        this.backIcon = new AppCompatImageView(this.context);
        this.tabFirst = new AppCompatTextView(this.context);
        this.tabSecond = new AppCompatTextView(this.context);
        this.rightIcon = new AppCompatImageView(this.context);

        // Ids are needed because the ConstraintSet addresses views by id, and onClick switches on
        // these same ids.
        this.backIcon.setId(R.id.ivBack);
        this.backIcon.setPadding(padding, 0, padding, 0);
        this.backIcon.setImageResource(R.drawable.icon_back_white);
        this.backIcon.setOnClickListener(this);

        this.tabFirst.setId(R.id.tvAddressName);
        this.tabFirst.setTextColor(ContextCompat.getColor(this.context, R.color.color_detail_page_tab_unselected_text));
        this.tabFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.tabFirst.setText(R.string.goods_detail);
        this.tabFirst.setGravity(Gravity.CENTER);
        this.tabFirst.setOnClickListener(this);

        this.tabSecond.setId(R.id.tvGoodsDetail);
        this.tabSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.tabSecond.setTextColor(ContextCompat.getColor(this.context, R.color.color_detail_page_tab_unselected_text));
        this.tabSecond.setText(R.string.graphic_detail);
        this.tabSecond.setGravity(Gravity.CENTER);
        this.tabSecond.setOnClickListener(this);

        this.rightIcon.setId(R.id.ivSearchMessage);
        this.rightIcon.setPadding(padding, 0, padding, 0);
        this.rightIcon.setImageResource(R.drawable.icon_share);
        this.rightIcon.setOnClickListener(this);

        // The first tab starts selected.
        setTabSelected(true, false);
        addView(this.backIcon);
        addView(this.tabFirst);
        addView(this.tabSecond);
        addView(this.rightIcon);

        ConstraintSet set = new ConstraintSet();
        // clone runs after the addView calls, so the set covers all four children.
        set.clone(this);

        // 后退按钮
        set.constrainWidth(this.backIcon.getId(), LayoutParams.WRAP_CONTENT);
        set.constrainHeight(this.backIcon.getId(), this.iconHeight);
        set.connect(this.backIcon.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(this.backIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        // 分享按钮
        set.constrainWidth(this.rightIcon.getId(), LayoutParams.WRAP_CONTENT);
        set.constrainHeight(this.rightIcon.getId(), this.iconHeight);
        set.connect(this.rightIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(this.rightIcon.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        set.constrainWidth(this.tabFirst.getId(), LayoutParams.WRAP_CONTENT);
        set.constrainHeight(this.tabFirst.getId(), LayoutParams.WRAP_CONTENT);
        set.connect(this.tabFirst.getId(), ConstraintSet.LEFT, this.backIcon.getId(), ConstraintSet.RIGHT, margin);
        // Tying the tab's top and bottom to the back icon centers it vertically within the icon's
        // height.
        set.connect(this.tabFirst.getId(), ConstraintSet.TOP, this.backIcon.getId(), ConstraintSet.TOP);
        set.connect(this.tabFirst.getId(), ConstraintSet.BOTTOM, this.backIcon.getId(), ConstraintSet.BOTTOM);
        set.connect(this.tabFirst.getId(), ConstraintSet.RIGHT, this.tabSecond.getId(), ConstraintSet.LEFT);

        set.constrainWidth(this.tabSecond.getId(), LayoutParams.WRAP_CONTENT);
        set.constrainHeight(this.tabSecond.getId(), LayoutParams.WRAP_CONTENT);
        set.connect(this.tabSecond.getId(), ConstraintSet.LEFT, this.tabFirst.getId(), ConstraintSet.RIGHT);
        set.connect(this.tabSecond.getId(), ConstraintSet.TOP, this.tabFirst.getId(), ConstraintSet.TOP);
        set.connect(this.tabSecond.getId(), ConstraintSet.BOTTOM, this.tabFirst.getId(), ConstraintSet.BOTTOM);

        // This replaces the tabFirst right connection made above, now attaching it to the share
        // icon with the 10dp margin.
        set.connect(this.tabFirst.getId(), ConstraintSet.RIGHT, this.rightIcon.getId(), ConstraintSet.LEFT, margin);

        // 创建横向Chain
        set.createHorizontalChain(this.backIcon.getId(), ConstraintSet.RIGHT, this.rightIcon.getId(), ConstraintSet.LEFT,
                new int[]{this.tabFirst.getId(), this.tabSecond.getId()}, null, ConstraintSet.CHAIN_SPREAD);
        // Applies the constraints to the children; the chain created just before this spreads the
        // two tabs between the back and share icons.
        set.applyTo(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored entirely, including the tab selection change.
        if (this.listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ivSearchMessage:// 分享
                this.listener.onShareClick(v);
                break;
            // The second tab notifies the listener before changing selection, while the first tab
            // changes selection first, so the listener sees a different selection state in each
            // case.
            case R.id.tvGoodsDetail:// 图文
                this.listener.onSecondTabClick(v);
                setTabSelected(false, true);
                break;
            case R.id.ivBack:// 后退
                this.listener.onNavBackClick(v);
                break;
            case R.id.tvAddressName:// 商品
                setTabSelected(true, false);
                this.listener.onFirstTabClick(v);
                break;

            default:
                break;
        }
    }

    /*
     * -------------------------------------------------------------------------------------------------------
     * Provide methods and functions
     * -------------------------------------------------------------------------------------------------------
     */
    private OnGoodsDetailClickListener listener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnNavBarGoodsDetailClickListener(OnGoodsDetailClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsDetailClickListener {

        void onNavBackClick(View view);

        void onShareClick(View view);

        void onFirstTabClick(View view);

        void onSecondTabClick(View view);
    }
}
