/*
 * Blank view whose height follows its width: the status bar height on KitKat and later (skipped in
 * the layout editor), plus a common margin, plus 0.285 times the width less 30 dp. It draws
 * nothing itself, so its look comes only from its background.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * 会员首页上面背景图
 */

public class VipPageHeaderBackgroundView extends View {

    private int offsetDp;

    private int headerHeight;

    public VipPageHeaderBackgroundView(Context context) {
        this(context, null);
    }

    public VipPageHeaderBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPageHeaderBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            if (AppProcessUtils.isKitKatOrLater()) {
                // Left at 0 in edit mode or before KitKat, so the height then begins from the
                // margin alone.
                headerHeight = ScreenUtils.getStatusBarHeightFallback(context);
            }
        }
        headerHeight += context.getResources().getDimensionPixelOffset(R.dimen.base_common_margin);
        offsetDp = ScreenUtils.dpToPxInt(context, 30);
    }

    /**
     * 获取View的宽/高
     *
     * @param spec View的MeasureSpec值
     * @return View的宽/高
     */
    private int resolveSpecSize(int spec) {
        // EXACTLY and AT_MOST both give the spec's size. UNSPECIFIED gives 0, so the height
        // becomes headerHeight minus 0.285 times the 30 dp offset.
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        switch (mode) {
            case MeasureSpec.EXACTLY://精确模式
            case MeasureSpec.AT_MOST://最大模式
                return size;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resolveSpecSize = resolveSpecSize(widthMeasureSpec);
        // Example: width 1080 at density 3 gives an offset of 90 px and (1080-90)*0.285 = 282.15.
        // With a headerHeight of 120 the total is 402.15, truncated to 402.
        setMeasuredDimension(resolveSpecSize, (int) (headerHeight + (resolveSpecSize - offsetDp) * 0.285));
    }
}
