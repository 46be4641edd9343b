/*
 * Drop-down filter panel whose options and selection behaviour depend on the type given to the
 * constructor. Type 1 is a three-column multi-select grid that is committed with a confirm button;
 * types 2, 3 and 4 are single-select lists that commit and close on a tap. The chosen strings live
 * in selectedItems, which is handed to the StringAdapter and changed in place by item taps, reset
 * and setItems. SelectListener receives only the type, so callers read the result back through
 * getSelectedItems or getSelectedIndex. The window and adapter are built once, on the first show
 * call.
 */
package com.lantanor.mall.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.StringAdapter;
import com.lantanor.mall.common.decoration.GridEdgeSpacingDecoration;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterPopup implements View.OnClickListener {

    /**
     * Holds option strings, not positions. It is one list object for the popup's lifetime, passed
     * to the adapter for highlighting and returned as-is by getSelectedItems.
     */
    private List<String> selectedItems;
    /**
     * Position of the last newly chosen item in the single-select types. Type 1 taps and reset
     * leave it unchanged, and it starts at 0.
     */
    private int selectedIndex;
    private DismissListener dismissListener;
    private DropDownPopupWindow popupWindow;
    private StringAdapter adapter;
    /**
     * Chooses the layout, option strings and click behaviour in show; the same value is passed
     * back through SelectListener.
     */
    private int type;
    private SelectListener selectListener;

    public interface DismissListener {
        void onPopupDismiss();
    }

    public FilterPopup(final int type, SelectListener selectListener) {
        this.selectedItems = new ArrayList<>();
        this.type = type;
        this.selectListener = selectListener;
    }

    public void show(View refView, final Context context) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_filter, null);
            // Not focusable, and it fills the space below the anchor; the ll_overlay area inside
            // the layout catches taps outside the list and dismisses the popup.
            popupWindow = new DropDownPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            LinearLayout resetConfirmLayout = view.findViewById(R.id.ll_reset_confirm);
            LinearLayout overlayLayout = view.findViewById(R.id.ll_overlay);
            RecyclerView contentListLayout = view.findViewById(R.id.rv_content_list);
            DpTextView resetView = view.findViewById(R.id.tv_reset);
            DpTextView confirmView = view.findViewById(R.id.tv_confirm);

            overlayLayout.setOnClickListener(this);

            // Multi-select grid: three columns with spacing, and the reset/confirm row shown.
            if (type == 1) {
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context,3);
                ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                contentListLayout.setLayoutManager(layoutManager);

                GridEdgeSpacingDecoration gridEdgeSpacingDecoration = new GridEdgeSpacingDecoration(ScreenUtils.dpToPxInt(context,10),ScreenUtils.dpToPxInt(context,5));

                contentListLayout.addItemDecoration(gridEdgeSpacingDecoration);
                // The options depend on the current user's role id: when it equals "13", a fourth
                // option is appended; otherwise three are shown.
                String[] data = StringUtils.isEquals(UserManager.getInstance().getRoleId(), "13")? new String[]{"全部","金鲸会员","黑鲸会员","紫鲸会员",}:new String[]{"全部","金鲸会员","黑鲸会员",};

                adapter = new StringAdapter(Arrays.asList(data),type);
                adapter.setSelectedItems(selectedItems);
                adapter.setEnableLoadMore(false);
                adapter.bindToRecyclerView(contentListLayout);

                resetConfirmLayout.setVisibility(View.VISIBLE);

                resetView.setOnClickListener(this);
                confirmView.setOnClickListener(this);

            } else if (type == 2) {
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context,2);
                ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                contentListLayout.setLayoutManager(layoutManager);

                String[] data = {"注册时间降序","注册时间升序","成长值降序","成长值升序","库存降序","库存升序","最近上线时间降序","最近上线时间升序"
                        ,"近30天拉新人数降序","近30天拉新人数升序","近30天销售单量降序","近30天销售单量升序"};

                // Type 2 always has a sort order: an empty selection is seeded with the first
                // option. This runs only at first build, since show builds the content once.
                if (ListUtils.isListEmpty(selectedItems)) {
                    selectedItems.add("注册时间降序");
                }
                adapter = new StringAdapter(Arrays.asList(data),type);
                adapter.setSelectedItems(selectedItems);
                adapter.setEnableLoadMore(false);
                adapter.bindToRecyclerView(contentListLayout);

                resetConfirmLayout.setVisibility(View.GONE);
            }else if (type == 3) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                contentListLayout.setLayoutManager(layoutManager);
                String[] data = StringUtils.isEquals(UserManager.getInstance().getRoleId(), "13")? new String[]{"全部","金鲸会员","黑鲸会员","紫鲸会员",}:new String[]{"全部","金鲸会员","黑鲸会员",};

                adapter = new StringAdapter(Arrays.asList(data),type);
                adapter.setSelectedItems(selectedItems);
                adapter.setEnableLoadMore(false);
                adapter.bindToRecyclerView(contentListLayout);

                resetConfirmLayout.setVisibility(View.GONE);
            }else if (type == 4) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                contentListLayout.setLayoutManager(layoutManager);
                String[] data = {"综合","超级鲸品","大牌优选","VIP礼包","普通套餐"};

                adapter = new StringAdapter(Arrays.asList(data),type);
                adapter.setSelectedItems(selectedItems);
                adapter.setEnableLoadMore(false);
                adapter.bindToRecyclerView(contentListLayout);

                resetConfirmLayout.setVisibility(View.GONE);
            }
            // Type 1 toggles the tapped string in or out and redraws only that row, leaving the
            // popup open until confirm. Types 2 to 4 replace the selection with the tapped string,
            // notify the listener and close. Tapping the string that is already selected closes
            // the popup without notifying, so the listener hears only real changes.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (type == 1) {
                        if (selectedItems.contains(FilterPopup.this.adapter.getItem(position))) {
                            selectedItems.remove(FilterPopup.this.adapter.getItem(position));
                        } else {
                            selectedItems.add(FilterPopup.this.adapter.getItem(position));
                        }
                        FilterPopup.this.adapter.notifyItemChanged(position);
                    } else if (type == 3 || type == 2 || type == 4) {
                        if (!selectedItems.contains(FilterPopup.this.adapter.getData().get(position))) {
                            selectedItems.clear();
                            selectedItems.add(FilterPopup.this.adapter.getData().get(position));
                            selectedIndex = position;

                            if (selectListener != null) {
                                selectListener.onTypeSelected(type);
                            }
                        }
                        dismiss();
                    }
                }
            });

            // The dismiss callback is wired only here, at first build and only if a listener is
            // already set, so setDismissListener must come before the first show.
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissListener.onPopupDismiss();
                    }
                });
            }
        }
        // Every call shows the popup below the anchor with no offset, reusing the existing content
        // and selection.
        popupWindow.showAsDropDown(refView, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick flags are dropped, so rapid repeated taps on reset or
        // confirm act once.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_overlay:
                dismiss();
                break;

            case R.id.tv_reset:
                // Clears the selection and redraws, but neither notifies the listener nor
                // dismisses; confirm is still needed to commit the empty selection.
                selectedItems.clear();
                adapter.setSelectedItems(selectedItems);
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_confirm:
                // Commits type 1: the listener gets only the type and reads selectedItems itself.
                if (selectListener != null) {
                    selectListener.onTypeSelected(type);
                }
                dismiss();
                break;

        }
    }

    public interface SelectListener {
        void onTypeSelected(int type);
    }
    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }
    public List<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the selection with the given strings, for example to restore an earlier filter.
     * When ListUtils reports the list empty, the current selection is kept, so this cannot clear
     * it. Calling it before the first show also stops type 2 from seeding its default, and
     * selectedIndex is not updated.
     */
    public void setItems(List<String> items){
        if (ListUtils.isListEmpty(items)) {
            return;
        }
        selectedItems.clear();
        selectedItems.addAll(items);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Meaningful only for types 2 to 4, and only after a tap has changed the selection.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
