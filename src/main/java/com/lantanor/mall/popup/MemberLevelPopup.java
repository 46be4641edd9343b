/*
 * Drop-down list of member levels that reports the tapped StringPair, and the popup's closing, to
 * an ItemListener. Items come from the constructor, copied into a private list. If that list is
 * still empty at the first show, five built-in entries are used instead, the first with an empty
 * key. The window and adapter are created once; later show calls only place it two pixels below
 * the anchor again.
 */
package com.lantanor.mall.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.model.StringPair;
import com.melrovel.library.ui.widget.listview.FixedHeightListView;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.LineTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 会员等级筛选。
 */
public class MemberLevelPopup implements AdapterView.OnItemClickListener {

    private DropDownPopupWindow popupWindow;
    private LineTextAdapter adapter;
    private ItemListener listener;
    private final List<StringPair> items;

    public interface ItemListener {
        void onItemChosen(StringPair item);

        void onDismissed();
    }

    /**
     * Copies the given pairs, so later changes to the caller's list do not reach the popup.
     */
    public MemberLevelPopup(ItemListener listener, List<StringPair> items) {
        this.listener = listener;

        this.items = new ArrayList<>();
        if (!ListUtils.isListEmpty(items)) {
            this.items.addAll(items);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(final View refView, final Context context) {
        // The defaults are keyed by the first constructor argument, and two entries share "0", so
        // a listener that switches on the key alone cannot tell them apart.
        if (ListUtils.isListEmpty(items)) {
            items.add(new StringPair("", context.getString(R.string.string_all)));
            items.add(new StringPair("0", context.getString(R.string.string_common_login)));
            items.add(new StringPair("0", context.getString(R.string.string_common_member)));
            items.add(new StringPair("12", context.getString(R.string.string_gold)));
            items.add(new StringPair("13", context.getString(R.string.string_member_level_black)));
        }

        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_member_level, null);
            // Full-screen and focusable; the layout_outside frame around the list catches taps
            // beyond it.
            popupWindow = new DropDownPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(view);

            FrameLayout outsideLayout = view.findViewById(R.id.layout_outside);
            FixedHeightListView listView = view.findViewById(R.id.lv_content);

            adapter = new LineTextAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setListViewHeightBasedOnChildren(10);

            listView.setOnItemClickListener(this);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            // Dismissing here also fires the dismiss listener below, so onDismissed runs for
            // outside taps, dismiss() calls and other closings alike.
            outsideLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
        }

        popupWindow.showAsDropDown(refView, 0, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions that ListUtils flags as outside the items list.
        if (ListUtils.isIndexOutOfBounds(items, position)) {
            return;
        }

        // Highlights the tapped row and reports it, but leaves the popup open; the caller decides
        // when to call dismiss.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onItemChosen(items.get(position));
        }
    }
}
