/*
 * Builds a bottom-anchored action sheet. Callers queue rows with the add methods, call build (or
 * builder) to inflate the layout and create the Dialog, then optionally set the title, cancel text
 * and cancel behavior, and finally call show. Rows are kept as SheetItem records in a list and
 * only become TextViews inside show, which clears the content layout first so showing again does
 * not duplicate rows. The title, cancel-text and cancel-behavior setters and show all dereference
 * views or the dialog that build creates, so build must come before them. Adding items works
 * before or after build.
 */
package com.melrovel.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * 是否有标题
     */
    private boolean hasTitle = false;
    /**
     * Default display captured in the constructor; its height sets the scroll cap for long lists.
     */
    private Display display;

    /**
     * 数据提供
     */
    private List<SheetItem> items;

    /**
     * Needs a context that can return a WindowManager; only the display is read here, and nothing
     * is inflated until build.
     */
    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Turns each queued SheetItem into a fixed-height, centered TextView and appends it to
     * contentLayout; does nothing when no item was added.
     */
    private void addItemViews() {
        if (null == items || items.size() <= 0) {
            return;
        }
        final int size = items.size();
        // 添加条目过多的时候控制高度
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }
        // The loop counter is 1-based so the same value serves as the position passed to the
        // listener: the first row reports 1, not 0.
        for (int i = 1; i <= size; i++) {
            SheetItem sheetItem = items.get(i - 1);
            final String strItem = sheetItem.text;
            SheetItemColor color = sheetItem.color;
            final OnItemClickListener onItemClick = sheetItem.listener;
            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(16);
            // Only the first row, and only when no title was set, gets the drawable background in
            // place of plain white.
            if (i == 1 && !hasTitle) {
                textView.setBackgroundResource(R.drawable.shape_bg_cor8800_fff);
            } else {
                textView.setBackgroundColor(Color.WHITE);
            }
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Black, so items added with a null color still render.
            if (color == null) {
                // 为空，取默认样式
                textView.setTextColor(Color.parseColor(SheetItemColor.Black
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }
            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // 58 dp converted to pixels with rounding: at density 2.0 this is (int)(116 + 0.5) =
            // 116 px, and at density 1.5 it is (int)(87 + 0.5) = 87 px.
            int height = (int) (58 * scale + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Copied into a final local so the anonymous listener captures this row's position.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item's listener runs first and the sheet closes afterwards, so every row
                    // click also dismisses the dialog.
                    onItemClick.onItemClick(position);
                    dialog.dismiss();
                }
            });
            contentLayout.addView(textView);
        }

    }

    /**
     * Black is the color for rows added without one.
     */
    public ActionSheetDialog addItem(String strItem, OnItemClickListener listener) {
        addItemWithColor(strItem, SheetItemColor.Black, listener);
        return this;
    }

    public ActionSheetDialog addItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
        return addItemWithColor(strItem, color, listener);
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
        return addItemWithColor(strItem, color, listener);
    }

    public ActionSheetDialog addSheetItem(String strItem, OnItemClickListener listener) {
        return addItem(strItem, listener);
    }

    public ActionSheetDialog addColorSheetItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
        return addItemWithColor(strItem, color, listener);
    }

    /**
     * Every add variant ends here. The list is created on first use, and rows keep insertion order
     * with duplicates allowed.
     */
    public ActionSheetDialog addItemWithColor(String strItem, SheetItemColor color, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public ActionSheetDialog builder() {
        return build();
    }

    /**
     * Inflates the sheet layout, stretches it to the screen width, wires the cancel row to
     * dismiss, and anchors the dialog window to the bottom center; must run before the setters
     * below and show.
     */
    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_actionsheet, null);
        // 获取自定义Dialog布局中的控件
        view.setMinimumWidth(ScreenUtils.getScreenWidth(context));
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view
                .findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置出外面可点击消失
     */
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Text of the cancel row at the bottom; call after builder.
     */
    public ActionSheetDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    /**
     * 设置dialog 标题，不设置为不显示
     */
    public ActionSheetDialog setTitle(String title) {
        // Marking a title makes the first row use plain white instead of the first-row drawable;
        // it only affects rows built by a later show.
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public void show() {
        // Clearing first lets show be called repeatedly, with the queued items rebuilt each time.
        contentLayout.removeAllViews();
        addItemViews();
        dialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a hex string that is later passed to Color.parseColor.
         */
        Black("#333333"), Red("#E02020"), Gray("#999999");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the string on the shared enum constant, so every later row using that constant
         * gets the new color; the string must stay parseable by Color.parseColor.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Plain holder of one row's text, color and click listener, read by addItemViews.
     */
    public class SheetItem {
        String text;
        SheetItemColor color;
        OnItemClickListener listener;

        public SheetItem(String text, SheetItemColor color,
                         OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
