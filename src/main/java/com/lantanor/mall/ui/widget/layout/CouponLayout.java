/*
 * Draws a two-tone coupon background behind its ConstraintLayout children: a left panel about a
 * quarter of the width, a right panel, a strip of alternating teeth along the split, a rounded
 * border, and half-circle notches cut into the top and bottom edges at the split. setCouponStatus
 * picks the four colors from an available or an unavailable palette and queues a redraw. onDraw
 * reads those colors plus the pixel sizes that initView converts from dp. All constructors end in
 * initView, which must run before the first draw because onDraw uses the paint and rectangles it
 * creates.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/*
 * 优惠券整体View
 */
public class CouponLayout extends ConstraintLayout {
    private int notchRadius;    //半侧缺口半径
    private int cornerRadius;   //圆角半径
    private Paint paint;    //画笔
    private Path path;  //路径
    private RectF arcRect;  //边框半圆矩形
    private RectF bodyRect; //主体及锯齿矩形
    private int splitX; //分割线X坐标
    private int toothHeight;    //锯齿高度
    /**
     * Fixed at 21. Because the count is odd, the first and last teeth both have even indexes and
     * both take the right color.
     */
    private int toothCount = 21;    //锯齿个数
    private boolean available = true;   //是否可用
    private int strokeColor;    //边框颜色
    private int notchColor;     //缺口颜色
    private int leftColor;      //左侧满减区域颜色
    private int rightColor;     //右侧说明颜色
    private int toothWidth;     //锯齿宽度

    public CouponLayout(Context context) {
        this(context, null);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw. The 2 px stroke
     * width only shows in the STROKE passes for the border and the notch outlines.
     */
    private void initView(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        path = new Path();
        arcRect = new RectF();
        bodyRect = new RectF();
        setCouponStatus(true);
        notchRadius = ScreenUtils.dpToPxInt(context, 8);
        cornerRadius = ScreenUtils.dpToPxInt(context, 8);
        toothWidth = ScreenUtils.dpToPxInt(context, 1);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw so it follows size changes: a view 1000 px wide gives splitX
        // 260.
        splitX = (int) (getWidth() * 0.26);
        //绘制左侧
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(leftColor);
        // Rectangles are inset 1 px so that the 2 px border stroke, which is centred on the edge,
        // stays inside the view.
        bodyRect.left = 1;
        bodyRect.top = 1;
        bodyRect.right = splitX;
        bodyRect.bottom = getHeight() - 1;
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);
        //绘制右侧
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rightColor);
        bodyRect.left = splitX;
        bodyRect.top = 1;
        bodyRect.right = getWidth() - 1;
        bodyRect.bottom = getHeight() - 1;
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);
        //绘制左侧满减区域锯齿
        toothHeight = (getHeight() - notchRadius * 2) / toothCount;
        // Starts one tooth above notchRadius because the loop adds toothHeight before drawing, so
        // tooth 0 begins exactly at notchRadius.
        bodyRect.top = notchRadius - toothHeight;
        for (int i = 0; i < toothCount; i++) {
            bodyRect.top += toothHeight;
            bodyRect.bottom = bodyRect.top + toothHeight;
            // Even teeth push the right color leftward across the split and odd teeth push the
            // left color rightward, which gives the jagged edge.
            if (i % 2 == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(rightColor);
                bodyRect.left = splitX - toothWidth;
                bodyRect.right = splitX;
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(leftColor);
                bodyRect.left = splitX;
                bodyRect.right = splitX + toothWidth;
            }
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);
        }
        //勾勒边框
        bodyRect.left = 1;
        bodyRect.top = 1;
        bodyRect.right = getWidth() - 1;
        bodyRect.bottom = getHeight() - 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);
        //绘制上结构半圆缺口
        arcRect.left = splitX - notchRadius;
        arcRect.top = -notchRadius;
        arcRect.right = splitX + notchRadius;
        arcRect.bottom = arcRect.top + notchRadius * 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(notchColor);
        canvas.drawArc(arcRect, 0, 180.0f, false, paint);
        //勾勒半圆边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawArc(arcRect, 0, 180.0f, false, paint);
        //绘制下半圆
        arcRect.left = splitX - notchRadius;
        // A circle of the same size, centred on (splitX, height), so this notch bites up from the
        // bottom edge.
        arcRect.top = getHeight() - notchRadius;
        arcRect.right = splitX + notchRadius;
        arcRect.bottom = arcRect.top + notchRadius * 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(notchColor);
        canvas.drawArc(arcRect, 180.0f, 360.0f, false, paint);
        //勾勒半圆边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawArc(arcRect, 180.0f, 360.0f, false, paint);
    }

    /*
     * 优惠券状态，可用或已使用
     *
     * @param isAvailable 是否可用
     */
    public void setCouponStatus(boolean isAvailable) {
        // Both palettes use the same notch color. postInvalidate queues a redraw and can be called
        // off the UI thread.
        available = isAvailable;
        if (isAvailable) {
            strokeColor = ColorUtils.getColor(getContext(), R.color.color_theme);
            notchColor = ColorUtils.getColor(getContext(), R.color.colorWhite);
            leftColor = ColorUtils.getColor(getContext(), R.color.color_bg_orange_f7f0e1);
            rightColor = ColorUtils.getColor(getContext(), R.color.color_bg_yellow_FFF5E5);
        } else {
            strokeColor = ColorUtils.getColor(getContext(), R.color.color_999999);
            notchColor = ColorUtils.getColor(getContext(), R.color.colorWhite);
            leftColor = ColorUtils.getColor(getContext(), R.color.color_bg_gray_eeeeee);
            rightColor = ColorUtils.getColor(getContext(), R.color.color_bg_gray_fafafa);
        }
        postInvalidate();
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
