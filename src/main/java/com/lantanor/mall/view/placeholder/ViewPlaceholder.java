/*
 * Swaps views in and out of one slot of a parent. The constructor records the source view's layout
 * params and id. replaceWith puts another view at the source's index with those params and that
 * id, and restoreOriginal puts the source back. The parent and the index are looked up on the
 * first swap and reused afterwards.
 */
package com.lantanor.mall.view.placeholder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ViewPlaceholder {
    private static final String TAG = ViewPlaceholder.class.getName();

    private final ViewGroup.LayoutParams sourceLayoutParams;

    private final int sourceId;
    private final View sourceView;

    private View currentView;
    private View displayedView;

    private ViewGroup parentView;

    private int cachedIndex = -1;
    private int childIndex = 0;

    public ViewPlaceholder(View sourceView) {
        this.sourceView = sourceView;
        sourceLayoutParams = this.sourceView.getLayoutParams();
        displayedView = this.sourceView;
        sourceId = this.sourceView.getId();
    }

    /**
     * Finds the parent and the source's index once. If the source is not among the children,
     * childIndex stays 0. Returns false while the source has no parent.
     */
    private boolean resolveParent() {
        if (parentView == null) {
            parentView = ((ViewGroup) sourceView.getParent());
            if (parentView == null) {
                Log.e(TAG, "the source view have not attach to any view");
                return false;
            }
            int index, count;
            for (index = 0, count = parentView.getChildCount(); index < count; index++) {
                if (sourceView == parentView.getChildAt(index)) {
                    childIndex = index;
                    break;
                }
            }
        }
        return true;
    }


    /**
     * 替换上去的View，未替换时为null
     */
    public View getCurrentView() {
        return currentView;
    }

    /**
     * 将要替换的view
     *
     * @param targetView 替换view
     */
    public void replaceWith(View targetView) {
        if (displayedView == targetView) {
            return;
        }
        // A view can have only one parent, so the target is detached from any current parent
        // before it is added here.
        if (targetView.getParent() != null) {
            ((ViewGroup) targetView.getParent()).removeView(targetView);
        }
        if (!resolveParent()) {
            return;
        }
        currentView = targetView;
        parentView.removeView(displayedView);
        // Giving the replacement the source's id keeps lookups by that id pointing at whichever
        // view is shown.
        currentView.setId(sourceId);
        parentView.addView(currentView, childIndex, sourceLayoutParams);

        displayedView = currentView;
    }

    /**
     * 恢复原始View
     */
    public void restoreOriginal() {
        // Does nothing until a swap has resolved the parent.
        if (parentView != null) {
            parentView.removeView(displayedView);
            parentView.addView(sourceView, childIndex, sourceLayoutParams);

            displayedView = sourceView;
            currentView = null;
            cachedIndex = -1;
        }
    }
}
