/*
 * Loading indicator: a thick line centered horizontally that grows 30 px wider each frame and
 * fades as it widens, then starts again at 100 px. A Handler posts a message every 20 ms to
 * invalidate the view; the loop starts while the view is visible and stops when it is hidden or
 * detached. onSizeChanged supplies the width and height, and the height is also used as the stroke
 * width.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class VideoLoadingProgressbar extends View {

    /**
     * Current line width in pixels. It starts at, and resets to, startPosition.
     */
    private int animPosition = 100;

    private int startPosition = 100;

    private int color = Color.WHITE;

    private Paint paint = new Paint();

    private int viewWidth;

    private int viewHeight;

    //多久后刷新view 刷新频率
    private int frameDelay = 20;

    public VideoLoadingProgressbar(Context context) {
        this(context, null);
    }

    public VideoLoadingProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The no-argument Handler uses the looper of the constructing thread. Each message
        // invalidates the view and schedules the next one, so a single message keeps the loop
        // running.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                invalidate();
                //循环发消息做view的动画效果
                sendEmptyMessageDelayed(1, frameDelay);
            }
        };

        // Starts the loop at once if the view is created visible.
        if (getVisibility() == VISIBLE) {
            handler.sendEmptyMessageDelayed(1, frameDelay);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // The loop is restarted when the view is shown. When it is hidden, pending messages
            // are dropped so no redraws happen.
            handler.sendEmptyMessageDelayed(1, frameDelay);
        }else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a width of 400 the line goes 130, 160, ... 400; the next step, 430, is over the
        // width and resets to 100.
        animPosition += 30;
        if (animPosition > viewWidth) {
            animPosition = startPosition;
        }

        // Opacity falls linearly as the line widens: 200 of 400 gives 255-127=128. The floor of 30
        // keeps the line faintly visible at full width.
        int alpha = 255 - 255 * animPosition / viewWidth;

        if (alpha < 30) {
            alpha = 30;
        }

        paint.setAlpha(alpha);

        // The line spans animPosition pixels centered on the middle of the view and runs from the
        // top edge to the bottom edge with a stroke as thick as the view is tall.
        canvas.drawLine((float) viewWidth / 2.0f - (float) animPosition / 2, 0, (float) viewWidth / 2.0f + (float) animPosition / 2, viewHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The stroke width follows the height so the line fills the view vertically.
        paint.setStrokeWidth(viewHeight);
    }

    private Handler handler;
}
