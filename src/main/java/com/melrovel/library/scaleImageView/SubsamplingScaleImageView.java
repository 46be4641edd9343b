package com.melrovel.library.scaleImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View reserved in the preview layouts for very large images. The previews show their image in a
 * PhotoView; this view only keeps the quick-scale (double-tap-drag zoom) switch they set.
 */
public class SubsamplingScaleImageView extends View {

    private boolean quickScaleEnabled = true;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }
}
