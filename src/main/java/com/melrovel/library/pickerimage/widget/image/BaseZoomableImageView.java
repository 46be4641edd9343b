package com.melrovel.library.pickerimage.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a preview page. The pager clears it when the page is destroyed so the page's
 * bitmap can be freed.
 */
public class BaseZoomableImageView extends AppCompatImageView {

    public BaseZoomableImageView(Context context) {
        super(context);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drops the shown image.
     */
    public void clear() {
        setImageDrawable(null);
    }

    public void reset() {
        clear();
    }
}
