/*
 * Binds each activity record to a list row showing its cover, a time line and a title led by a
 * status icon. The constructor loads the three status drawables once from the given context, and
 * convert reuses them for every row, along with one shared SpannableStringBuilder. convert builds
 * the time text first, then clears that same builder and rebuilds it for the title, so within one
 * call the two uses must stay in that order.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.recommend_material.ActionListJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class ActivityCenterAdapter extends BaseQuickRCVAdapter<ActionListJson.DataBean.RecordsBean, BaseViewHolder> {

    /**
     * Shared scratch buffer for both the time and the title text; each use starts by clearing its
     * text and spans so nothing carries over from the previous row.
     */
    private SpannableStringBuilder activityTimeBuilder = new SpannableStringBuilder();
    private Drawable ongoingIcon;
    private Drawable pendingIcon;
    private Drawable endedIcon;

    public ActivityCenterAdapter(Context context, List<ActionListJson.DataBean.RecordsBean> data) {
        super(R.layout.item_activiy_center, data);
        // The icons are fetched once here and shared by all rows; convert resets their bounds on
        // each bind.
        ongoingIcon = ContextCompat.getDrawable(context, R.mipmap.ic_activity_status_ongoing);
        endedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_activity_status_ended);
        pendingIcon = ContextCompat.getDrawable(context, R.mipmap.ic_activity_status_pending);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActionListJson.DataBean.RecordsBean item) {
        ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.image_cover), item.getImage());
        // TextUtils.equals is null-safe, so a null or any value other than the exact string "true"
        // falls through to the dated branch.
        if (TextUtils.equals("true", item.getIsPermanent())) {
            helper.setText(R.id.text_time, "活动时间：永久");

        } else {
            activityTimeBuilder.clear();
            activityTimeBuilder.clearSpans();
            // The start falls back to the creation time; with start S and end E the row reads
            // 活动时间：S - E, and if neither start nor creation time is set only the " - E" part is
            // appended.
            if (!TextUtils.isEmpty(item.getActivityStartTime())) {
                activityTimeBuilder.append("活动时间：").append(item.getActivityStartTime());
            } else if (!TextUtils.isEmpty(item.getCreated())) {
                activityTimeBuilder.append("活动时间：").append(item.getCreated());
            }
            if (!TextUtils.isEmpty(item.getActivityEndTime())) {
                activityTimeBuilder.append(" - ").append(item.getActivityEndTime());
            }
            helper.setText(R.id.text_time, activityTimeBuilder);
        }

        // Clearing here drops the time text before the builder is reused for the title.
        activityTimeBuilder.clear();
        activityTimeBuilder.clearSpans();
        String title = item.getTitle();
        // The title is appended twice; the first copy is replaced by the status icon span.
        VerticalCenteredImageSpan verticalCenteredImageSpan = null;
        // Status 3 or 0 picks the ended icon, 1 the ongoing one, and any other value the pending
        // one.
        if (item.getStatus() == 3 || item.getStatus() == 0) {
            verticalCenteredImageSpan = new VerticalCenteredImageSpan(endedIcon);
            // Bounds are set to the icon's intrinsic size before the span is applied; for the
            // title "Sale" the text becomes "Sale Sale" and the span covers indexes 0 to 4, so the
            // row shows the icon, a space and "Sale".
            endedIcon.setBounds(0, 0, endedIcon.getIntrinsicWidth(), endedIcon.getIntrinsicHeight());
            activityTimeBuilder.append(title).append(" ").append(title);
            activityTimeBuilder.setSpan(verticalCenteredImageSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getStatus() == 1) {
            verticalCenteredImageSpan = new VerticalCenteredImageSpan(ongoingIcon);
            ongoingIcon.setBounds(0, 0, ongoingIcon.getIntrinsicWidth(), ongoingIcon.getIntrinsicHeight());
            activityTimeBuilder.append(title).append(" ").append(title);
            activityTimeBuilder.setSpan(verticalCenteredImageSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            verticalCenteredImageSpan = new VerticalCenteredImageSpan(pendingIcon);
            pendingIcon.setBounds(0, 0, pendingIcon.getIntrinsicWidth(), pendingIcon.getIntrinsicHeight());
            activityTimeBuilder.append(title).append(" ").append(title);
            activityTimeBuilder.setSpan(verticalCenteredImageSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.text_title, activityTimeBuilder);
    }
}
