/*
 * Displays tip text in a full-width PopupWindow at the top of the given root view, using the
 * popup_tip layout's tv_title. The popup field is shared by showTip, dismiss and the dismiss
 * listener. Any of them may clear or replace it, so showTip rechecks it before each use.
 */
package com.lantanor.mall.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantanor.mall.R;

/**
 * One popup is shared app-wide. It is inflated again after it is dismissed or when the context
 * changes; otherwise later calls only replace the text.
 */
public class TipPopup {

    PopupWindow popup = null;
    private static final TipPopup instance  = new TipPopup();
    public static TipPopup getInstance(){
        return instance;
    }

    public void dismiss(){
        if(popup != null && popup.isShowing()){
            popup.dismiss();
        }
    }

    public void showTip(Context context, ViewGroup rootView, String message){
        // Contexts are compared by identity. A popup built for another context is closed and
        // dropped before a new one is built.
        if(popup != null && popup.getContentView().getContext() != context){
            dismiss();
            popup = null;
        }
        if(popup == null){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View contentView = layoutInflater.inflate(R.layout.popup_tip, rootView, false);
            popup = new PopupWindow(context);
            popup.setContentView(contentView);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setTouchable(true);
            // With a transparent background set, a touch outside the popup closes it.
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field here makes the next showTip inflate a fresh popup.
                    popup = null;
                }
            });
        }
        TextView titleView = popup.getContentView().findViewById(R.id.tv_title);
        titleView.setText(message);
        popup.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

}
