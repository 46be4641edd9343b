package com.melrovel.library.ui.widget.pop;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow for drop-down panels. Since Android 7 a full-height popup shown as a drop-down
 * covers its anchor; here a MATCH_PARENT height is cut to the space below the anchor instead.
 */
public class DropDownPopupWindow extends PopupWindow {

    public DropDownPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public DropDownPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
