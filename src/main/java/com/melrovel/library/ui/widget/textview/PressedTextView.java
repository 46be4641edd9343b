/*
 * Scales the text view up while pressed and back to normal size when released, by running a very
 * short scaleX/scaleY animator set on each change of the pressed state. The state field remembers
 * the last animated direction, so a release only animates after a press. The field starts as
 * pressed, so the first release also plays the shrink.
 */
package com.melrovel.library.ui.widget.textview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PressedTextView extends AppCompatTextView {

    /**
     * 按下状态
     */
    private static final int STATE_PRESSED = 1;
    /**
     * 非按下状态
     */
    private static final int STATE_UNPRESSED = 2;
    private int state = STATE_PRESSED;
    private AnimatorSet animatorSet;
    /**
     * Target scale for both axes while pressed; 1.1 enlarges the view by ten percent. A new value
     * applies from the next press or release.
     */
    private float pressedScale = 1.1F;

    public PressedTextView(Context context) {
        super(context);
    }

    public PressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // super.setPressed runs first, so isPressed() already reflects the new value here.
        if (isPressed()) {
            state = STATE_PRESSED;

            if (animatorSet == null) {
                //开始组装
                animatorSet = new AnimatorSet();
                // The duration is 5 milliseconds, so the scale change looks nearly instant.
                animatorSet.setDuration(5L);
            }
            // A running animation is cancelled and a fresh set is built before the next one
            // starts.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(5L);
            // Each press animates from 1.0 to pressedScale, whatever scale the view has when it is
            // pressed.
            ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressedScale);
            ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressedScale);
            animatorSet.play(x).with(y);
            animatorSet.start();

        } else {
            // Repeated releases with no press in between return here, so the shrink animation
            // plays once per press.
            if (state != STATE_PRESSED)
                return;
            state = STATE_UNPRESSED;

            if (animatorSet == null) {
                //开始组装
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(5L);
            }
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(5L);
            // The release runs the reverse range, from pressedScale back to 1.0.
            ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", pressedScale, 1.0f);
            ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", pressedScale, 1.0f);
            animatorSet.play(x).with(y);
            animatorSet.start();

        }
    }

    public void setPressedScale(float pressedScale) {
        this.pressedScale = pressedScale;
    }
}
