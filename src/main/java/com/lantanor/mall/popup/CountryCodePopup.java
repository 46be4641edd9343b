/*
 * Shows a bottom wheel picker of country names with dialing codes and reports the chosen country
 * through CountrySelectListener. Entries are collected with addAreaNumbers. The window, wheel rows
 * and buttons are built once, on the first show call, so entries added after that never reach the
 * wheel. Scrolling the wheel updates selectedIndex through onItemSelected, and confirm reads that
 * index back out of areaNumbers. The host window is dimmed while the picker is open and restored
 * by the dismiss listener.
 */
package com.lantanor.mall.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrovel.library.pickerview.lib.WheelView;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.wheel.adapter.ArrayWheelAdapter;
import com.melrovel.library.wheel.listener.OnItemSelectedListener;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.AreaNumJson;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePopup implements OnItemSelectedListener {

    /**
     * Backing list for the wheel; row i shows entry i, which lets the confirm handler look up the
     * chosen entry by the wheel index.
     */
    private List<AreaNumJson.AreaNumData> areaNumbers;
    private WheelView wheelView;
    private CountrySelectListener listener;
    private DropDownPopupWindow popupWindow;

    // 当前选中的下标。
    private int selectedIndex = 0;
    // 待选中的下标。
    private int pendingIndex = 0;

    public interface CountrySelectListener {
        void onCountrySelected(String name, String areaCode);
    }

    public CountryCodePopup(CountrySelectListener listener) {
        this.listener = listener;

        this.areaNumbers = new ArrayList<>();
    }

    public DropDownPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Appends rather than replaces, so calling it twice keeps both batches; when ListUtils reports
     * the argument empty, nothing is added.
     */
    public void addAreaNumbers(List<AreaNumJson.AreaNumData> areaNumbers) {
        if (!ListUtils.isListEmpty(areaNumbers)) {
            this.areaNumbers.addAll(areaNumbers);
        }
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Gives the wheel a fixed look with non-cyclic scrolling, so it stops at the first and last
     * entries. The context parameter is not read.
     */
    private void styleWheel(WheelView wheelView, Context context) {
        wheelView.setTextColorCenter(Color.parseColor("#333333"));
        wheelView.setTextColorOut(Color.parseColor("#66333333"));
        wheelView.setTextSize(18f);
        wheelView.setDividerColor(Color.parseColor("#E5E5E5"));
        wheelView.setDividerType(WheelView.DividerType.FILL);
        wheelView.setCyclic(false);

        wheelView.setLineSpacingMultiplier(1.8f);
    }

    public void show(final Window window, View refView, final Context context) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_country_select, null, false);
            // Full width and 300 dp tall; the final true makes the window focusable.
            popupWindow = new DropDownPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 300), true);
            popupWindow.setContentView(view);

            // Undoes the 0.7 dimming applied at the end of show, however the popup is closed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.alpha = 1.0f;
                    window.setAttributes(params);
                }
            });

            wheelView = view.findViewById(R.id.wheel_view);

            styleWheel(wheelView, context);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            List<String> items = new ArrayList<>();
            for (AreaNumJson.AreaNumData data : areaNumbers) {
                // One builder is reused for every row, and clear() keeps the previous row's text
                // out of the next. For country "X" with area number "44" and no prefix reported,
                // the row reads "X(+44)"; when hasLeadingPrefix is true, the first two characters
                // of the number are dropped before display.
                builder.clear();
                builder.append(data.getCountry()).append("(+").append(StringUtils.hasLeadingPrefix(data.getAreanum()) ? data.getAreanum().substring(2) : data.getAreanum()).append(")");

                items.add(builder.toString());
            }

            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(items, 4);
            wheelView.setAdapter(adapter);

            wheelView.setOnItemSelectedListener(CountryCodePopup.this);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            TextView cancel = view.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            TextView confirm = view.findViewById(R.id.tv_country_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CountryCodePopup.this.listener != null) {
                        // Reports the raw area number rather than the trimmed display text. It
                        // uses the last index the wheel reported, which is 0 if the user never
                        // scrolled.
                        CountryCodePopup.this.listener.onCountrySelected(CountryCodePopup.this.areaNumbers.get(selectedIndex).getCountry(), CountryCodePopup.this.areaNumbers.get(selectedIndex).getAreanum());
                    }
                    dismiss();
                }
            });
        }

        // Restores the wheel to the last reported index on every opening. The index follows
        // scrolling, not confirmation, so a scroll followed by cancel still carries over.
        wheelView.setCurrentItem(selectedIndex);

        popupWindow.showAtLocation(refView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.7f;
        window.setAttributes(params);
    }

    @Override
    public void onItemSelected(int index) {
        // The wheel calls this as the centred item changes; it only records the index, and the
        // listener hears nothing until confirm.
        selectedIndex = index;
    }
}
