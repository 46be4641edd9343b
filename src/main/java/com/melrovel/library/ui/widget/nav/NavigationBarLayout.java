/*
 * Builds a title bar as a ConstraintLayout: a centered single-line title always, and optionally a
 * back icon on the left, an edit button on the right, a small count badge beside the title, and
 * lines along chosen edges. The constructor reads all settings from NavigationBarLayoutStyleable,
 * prepares the border paint, then creates and constrains the children in setupViews, which builds
 * them only once. Clicks on the back icon and edit button are forwarded to a ToolbarListener. Most
 * public setters act on the children already built and do nothing when the matching child was not
 * created.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

/**
 * Acts as the click listener of its own back and edit children; see onClick.
 */
public class NavigationBarLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Stored by readAttributes before any child is built, and used afterwards for dp conversion,
     * color lookup and creating children.
     */
    private Context context;
    /**标题*/
    private AppCompatTextView titleTextView;
    /**
     * Each of these stays null when its show flag was false at build time; setImageBackVisibility
     * is the only place that can create one later.
     */
    private AppCompatImageView backImageView;
    private AppCompatTextView editTextView;
    private AppCompatTextView redDotTextView;

    /**
     * Null until setOnNavgationBarClickListener is called; clicks before that are ignored.
     */
    private ToolbarListener navBarListener;

    private String titleText, editText, redDotText;
    /**
     * The two text sizes are plain numbers applied as sp, not dimensions; backResId falls back to
     * the default back icon when zero or negative.
     */
    private int backResId, titleTextSize, titleTextColor, editTextSize, editTextColor;
    /**
     * Filled by setupViews and reused when setImageBackVisibility creates the back icon
     * afterwards.
     */
    private int navBarHeight, horizontalPadding;
    private Drawable editBackground, editDrawableLeft, editDrawableTop, editDrawableRight, editDrawableBottom;
    private boolean showImageBack, showEditButton, showRedDot, fitsSystemWindows;

    /** 自定义边框*/
    private Paint borderPaint;
    /**
     * Paint and path stay null unless at least one border flag is true; onDraw touches them only
     * under those same flags.
     */
    private Path borderPath;
    /**边框线条宽度*/
    private int borderWidth;
    /**边框线条颜色*/
    private int borderColor;
    /**是否绘制左边*/
    private boolean borderLeft;
    /**是否绘制上边*/
    private boolean borderTop;
    /**是否绘制右边*/
    private boolean borderRight;
    /**是否绘制下边*/
    private boolean borderBottom;

    public NavigationBarLayout(Context context) {
        this(context, null);
    }

    /**
     * 分割线边框
     */
    private void initBorderPaint() {
        if (this.borderLeft || this.borderTop || this.borderRight || this.borderBottom) {
            borderPaint = new Paint();
            borderPath = new Path();
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
        }
    }

    /**
     * Only for the layout editor preview: gives a background color when none is set and fills
     * placeholder text for anything XML left empty. It runs inside readAttributes, before
     * initBorderPaint, and calls setupViews itself, so in the preview the children exist early and
     * the constructor's own setupViews call returns at once.
     */
    private void applyEditModeDefaults() {
        if (!this.isInEditMode()) {
            return;
        }

        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_nav_bar));
        }

        if (titleText == null) {
            titleText = "标题";
        }

        // The edit placeholder appears only when the button has neither text nor a left or right
        // icon, so a preview with icons stays icon-only.
        if (editText == null && editDrawableLeft == null && editDrawableRight == null) {
            editText = "编辑";
        }

        if (redDotText == null) {
            redDotText = "99+";
        }

        setupViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarLayoutStyleable);

        this.titleText = a.getString(R.styleable.NavigationBarLayoutStyleable_navBarTitleText);
        this.editText = a.getString(R.styleable.NavigationBarLayoutStyleable_navBarEditText);
        // Read as plain integers and applied later in sp: 18 for the title and 14 for the edit
        // button unless XML sets them.
        this.titleTextSize = a.getInt(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextSize, 18);
        this.titleTextColor = a.getColor(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextColor,
                ColorUtils.getColor(this.context, R.color.color_main_black));
        this.editTextSize = a.getInt(R.styleable.NavigationBarLayoutStyleable_navBarEditTextSize, 14);
        this.editTextColor = a.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor,
                ColorUtils.getColor(this.context, R.color.color_main_black));
        this.showImageBack = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowImageBack, true);
        this.showEditButton = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowEdit, false);
        this.showRedDot = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowRedDot, false);
        this.fitsSystemWindows = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarFitsSystemWindows, true);
        this.backResId = a.getResourceId(R.styleable.NavigationBarLayoutStyleable_navBarBackResId, R.mipmap.icon_back);
        this.editDrawableLeft = a.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableLeft);
        this.editDrawableTop = a.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableTop);
        this.editDrawableRight = a.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableRight);
        this.editDrawableBottom = a.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableBottom);
        this.editBackground = a.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarEditTextBackground);

        this.borderLeft = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderLeft, false);
        this.borderTop = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderTop, false);
        this.borderRight = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderRight, false);
        this.borderBottom = a.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderBottom, false);
        // Border width defaults to 2 px.
        this.borderWidth = a.getDimensionPixelSize(R.styleable.NavigationBarLayoutStyleable_navBarBorderWidth, 2);
        this.borderColor = a.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBorderColor, ColorUtils.getColor(this.context, R.color.color_line));

        a.recycle();

        // Must follow the reads above, because the preview defaults only fill fields that are
        // still null.
        applyEditModeDefaults();
    }

    /**
     * 设置起控件
     */
    private void setupViews() {
        // The title is always created, so a non-null title means children and constraints already
        // exist; this keeps the constructor from adding a second set after the preview path built
        // one.
        if (titleTextView != null) {
            return;
        }
        // Sizes converted from dp once: 15 side padding for the icon and button, a 3 gap before
        // the badge, an 18 badge square, and a 50 margin on each side of the title.
        horizontalPadding = ScreenUtils.dpToPxInt(context, 15);
        int marginSpaceInt = ScreenUtils.dpToPxInt(context, 3);
        int redDotSize = ScreenUtils.dpToPxInt(context, 18);
        int titleHorMarginInt = ScreenUtils.dpToPxInt(context, 50);

        // 设置NavigationBar 高度
        navBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);

        // A top padding of the status bar height moves every child below it when fitsSystemWindows
        // is on; skipped in the preview.
        if (AppProcessUtils.isKitKatOrLater() && !this.isInEditMode() && fitsSystemWindows) {
            setPadding(0, ScreenUtils.getStatusBarHeightFallback(context), 0, 0);
        }

        if (this.showImageBack) {
            backImageView = new AppCompatImageView(context);
            backImageView.setId(R.id.iv_nav_bar_back);
            backImageView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            backImageView.setImageResource(backResId <= 0 ? R.mipmap.icon_back : backResId);
            backImageView.setOnClickListener(this);
            addView(backImageView);
        }
        if (this.showEditButton) {
            editTextView = new AppCompatTextView(context);
            editTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            editTextView.setId(R.id.tv_nav_bar_edit);
            editTextView.setTextColor(editTextColor);
            editTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
            editTextView.setText(editText);
            editTextView.setGravity(Gravity.CENTER);
            editTextView.setOnClickListener(this);
            if (editBackground != null) {
                editTextView.setBackground(editBackground);
            }
            // Applies the four XML drawables before the button is added.
            updateEditDrawables();
            addView(editTextView);
        }
        if (this.showRedDot) {
            redDotTextView = new AppCompatTextView(context);
            redDotTextView.setId(R.id.tv_nav_bar_red_dot);
            redDotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            redDotTextView.setTextColor(Color.WHITE);
            redDotTextView.setText(redDotText);
            redDotTextView.setGravity(Gravity.CENTER);
            redDotTextView.setBackgroundResource(R.drawable.shape_bkg_nav_red_dot);
            addView(redDotTextView);
        }
        // Unlike the other children the title is created unconditionally, which the early return
        // above relies on; it is capped at ten ems on one line, cut with an ellipsis at the end.
        titleTextView = new AppCompatTextView(context);
        titleTextView.setId(R.id.tv_nav_bar_title);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLines(1);
        titleTextView.setMaxEms(10);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleTextView.setText(titleText);
        addView(titleTextView);

        // Cloning copies the present children's layout params so only the constraints set below
        // change; the ConstraintSet keys on the ids given to each child above, so those must be
        // set before this point.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // Zero-width MATCH_CONSTRAINT between equal 50 dp margins to both parent edges keeps the
        // title centered and clear of the back icon and edit button; in a 360 dp wide bar the
        // title gets 260 dp.
        set.constrainWidth(titleTextView.getId(), LayoutParams.MATCH_CONSTRAINT);
        set.constrainHeight(titleTextView.getId(), navBarHeight);
        set.connect(titleTextView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, titleHorMarginInt);
        set.connect(titleTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(titleTextView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, titleHorMarginInt);
        // The badge is a fixed square to the right of the title, vertically centered on it by
        // tying its top and bottom to the title's.
        if (redDotTextView != null) {
            set.constrainWidth(redDotTextView.getId(), redDotSize);
            set.constrainHeight(redDotTextView.getId(), redDotSize);
            set.connect(redDotTextView.getId(), ConstraintSet.LEFT, titleTextView.getId(), ConstraintSet.RIGHT, marginSpaceInt);
            set.connect(redDotTextView.getId(), ConstraintSet.TOP, titleTextView.getId(), ConstraintSet.TOP);
            set.connect(redDotTextView.getId(), ConstraintSet.BOTTOM, titleTextView.getId(), ConstraintSet.BOTTOM);
        }
        if (backImageView != null) {
            set.constrainWidth(backImageView.getId(), LayoutParams.WRAP_CONTENT);
            set.constrainHeight(backImageView.getId(), navBarHeight);
            set.connect(backImageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(backImageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }
        if (editTextView != null) {
            set.constrainWidth(editTextView.getId(), LayoutParams.WRAP_CONTENT);
            set.constrainHeight(editTextView.getId(), LayoutParams.WRAP_CONTENT);
            // Tied to both parent top and bottom, the wrap-content button is centered vertically
            // in the content area, while the back icon and title take the fixed bar height from
            // the top.
            set.connect(editTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(editTextView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.connect(editTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        set.applyTo(this);
    }

    /**
     * 编辑按钮 drawables
     */
    public void updateEditDrawables() {
        // Re-applies all four stored drawables with 5 dp padding; call it after setmEditDrawLeft,
        // which only stores the drawable. No-op when no edit button was built.
        if (editTextView != null) {
            editTextView.setGravity(Gravity.CENTER);
            editTextView.setCompoundDrawablesWithIntrinsicBounds(editDrawableLeft, editDrawableTop, editDrawableRight, editDrawableBottom);
            editTextView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 5));
        }
    }

    public AppCompatTextView getmEditTextView() {
        return editTextView;
    }

    public AppCompatImageView getmImageView() {
        return backImageView;
    }

    public AppCompatTextView getmTitleTextView() {
        return titleTextView;
    }

    /**
     * Dispatches by child id; with no listener set every click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (navBarListener == null)return;
        if (v.getId() == R.id.iv_nav_bar_back) {
            navBarListener.onBackClick(v);
        } else if (v.getId() == R.id.tv_nav_bar_edit) {
            navBarListener.onEditClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each edge line is inset by half the stroke width so the stroke stays inside the view;
        // with the default 2 px it runs 1 px from the edge. The path is reset per edge so earlier
        // segments are not stroked again.
        if (this.borderLeft) {
            borderPath.reset();
            borderPath.moveTo((float) (this.borderWidth / 2.0), 0);//起点
            borderPath.lineTo((float) (this.borderWidth / 2.0), getHeight() + 0);//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.borderTop) {
            borderPath.reset();
            borderPath.moveTo(0, (float) (this.borderWidth / 2.0));//起点
            borderPath.lineTo(getWidth(), (float) (this.borderWidth / 2.0));//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.borderRight) {
            borderPath.reset();
            borderPath.moveTo(getWidth() - (this.borderWidth / 2.0f), 0);//起点
            borderPath.lineTo(getWidth() - (this.borderWidth / 2.0f), getHeight());//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.borderBottom) {
            borderPath.reset();
            borderPath.moveTo(0, getHeight() - (this.borderWidth / 2.0f));//起点
            borderPath.lineTo(getWidth(), getHeight() - (this.borderWidth / 2.0f));//终点
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * Does nothing when no back icon exists; unlike setImageBackVisibility it never creates one.
     */
    public void setBackImageResource(@DrawableRes int back){
        if(backImageView == null){
            return;
        }
        backImageView.setImageResource(back);
    }

    /**
     * The given drawable is applied but not stored, so a later updateEditDrawables call brings
     * back the right drawable read from XML.
     */
    public void setEditDrawRight(Drawable drawRight) {
        if (editTextView != null) {
            editTextView.setGravity(Gravity.CENTER);
            editTextView.setCompoundDrawablesWithIntrinsicBounds(editDrawableLeft, editDrawableTop, drawRight, editDrawableBottom);
            editTextView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 5));
        }
    }

    public void setImageBackVisibility(boolean visibility) {
        // Creates the back icon on first use when it was not built at construction, constraining
        // it to the top-left with the stored bar height.
        if (backImageView == null) {
            //如果此对象为空  那么去new一个
            backImageView = new AppCompatImageView(context);
            backImageView.setId(R.id.iv_nav_bar_back);
            backImageView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            backImageView.setImageResource(backResId <= 0 ? R.mipmap.icon_back : backResId);
            backImageView.setOnClickListener(this);
            addView(backImageView);
            ConstraintSet set = new ConstraintSet();
            set.constrainWidth(backImageView.getId(), LayoutParams.WRAP_CONTENT);
            set.constrainHeight(backImageView.getId(), navBarHeight);
            set.connect(backImageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(backImageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.applyTo(this);
        }
        // Hiding uses INVISIBLE, so the icon keeps its place in the layout.
        backImageView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The text, enable and visibility setters for the edit button do nothing when the button was
     * not built.
     */
    public void setNavBarEditText(@StringRes int resId) {
        if (editTextView != null) {
            editTextView.setText(resId);
        }
    }

    public void setNavBarEditText(String text) {
        if (editTextView != null) {
            editTextView.setText(text);
        }
    }

    public void setNavBarEditTextEnable(boolean enabled) {
        if (editTextView != null) {
            editTextView.setEnabled(enabled);
        }
    }

    public void setNavBarEditTextVisibility(boolean visibility) {
        if (editTextView != null) {
            editTextView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setNavBarTitle(@StringRes int resId) {
        if (titleTextView != null) {
            titleTextView.setText(resId);
        }
    }

    public void setNavBarTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Takes a color resource id resolved through the stored context; setNavBarTitleColorInt takes
     * a ready color value instead.
     */
    public void setNavBarTitleColor(@ColorRes int colorRes) {
        if (titleTextView != null) {
            titleTextView.setTextColor(ColorUtils.getColor(context, colorRes));
        }
    }

    public void setNavBarTitleColorInt(int color) {
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setOnNavgationBarClickListener(ToolbarListener listener) {
        this.navBarListener = listener;
    }

    /**
     * With no badge built, the text is not even stored.
     */
    public void setRedDotText(String text) {
        if (redDotTextView == null) {
            return;
        }
        this.redDotText = text;
        // Hidden with GONE when StringUtils.isNotEmpty rejects the text; any text of three or more
        // characters shows as the fixed 99+, so 7 and 42 appear as given while 120 appears as 99+.
        if (!StringUtils.isNotEmpty(this.redDotText)) {
            redDotTextView.setVisibility(View.GONE);
        } else {
            redDotTextView.setVisibility(View.VISIBLE);
            if (this.redDotText.length() >= 3) {
                redDotTextView.setText("99+");
            } else {
                redDotTextView.setText(this.redDotText);
            }
        }
    }

    /**
     * Only stores the flag: setupViews already ran in the constructor and returns early
     * afterwards, so this neither adds nor removes the back icon.
     */
    public void setShowImageBack(boolean enabled) {
        showImageBack = enabled;
    }

    /**
     * Stored only; it reaches the button on the next updateEditDrawables call.
     */
    public void setmEditDrawLeft(Drawable editDrawableLeft) {
        this.editDrawableLeft = editDrawableLeft;
    }

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: attributes first, since initBorderPaint and setupViews read the fields they
     * fill. setWillNotDraw(false) is needed because a ViewGroup skips its own onDraw by default,
     * and the border lines are drawn there.
     */
    public NavigationBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initBorderPaint();
        setupViews();
        setWillNotDraw(false);
    }
}
