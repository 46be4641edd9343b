// Stand-in for an easing-interpolator library (anim.interpolator.view.easing), written from this
// app's calls: the library is not served here. The app builds it without arguments; it eases in
// and out (cubic): slow start, fast middle, slow end.
package anim.interpolator.view.easing;

import android.view.animation.Interpolator;

public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4f * input * input * input;
        }
        float t = 2f * input - 2f;
        return 0.5f * t * t * t + 1f;
    }
}
