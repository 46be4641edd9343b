/*
 * Shows the current user's membership privileges as icon grids in a bottom dialog, with the rows
 * chosen by the role id from UserManager. With keyType 0 it builds two grids, for the current
 * level and the next level. The action button swaps them with a fade-and-slide animation, scrolls
 * the explain list to the matching page and changes the title. The role "14" gets a disabled
 * button and only the first grid. Any other keyType shows a single grid under the next level's
 * title, with a button that dismisses the dialog. The content view and the window are both set up
 * in onCreateDialog, and keyType arrives through newInstance's arguments.
 */
package com.lantanor.mall.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.vip.PrivilegeAdapter;
import com.lantanor.mall.adapter.vip.PrivilegeExplainAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeDialog extends BaseDialogFragment {
    /**
     * Counts completed swaps: even means firstList is on show and odd means secondList. It changes
     * only when a swap animation ends.
     */
    private int pageIndex = 0;
    private Dialog dialog;

    /**
     * Read from the "keyType" argument in onCreateDialog.
     */
    private int keyType;
    private RecyclerView firstList;
    private DpTextView titleText;
    private DpTextView actionButton;
    private RecyclerView secondList;
    private RecyclerView explainList;
    /**
     * Backing list for the explain adapter in level mode: one page for the top role, two
     * otherwise. It is cleared before being filled, so a rebuild does not stack pages.
     */
    private List<String> explainData = new ArrayList<>();

    // Fades and slides between the two privilege lists; the direction depends on whether pageIndex is even or odd.
    private void swapPanels(RecyclerView hidePanel, RecyclerView showPanel) {

        ObjectAnimator hideTranslationYAnimator;
        ObjectAnimator hideAlphaAnimator;
        ObjectAnimator showTranslationYAnimator;
        ObjectAnimator showAlphaAnimator;
        // Example with 80dp: at pageIndex 0, secondList rises from 0 to -80dp and fades in while
        // firstList moves to +80dp and fades out. At pageIndex 1, the reverse call brings both
        // lists back to translationY 0 as their alpha swaps.
        if (pageIndex % 2 == 0) {
            showTranslationYAnimator = ObjectAnimator.ofFloat(showPanel, "translationY", 0, -ScreenUtils.dpToPxInt(getActivity(), 80));
            showAlphaAnimator = ObjectAnimator.ofFloat(showPanel, "alpha", 0f, 1f);
            // Given a single value, the animator starts from the view's current translationY.
            hideTranslationYAnimator = ObjectAnimator.ofFloat(hidePanel, "translationY", ScreenUtils.dpToPxInt(getActivity(), 80));
            hideAlphaAnimator = ObjectAnimator.ofFloat(hidePanel, "alpha", 1f, 0f);

        } else {
            showTranslationYAnimator = ObjectAnimator.ofFloat(showPanel, "translationY", 0);
            showAlphaAnimator = ObjectAnimator.ofFloat(showPanel, "alpha", 0f, 1f);
            hideTranslationYAnimator = ObjectAnimator.ofFloat(hidePanel, "translationY", 0);
            hideAlphaAnimator = ObjectAnimator.ofFloat(hidePanel, "alpha", 1f, 0f);
        }
        hideTranslationYAnimator.setDuration(500);
        hideAlphaAnimator.setDuration(500);
        showTranslationYAnimator.setDuration(500);
        showAlphaAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together for the same 500 ms, so both panels finish at once.
        animatorSet.playTogether(hideTranslationYAnimator, hideAlphaAnimator, showTranslationYAnimator, showAlphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The button is re-enabled and pageIndex advanced only after the set ends, so a
                // second tap cannot start a swap with a stale parity. Example: pageIndex 0 becomes
                // 1, and the button switches to the label for going back.
                actionButton.setEnabled(true);
                pageIndex++;
                actionButton.setText(pageIndex % 2 == 0 ? "查看下一级权益" : "查看上一级权益");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        actionButton.setEnabled(false);
        animatorSet.start();
    }

    /**
     * keyType 0 selects the two-level view in onCreateDialog; any other value selects the single
     * next-level view.
     */
    public static PrivilegeDialog newInstance(int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("keyType", key);
        PrivilegeDialog fragment = new PrivilegeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindFirstPrivilegeList() {
        List<PrivilegeItemBean> firstData = new ArrayList<>();
        // Roles "12" and "14" get the paid-level rows, which differ only in their first item.
        // Every other role id, "13" included, gets the four normal rows, shown in a grid built
        // with four columns.
        switch (UserManager.getInstance().getRoleId()) {
            case "12":
                firstData.add(new PrivilegeItemBean(R.string.privilege_certificate_point, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                firstData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                firstData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            case "14":
                firstData.add(new PrivilegeItemBean(R.string.privilege_certificate_products, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                firstData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                firstData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            default:
                firstData.add(new PrivilegeItemBean(R.string.privilege_normal_one, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_normal_two, R.mipmap.icon_privilege_normal_two));
                firstData.add(new PrivilegeItemBean(R.string.privilege_normal_three, R.mipmap.icon_privilege_normal_three));
                firstData.add(new PrivilegeItemBean(R.string.privilege_normal_four, R.mipmap.icon_privilege_normal_four));
                break;
        }
        PrivilegeAdapter firstAdapter = new PrivilegeAdapter(firstData);
        firstList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        firstAdapter.bindToRecyclerView(firstList);
    }

    private void initLevelViews() {
        explainList.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(getActivity()));
        // The adapter starts without data. explainData is handed over at the end, after the role
        // branch has filled it.
        PrivilegeExplainAdapter explainAdapter = new PrivilegeExplainAdapter(null, 0);
        explainData.clear();
        explainList.setAdapter(explainAdapter);
        titleText.setText(MemberLevelUtils.getMemberLevelName(UserManager.getInstance().getRoleId()) + "权益");
        // Role "14" has no next level: the button gets a fixed label and is disabled, the explain
        // list gets one page and secondList is hidden. No click listener or second grid is set up
        // for it.
        if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            actionButton.setText("已是最高等级");
            actionButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.app_main_text));
            actionButton.setEnabled(false);
            explainData.add("1");
            secondList.setVisibility(View.GONE);
        } else {
            // Snapping makes the explain list settle on whole pages, matching the positions 0 and
            // 1 the button scrolls to.
            new PagerSnapHelper().attachToRecyclerView(explainList);
            explainData.add("1");
            explainData.add("2");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parity of pageIndex picks the direction. Even scrolls to page 1, swaps
                    // in secondList and shows the next level's title; odd reverses all three. The
                    // title changes at once, while pageIndex advances only when the animation
                    // ends.
                    if (pageIndex % 2 == 0) {
                        explainList.smoothScrollToPosition(1);
                        swapPanels(firstList, secondList);
                        titleText.setText(MemberLevelUtils.getNextLevelName(UserManager.getInstance().getRoleId()) + "权益");
                    } else {
                        explainList.smoothScrollToPosition(0);
                        swapPanels(secondList, firstList);
                        titleText.setText(MemberLevelUtils.getMemberLevelName(UserManager.getInstance().getRoleId()) + "权益");
                    }
                }
            });
            // bindSecondPrivilegeList runs only in this branch, so secondList stays unbound for
            // role "14".
            actionButton.setText("查看下一级权益");
            bindSecondPrivilegeList();
        }
        explainAdapter.setNewData(explainData);
        // The first grid is filled for every role in level mode, after the branch above.
        bindFirstPrivilegeList();
    }

    private void bindSecondPrivilegeList() {
        List<PrivilegeItemBean> secondData = new ArrayList<>();
        // Role "0" and any unlisted role get the point-certificate rows; "12" and "13" get the
        // products-certificate rows.
        switch (UserManager.getInstance().getRoleId()) {
            case "0":
                secondData.add(new PrivilegeItemBean(R.string.privilege_certificate_point, R.mipmap.icon_privilege_certificate));
                secondData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                secondData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                secondData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            case "12":
            case "13":
                secondData.add(new PrivilegeItemBean(R.string.privilege_certificate_products, R.mipmap.icon_privilege_certificate));
                secondData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                secondData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                secondData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            default:
                secondData.add(new PrivilegeItemBean(R.string.privilege_certificate_point, R.mipmap.icon_privilege_certificate));
                secondData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                secondData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                secondData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
        }
        PrivilegeAdapter secondAdapter = new PrivilegeAdapter(secondData);
        secondList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        secondAdapter.bindToRecyclerView(secondList);
    }

    /**
     * Fills firstList, not secondList, using the same role mapping as bindSecondPrivilegeList.
     * Single mode shows the next level's rows in its only visible grid.
     */
    private void bindSinglePrivilegeList() {
        List<PrivilegeItemBean> firstData = new ArrayList<>();
        switch (UserManager.getInstance().getRoleId()) {
            case "0":
                firstData.add(new PrivilegeItemBean(R.string.privilege_certificate_point, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                firstData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                firstData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            case "12":
            case "13":
                firstData.add(new PrivilegeItemBean(R.string.privilege_certificate_products, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                firstData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                firstData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
            default:
                firstData.add(new PrivilegeItemBean(R.string.privilege_certificate_point, R.mipmap.icon_privilege_certificate));
                firstData.add(new PrivilegeItemBean(R.string.privilege_discount, R.mipmap.icon_privledge_discount));
                firstData.add(new PrivilegeItemBean(R.string.privilege_profit, R.mipmap.icon_privledge_profit));
                firstData.add(new PrivilegeItemBean(R.string.privilege_cash_price, R.mipmap.icon_privledge_price));
                break;
        }
        PrivilegeAdapter firstAdapter = new PrivilegeAdapter(firstData);
        firstList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        firstAdapter.bindToRecyclerView(firstList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh Dialog is built on each call, since a window feature cannot be requested once content is set.
        dialog = new Dialog(getActivity(), R.style.BottomSheetDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_privilege, null, false);
        // Returning true consumes the touches that reach the root layout's own handler, so they
        // end there.
        view.findViewById(R.id.dialog_root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        titleText = view.findViewById(R.id.privilege_title_text);
        actionButton = view.findViewById(R.id.action_button);
        explainList = view.findViewById(R.id.recycler_view);
        secondList = view.findViewById(R.id.second_recycler_view);
        firstList = view.findViewById(R.id.first_recycler_view);
        // Without arguments keyType keeps its default of 0, and the two-level view is built.
        if (getArguments() != null) {
            keyType = getArguments().getInt("keyType", 0);
        }
        if (keyType == 0) {
            initLevelViews();
        } else {
            explainList.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(getActivity()));
            // This local list shadows the explainData field. Single mode gets one page, and the
            // adapter is built in mode 1.
            List<String> explainData = new ArrayList<>();
            explainData.add("1");
            PrivilegeExplainAdapter explainAdapter = new PrivilegeExplainAdapter(explainData, 1);
            explainList.setAdapter(explainAdapter);
            titleText.setText(MemberLevelUtils.getNextLevelName(UserManager.getInstance().getRoleId()) + "权益");
            secondList.setVisibility(View.GONE);
            bindSinglePrivilegeList();
            actionButton.setText("收起");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // setContentView follows the feature request. The window is then anchored to the bottom at
        // full width, with the content behind dimmed by half.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.START);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
}
