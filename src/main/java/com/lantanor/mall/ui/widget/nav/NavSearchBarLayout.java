/*
 * Builds a search navigation bar in code: a back button, a middle row holding a preview label, a
 * single-line search field and a clear icon, and a search button, laid out left to right below the
 * status bar. The constructor reads XML attributes into fields first, because initViews applies
 * them when it creates the child views. onMeasure and onLayout place the three direct children by
 * index, giving the bar a height of status bar plus nav bar and centering each child vertically in
 * the space below the status bar. When syncFocusState is on, focus changes and the label's close
 * action switch through updateSearchState between a preview state, where the label shows the text
 * and the field's own text turns transparent, and an editing state. Back and search taps go to a
 * ViewClickListener, and a search tap reports the current field text.
 */
package com.lantanor.mall.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.ui.widget.textview.ClearTextView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ViewClickListener;

public class NavSearchBarLayout extends ViewGroup {
    /**
     * Height of the bar below the status bar, from R.dimen.nav_bar_height; it is also the height
     * given to the back and search buttons.
     */
    private final int searchBarHeight;
    /**
     * Top inset for the status bar: onMeasure adds it to the total height, and onLayout centers
     * children only in the space below it.
     */
    private final int statusBarHeight;
    /**
     * Fixed 30dp height that onMeasure forces on the middle row and that the search field uses
     * inside that row.
     */
    private final int buttonHeight;

    /**
     * Preview label; it is VISIBLE only in the preview state and GONE while editing.
     */
    private ClearTextView displayText;
    private LinearLayout container;

    private AppCompatImageView backButton;
    private AppCompatEditText searchEditText;
    private AppCompatTextView searchButton;
    private AppCompatImageView clearButton;

    // 是否同步获取焦点的状态， true会实时显示预览文字，否则显示输入框内容
    private boolean syncFocusState;
    // 监听事件
    private ViewClickListener listener;

    // 开发或编辑属性信息
    private int backIconRes;
    /**
     * Attribute values filled by readAttributes before initViews runs. initViews copies them onto
     * the child views once, so changing these fields later does not update the views; only
     * textColor is read again, by updateSearchState.
     */
    private String hint;
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    private Drawable prefixDrawable;
    private String searchButtonText;
    private int drawablePadding;
    private int inputType;
    private int textColor;
    private int hintColor;
    private int tintColor;
    /**
     * Text sizes are plain sp numbers, 13 for the field and 16 for the button by default, passed
     * through ScreenUtils.spToDp and applied as a dip size.
     */
    private int editTextSize;
    private int buttonTextSize;

    public NavSearchBarLayout(Context context) {
        this(context, null);
    }

    public NavSearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three heights are set before initViews because it uses buttonHeight and
        // searchBarHeight for layout params, and readAttributes must precede initViews for the
        // same reason.
        this.searchBarHeight = context.getResources().getDimensionPixelSize(R.dimen.nav_bar_height);
        this.statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        this.buttonHeight = ScreenUtils.dpToPxInt(context, 30);

        readAttributes(attrs);
        initViews();
    }

    private void initViews() {
        this.backButton = new AppCompatImageView(getContext());
        this.container = new LinearLayout(getContext());
        this.searchEditText = new AppCompatEditText(getContext());
        this.displayText = new ClearTextView(getContext());
        this.searchButton = new AppCompatTextView(getContext());
        this.clearButton = new AppCompatImageView(getContext());

        // padding is 12dp and halfPadding 8dp, both converted to pixels.
        int padding = ScreenUtils.dpToPxInt(getContext(), 12);
        int halfPadding = ScreenUtils.dpToPxInt(getContext(), 8);

        this.backButton.setImageResource(backIconRes);
        this.backButton.setPadding(padding, 0, 0, 0);

        // Starts INVISIBLE rather than GONE, so it keeps its width in the row; the text watcher
        // below shows it only while the field has text.
        this.clearButton.setVisibility(INVISIBLE);

        // Clickable, so touches on empty parts of the row are consumed by the row instead of
        // reaching this bar.
        this.container.setClickable(true);
        this.container.setGravity(Gravity.CENTER_VERTICAL);
        this.container.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.color_page_background));

        this.searchButton.setPadding(padding, 0, padding, 0);
        this.searchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(buttonTextSize));
        this.searchButton.setTextColor(ColorUtils.getColor(getContext(), R.color.color_dark));
        this.searchButton.setGravity(Gravity.CENTER);
        this.searchButton.setCompoundDrawablePadding(this.drawablePadding);
        this.searchButton.setText(this.searchButtonText);
        // Each side whose attribute was not set is null, which leaves that side of the button
        // without a drawable.
        this.searchButton.setCompoundDrawablesWithIntrinsicBounds(this.leftDrawable, this.topDrawable, this.rightDrawable, this.bottomDrawable);

        this.searchEditText.setPadding(padding, 0, padding, 0);
        this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(editTextSize));
        this.searchEditText.setTextColor(this.textColor);
        this.searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        this.searchEditText.setLines(1);
        this.searchEditText.setInputType(inputType);
        // The search IME action is delivered to whatever listener setEditTextEditorActionListener
        // installs.
        this.searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.searchEditText.setCompoundDrawablePadding(halfPadding);
        this.searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_drawable, 0, 0, 0);
        // Removes the field's own background so that only the row's page background color shows
        // behind it.
        this.searchEditText.setBackgroundDrawable(null);
        this.searchEditText.setHint(hint);
        this.searchEditText.setHintTextColor(this.hintColor);
        this.searchEditText.setClickable(true);

        this.clearButton.setPadding(padding, 0, padding, 0);
        this.clearButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.clearButton.setImageResource(R.drawable.icon_search_delete);

        this.displayText.setPadding(halfPadding, 0, halfPadding, 0);
        this.displayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(13));
        this.displayText.setTextColor(Color.WHITE);
        this.displayText.setGravity(Gravity.CENTER_VERTICAL);
        this.displayText.setLines(1);
        this.displayText.setEllipsize(TextUtils.TruncateAt.END);
        this.displayText.setVisibility(GONE);
        this.displayText.setClickable(true);

        // Back taps are debounced and dropped when no listener is set.
        this.backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onNavBackClick(v);
            }
        });
        // Setting empty text fires afterTextChanged, which hides the clear icon again.
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        // A debounced search tap passes the field text as a String to onValueChanged, with the
        // search button as the view.
        this.searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onValueChanged(v, StringUtils.toStringSafe(searchEditText.getText()));
            }
        });
        this.searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only acts when syncFocusState is set: losing focus enters the preview state,
                // gaining focus returns to editing.
                if (!syncFocusState) {
                    return;
                }

                updateSearchState(!hasFocus);
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon's visibility and clickability in step with whether the
                // field holds at least one character.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                    clearButton.setClickable(true);
                } else {
                    clearButton.setVisibility(INVISIBLE);
                    clearButton.setClickable(false);
                }
            }
        });
        this.displayText.setOnClearTextCloseListener(new ClearTextView.OnClearTextCloseListener() {
            @Override
            public void onClose(View v) {
                // Closing the label returns the bar to the editing state, again only when
                // syncFocusState is set.
                if (!syncFocusState) {
                    return;
                }
                updateSearchState(false);
            }
        });

        // The field takes all width left in the row through weight 1 and is buttonHeight tall; the
        // label and the clear icon wrap their content.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.buttonHeight);
        layoutParam.weight = 1;
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adding the label first puts it at the start of the row, ahead of the field, whenever it
        // is visible.
        this.container.addView(this.displayText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.container.addView(this.searchEditText, layoutParam);
        this.container.addView(this.clearButton, buttonParam);

        // Back and search buttons get the nav bar height; the middle row is added with default
        // params and is sized directly by onMeasure.
        ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, this.searchBarHeight);
        // In the layout editor the label is shown with sample text so the preview has visible
        // content.
        if (isInEditMode()) {
            this.displayText.setVisibility(VISIBLE);
            this.displayText.setText("搜索内容");
        }

        // This add order fixes the child indexes 0, 1 and 2 that onMeasure and onLayout rely on.
        addView(this.backButton, contentParam);
        addView(this.container);
        addView(this.searchButton, contentParam);
    }

    private void readAttributes(AttributeSet attrs) {
        // Defaults are set before the attributes are read, so each getColor or getInt falls back
        // to them when the attribute is absent.
        this.textColor = ColorUtils.getColor(getContext(), R.color.color_dark);
        this.hintColor = ColorUtils.getColor(getContext(), R.color.color_hint_text);
        this.tintColor = ColorUtils.getColor(getContext(), R.color.color_nav_bar_tint);
        this.editTextSize = 13;
        this.buttonTextSize = 16;

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarSearchLayoutStyleable);
        if (attributes != null) {
            // The back icon defaults to R.drawable.icon_back_black when the attribute is unset.
            this.backIconRes = attributes.getResourceId(R.styleable.NavigationBarSearchLayoutStyleable_navBarBackgroundDrawable, R.drawable.icon_back_black);
            this.hint = attributes.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarHint);
            this.searchButtonText = attributes.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonText);
            this.prefixDrawable = attributes.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_navBarPrefixDrawable);
            this.textColor = attributes.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarTextColor, this.textColor);
            this.hintColor = attributes.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarHintColor, this.hintColor);
            this.tintColor = attributes.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarTintColor, this.tintColor);
            this.editTextSize = attributes.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarTextSize, this.editTextSize);
            this.buttonTextSize = attributes.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonTextSize, this.buttonTextSize);
            this.leftDrawable = attributes.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonLeftDrawable);
            this.topDrawable = attributes.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonTopDrawable);
            this.rightDrawable = attributes.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonRightDrawable);
            this.bottomDrawable = attributes.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_navBarButtonBottomDrawable);
            this.inputType = attributes.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarInputType, InputType.TYPE_CLASS_TEXT);
            this.drawablePadding = attributes.getDimensionPixelOffset(R.styleable.NavigationBarSearchLayoutStyleable_navBarDrawablePadding, 0);
            this.syncFocusState = attributes.getBoolean(R.styleable.NavigationBarSearchLayoutStyleable_navBarSyncFocusState, false);
            attributes.recycle();
        }

        // A missing navBarHint falls back to the app's search hint string; a missing button text
        // is filled only in the layout editor and otherwise stays null.
        if (this.hint == null) {
            this.hint = getContext().getString(R.string.str_search_hint);
        }

        if (isInEditMode() && this.searchButtonText == null) {
            this.searchButtonText = getContext().getString(R.string.str_text_search);
        }
    }

    /**
     * 更新搜索状态
     *
     * @param searching true，该文本完全显示，其他edit text清晰{展示状态}、false，对edit text进行编辑{编辑状态}
     */
    public void updateSearchState(boolean searching) {
        // The preview state is entered only when searching is true and the field is non-empty; any
        // other case, including searching with empty text, leads to the editing state.
        if (searching && !StringUtils.isEmptyText(searchEditText.getText())) {
            // The text is hidden by color rather than cleared, so the field keeps its value for
            // getEditTextValue and for a later return to editing.
            searchEditText.setTextColor(Color.TRANSPARENT);
            displayText.setVisibility(VISIBLE);
            displayText.setText(searchEditText.getText());
        } else {
            // This restores the color read from navBarTextColor, the same color set in
            // initViews.
            searchEditText.setTextColor(this.textColor);
            displayText.setVisibility(GONE);
            if (!StringUtils.isEmptyText(searchEditText.getText())) {
                // Places the cursor after the last non-whitespace character: for "shoes  " (7
                // chars) the trimmed length is 5, so the cursor lands before the trailing spaces.
                searchEditText.setSelection(searchEditText.getText().toString().replaceAll("\\s+$", "").length());
            }
        }
    }

    public String getEditTextValue() {
        return StringUtils.toStringSafe(searchEditText.getText());
    }

    public AppCompatEditText getSearchEditText() {
        return this.searchEditText;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out only the three children built in initViews; with any other count nothing is
        // placed.
        if (getChildCount() != 3) {
            return;
        }

        // Children are placed side by side from the left padding, each taking its measured width.
        int offsetLeft = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            offsetLeft += child.getMeasuredWidth();
            // offsetTop is the child's bottom edge. With statusBarHeight 24, measured height 72
            // and a 30px child, (48 + 30) / 2 + 24 = 63, so the child spans 33 to 63, centered on
            // 48, the middle of the 24..72 area.
            int offsetTop = ((getMeasuredHeight() - this.statusBarHeight) + child.getMeasuredHeight()) / 2 + statusBarHeight;
            child.layout(offsetLeft - child.getMeasuredWidth(), offsetTop - child.getMeasuredHeight(), offsetLeft, offsetTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() != 3) {
            // Any child count other than three collapses the bar to 0x0.
            setMeasuredDimension(0, 0);
            return;
        }

        // The width is taken as the spec size whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View backButton = getChildAt(0);
        View container = getChildAt(1);
        View searchButton = getChildAt(2);

        measureChild(backButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(searchButton, widthMeasureSpec, heightMeasureSpec);

        // The middle row gets exactly the width left after both buttons and the horizontal
        // padding, clamped at 0, and exactly buttonHeight of height; for width 1080, buttons 60
        // and 120 and no padding, it gets 900.
        container.measure(
                MeasureSpec.makeMeasureSpec(Math.max(width - backButton.getMeasuredWidth() - searchButton.getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY));

        // The total height is status bar plus nav bar height, regardless of the height spec.
        setMeasuredDimension(width, this.statusBarHeight + this.searchBarHeight);
    }

    public void setEditTextEditorActionListener(TextView.OnEditorActionListener listener) {
        // Receives editor actions such as the IME search action set in initViews.
        this.searchEditText.setOnEditorActionListener(listener);
    }

    public void setOnNavSearchBarClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置 搜索输入框提示
     */
    public void setSearchEditHint(String hintValue) {
        if (searchEditText != null) {
            searchEditText.setHint(hintValue);
        }
    }

    /**
     * 设置 输入框默认值
     */
    public void setSearchEditText(final String text) {
        if (searchEditText != null) {
            // post sets the text on a later pass of the view's message queue, so it lands after
            // this call returns and after work already queued on the view.
            searchEditText.post(new Runnable() {
                @Override
                public void run() {
                    searchEditText.setText(text);
                }
            });
        }
    }
}
