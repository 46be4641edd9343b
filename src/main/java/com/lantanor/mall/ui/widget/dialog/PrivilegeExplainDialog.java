/*
 * Shows a dialog pinned to the bottom of the screen that lists member privileges for the current
 * user's role, reading the role id from UserManager each time it is needed. newInstance stores a
 * key type in the fragment arguments, and onCreateDialog reads it back to pick one of two modes.
 * Key type 0 builds a two-page view in which a button switches between the role's own privilege
 * grid and an alternate grid. Any other value shows a single page with the next-level title and a
 * button that dismisses the dialog. In the two-page mode, the parity of pageIndex records which
 * grid is showing, and animateSwitch advances it only when its cross-fade ends.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.vip.PrivilegeAdapter;
import com.lantanor.mall.adapter.vip.PrivilegeExplainAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeExplainDialog extends BaseDialogFragment {
    /**
     * Created on the first onCreateDialog call and reused on later calls; only its content view is
     * replaced each time.
     */
    private Dialog dialog;
    /**
     * A value of 0 selects the two-page toggle mode and any other value selects the single-page
     * mode; it stays 0 when no arguments are set.
     */
    private int keyType;

    private RecyclerView explainList;
    private RecyclerView alternateList;
    private RecyclerView privilegeList;
    private DpTextView nextButton;
    private DpTextView levelTitle;
    /**
     * Even means the role's own grid (privilegeList) is showing and odd means alternateList is
     * showing; only animateSwitch's end callback increments it.
     */
    private int pageIndex = 0;
    /**
     * Tags fed to the explain adapter: one entry makes a single page and two entries make the
     * two-page toggle.
     */
    private List<String> pageTags = new ArrayList<>();

    /**
     * Cross-fades two grids over 500 ms while moving them vertically, choosing the direction from
     * the parity of pageIndex before it changes.
     */
    private void animateSwitch(RecyclerView hiddenList, RecyclerView showingList) {
        ObjectAnimator hiddenTranslationY;
        ObjectAnimator hiddenAlpha;
        ObjectAnimator showTranslationY;
        ObjectAnimator showAlpha;
        // With an even index, the showing list moves from 0 up to -80 dp while the hidden list
        // drops to +80 dp; with an odd index, both return to translation 0, which undoes the
        // previous even switch.
        if (pageIndex % 2 == 0) {
            showTranslationY = ObjectAnimator.ofFloat(showingList, "translationY", 0, -ScreenUtils.dp2px(getActivity(), 80));
            showAlpha = ObjectAnimator.ofFloat(showingList, "alpha", 0, 1);
            hiddenTranslationY = ObjectAnimator.ofFloat(hiddenList, "translationY", ScreenUtils.dp2px(getActivity(), 80));
            hiddenAlpha = ObjectAnimator.ofFloat(hiddenList, "alpha", 1, 0);
        } else {
            showTranslationY = ObjectAnimator.ofFloat(showingList, "translationY", 0);
            showAlpha = ObjectAnimator.ofFloat(showingList, "alpha", 0, 1);
            hiddenTranslationY = ObjectAnimator.ofFloat(hiddenList, "translationY", 0);
            hiddenAlpha = ObjectAnimator.ofFloat(hiddenList, "alpha", 1, 0);
        }
        hiddenTranslationY.setDuration(500);
        hiddenAlpha.setDuration(500);
        showTranslationY.setDuration(500);
        showAlpha.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hiddenTranslationY, hiddenAlpha, showTranslationY, showAlpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after all four animators finish, so incrementing here flips the parity for
                // the next click; for example, 0 becomes 1 and the label changes to the
                // previous-level text.
                nextButton.setEnabled(true);
                pageIndex++;
                nextButton.setText(pageIndex % 2 == 0 ? "查看下一级权益" : "查看上一级权益");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Stays disabled until onAnimationEnd, so repeated clicks cannot start overlapping
        // animations and throw pageIndex out of step with the visible grid.
        nextButton.setEnabled(false);
        set.start();
    }

    /**
     * The key type travels in the arguments Bundle, so it is kept if the fragment is recreated;
     * onCreateDialog reads it back.
     */
    public static PrivilegeExplainDialog newInstance(int keyType) {
        Bundle args = new Bundle();
        args.putInt("keyType", keyType);
        PrivilegeExplainDialog fragment = new PrivilegeExplainDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills privilegeList with four entries chosen by role id: roles "12" and "14" each have their
     * own set, and every other role gets the default set; the entries are laid out in a
     * four-column grid.
     */
    private void initPrivilegeRecycler() {
        List<PrivilegeItemBean> list = new ArrayList<>();
        switch (UserManager.getInstance().getRoleId()) {
            case "12":
                list.add(new PrivilegeItemBean(2131689971, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));
                break;
            case "14":
                list.add(new PrivilegeItemBean(2131690989, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));

                break;
            default:
                list.add(new PrivilegeItemBean(2131690219, 2131558900));
                list.add(new PrivilegeItemBean(2131690220, 2131558901));
                list.add(new PrivilegeItemBean(2131690221, 2131558902));
                list.add(new PrivilegeItemBean(2131690222, 2131558903));

                break;
        }
        BaseQuickAdapter<PrivilegeItemBean, BaseViewHolder> adapter = new PrivilegeAdapter(list);
        privilegeList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        adapter.bindToRecyclerView(privilegeList);
    }

    /**
     * 升级页面
     */
    private void initExplainList() {
        // Resets the page state so that a rebuilt dialog starts again on the role's own grid.
        pageTags = new ArrayList<>();
        pageIndex = 0;
        explainList.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        // The adapter starts with no data; the tags are supplied at the end through setNewData,
        // once the branch below has decided on one or two pages.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new PrivilegeExplainAdapter(null, 0);
        explainList.setAdapter(adapter);
        levelTitle.setText(MemberLevelUtils.getMemberLevelName(UserManager.getInstance().getRoleId()) + "权益");
        // Role "14" gets no alternate page: the button is disabled with fixed text and color,
        // there is a single tag, and the alternate grid is hidden.
        if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            nextButton.setText("已是最高等级");
            nextButton.setTextColor(ColorUtils.getColor(getActivity(), 2131099841));
            nextButton.setEnabled(false);
            pageTags.add("1");
            alternateList.setVisibility(View.GONE);
        } else {
            // The snap helper makes explainList settle on whole pages when smoothScrollToPosition
            // moves between position 0 and position 1.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(explainList);
            pageTags.add("1");
            pageTags.add("2");
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parity read here is the value before animateSwitch increments it. An
                    // even value scrolls to page 1, reveals alternateList and shows the next-level
                    // title; an odd value scrolls back to page 0 and restores the role's own
                    // title.
                    if (pageIndex % 2 == 0) {
                        explainList.smoothScrollToPosition(1);
                        animateSwitch(privilegeList, alternateList);
                        levelTitle.setText(MemberLevelUtils.getNextLevelName(UserManager.getInstance().getRoleId()) + "权益");
                    } else {
                        explainList.smoothScrollToPosition(0);
                        animateSwitch(alternateList, privilegeList);
                        levelTitle.setText(MemberLevelUtils.getMemberLevelName(UserManager.getInstance().getRoleId()) + "权益");
                    }
                }
            });
            nextButton.setText("查看下一级权益");
            initAlternatePrivilegeList();
        }
        adapter.setNewData(pageTags);
        // Runs in both branches, after the alternate grid is set up, so privilegeList is always
        // filled for the current role.
        initPrivilegeRecycler();
    }

    /**
     * 下一级权益
     */
    private void initAlternatePrivilegeList() {
        // Fills alternateList according to the role id; any id other than "0", "11", "12" or "13"
        // matches no case and leaves the grid empty.
        List<PrivilegeItemBean> list = new ArrayList<>();
        switch (UserManager.getInstance().getRoleId()) {
            case "0":
                list.add(new PrivilegeItemBean(2131690219, 2131558900));
                list.add(new PrivilegeItemBean(2131690220, 2131558901));
                list.add(new PrivilegeItemBean(2131690221, 2131558902));
                list.add(new PrivilegeItemBean(2131690222, 2131558903));

                break;
            case "12":
            case "13":
                list.add(new PrivilegeItemBean(2131690989, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));

                break;
            case "11":
                list.add(new PrivilegeItemBean(2131689971, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));

                break;
        }
        BaseQuickAdapter<PrivilegeItemBean, BaseViewHolder> adapter = new PrivilegeAdapter(list);
        alternateList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        adapter.bindToRecyclerView(alternateList);
    }

    /**
     * 权益图标
     */
    private void initMainPrivilegeList() {
        // Uses the same role-to-entries mapping as initAlternatePrivilegeList but binds the result
        // to privilegeList; only the single-page mode calls it.
        List<PrivilegeItemBean> list = new ArrayList<>();
        switch (UserManager.getInstance().getRoleId()) {
            case "0":
                list.add(new PrivilegeItemBean(2131690219, 2131558900));
                list.add(new PrivilegeItemBean(2131690220, 2131558901));
                list.add(new PrivilegeItemBean(2131690221, 2131558902));
                list.add(new PrivilegeItemBean(2131690222, 2131558903));
                break;
            case "12":
            case "13":
                list.add(new PrivilegeItemBean(2131690989, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));
                break;
            case "11":
                list.add(new PrivilegeItemBean(2131689971, 2131558900));
                list.add(new PrivilegeItemBean(2131690338, 2131558908));
                list.add(new PrivilegeItemBean(2131690339, 2131558907));
                list.add(new PrivilegeItemBean(2131690340, 2131558906));
                break;
        }
        BaseQuickAdapter<PrivilegeItemBean, BaseViewHolder> adapter = new PrivilegeAdapter(list);
        privilegeList.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(getActivity(), 4));
        adapter.bindToRecyclerView(privilegeList);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog and its title-less window feature are set up only on the first call.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), 2131755012);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(2131493263, null, false);
        // Returns true for every touch on the root view, so those touches are consumed there and
        // not passed on.
        view.findViewById(R.id.rl_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        levelTitle = (DpTextView) view.findViewById(R.id.tv_title);
        nextButton = (DpTextView) view.findViewById(R.id.tv_privilege_next);
        explainList = (RecyclerView) view.findViewById(R.id.rv_explain);
        alternateList = (RecyclerView) view.findViewById(R.id.rv_alternate);
        privilegeList = (RecyclerView) view.findViewById(R.id.rv_privilege);
        // Without arguments, keyType keeps its current value, which is 0 on a new instance.
        if (getArguments() != null) {
            keyType = getArguments().getInt("keyType", 0);
        }
        if (keyType == 0) {
            initExplainList();
        } else {
            // Single-page mode uses a local one-entry tag list, separate from the pageTags field,
            // and adapter mode 1.
            explainList.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
            List<String> pageTags = new ArrayList<>();
            pageTags.add("1");
            PrivilegeExplainAdapter adapter = new PrivilegeExplainAdapter(pageTags, 1);
            explainList.setAdapter(adapter);
            levelTitle.setText(MemberLevelUtils.getNextLevelName(UserManager.getInstance().getRoleId()) + "权益");
            alternateList.setVisibility(View.GONE);
            // Fills privilegeList, which is the only visible grid here because alternateList is
            // gone.
            initMainPrivilegeList();
            nextButton.setText("收起");
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Pins the window to the bottom at full width with a 0.5 dim behind it; assigning
        // params.gravity replaces the value from setGravity with plain BOTTOM.
        Window window = dialog.getWindow();
        window.setGravity(GravityCompat.START | Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
}
