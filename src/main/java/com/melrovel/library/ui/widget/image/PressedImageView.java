/*
 * Shrinks the view to a fixed fraction of its size while it is pressed and returns it to full size
 * on release. Scaling happens around the view's pivot.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @desc: 点击能缩放的ImageView
 */
public class PressedImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Scale used while pressed. The default 0.96 shows the view at 96% of its size.
     */
    private float pressedScale = 0.96f;

    public PressedImageView(Context context) {
        this(context, null);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Reads the state back after super so the scale follows the actual pressed state.
        if (isPressed()) {
            setScaleX(pressedScale);
            setScaleY(pressedScale);
        } else {
            setScaleX(1);
            setScaleY(1);
        }
    }

    public void setScaleSize(float scaleSize) {
        // Stored only, so it takes effect at the next press change. Values above 1 enlarge the
        // view instead.
        this.pressedScale = scaleSize;
    }
}
