/*
 * Binds one row per directly-under member: avatar, nickname, level icon, last-online time, a
 * nested grid of per-level fan counts, and counters for new members, sales or purchases, growth
 * value and, for role "12" rows, stock. Which buttons show and what the fan grid holds depend on
 * both the row's roleId and the logged-in user's roleId read from UserManager. One
 * SpannableStringBuilder serves every text field of every row; each field clears it, fills it and
 * hands it to setText before the next clear. Clicks inside the nested grid are forwarded through
 * OnRoleClickListener together with the outer row position.
 */
package com.lantanor.mall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.adapter.vip.MySubUnderAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.entity.vip.MyDirectlyUnderListJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDirectlyUnderListAdapter
        extends BaseQuickRCVAdapter<MyDirectlyUnderListJson.DataBean.ListBean, BaseViewHolder> {

    /**
     * Set through setListener; while it is null, taps in the nested grid do nothing.
     */
    private OnRoleClickListener roleClickListener;

    /** 复用的文本拼接 builder，每次使用前先清空 */
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
    /**
     * Loaded once from the app assets in the constructor and applied to every highlighted number.
     */
    private Typeface typeface;

    public MyDirectlyUnderListAdapter(List<MyDirectlyUnderListJson.DataBean.ListBean> datas, Context context) {
        super(R.layout.recycle_item_my_mall_child, datas);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
    }

    @Override
    protected void convert(BaseViewHolder holder, MyDirectlyUnderListJson.DataBean.ListBean listBean) {
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) holder.getView(R.id.iv_part), listBean.getHeadPortraitUrl());
        holder.setText(R.id.tv_title, listBean.getNickName());
        holder.setImageResource(R.id.iv_role_name, MemberLevelUtils.getMemberLevelIcon(listBean.getRoleId()));
        // The cancel-link button is shown and clickable only when the user is role "13" and the
        // row is "0", or the user is "12" and the row is "0" or "12"; every other combination
        // hides it.
        if ((StringUtils.isEqual(UserManager.getInstance().getRoleId(), "13") && StringUtils.isEqual(listBean.getRoleId(), "0"))
                || (TextUtils.equals("12", UserManager.getInstance().getRoleId())
                && (TextUtils.equals("0", listBean.getRoleId())
                || TextUtils.equals("12", listBean.getRoleId())))) {
            holder.setGone(R.id.tv_cancel_link,true);
            holder.addOnClickListener(R.id.tv_cancel_link);
        }else {
            holder.setGone(R.id.tv_cancel_link,false);
        }
        // Clearing is needed because the builder still holds text from the previous field or the
        // previous row.
        spannableBuilder.clear();
        spannableBuilder.append("最近上线:").append("\t")
                .append(TextUtils.isEmpty(listBean.getLoginTime()) ? "暂无数据" : DateUtils.formatDate(listBean.getLoginTime()));
        holder.setText(R.id.tv_time, spannableBuilder);

        RecyclerView rvSubUnder = holder.getView(R.id.rv_part_right);
        rvSubUnder.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager;
        // A fresh nested adapter is built on every bind and attached below, so data and click
        // listeners of the row a recycled holder showed before do not carry over.
        MySubUnderAdapter subUnderAdapter = new MySubUnderAdapter(null);
        subUnderAdapter.setEnableLoadMore(false);
        // 没有粉丝数据时，按会员等级显示默认数量
        List<RoleEntityBean> list = new ArrayList<>();
        // Without fan data the grid shows four fixed placeholder entries instead of the member's
        // real counts.
        if (ListUtils.isListEmpty(listBean.getFans())) {
            list.add(new RoleEntityBean("金鲸会员","0","0"));
            list.add(new RoleEntityBean("金鲸会员","0","0"));
            list.add(new RoleEntityBean("黑鲸会员","0","12"));
            list.add(new RoleEntityBean("紫鲸会员","0","13"));
            //如果用户是紫鲸，则去掉最后一个数据
            if (StringUtils.isSame("13",UserManager.getInstance().getRoleId())) {
                // subList drops the last entry, so a role "13" user sees three placeholders
                // instead of four.
                list = list.subList(0,list.size()-1);
            }
            // The span count matches the entry count, 4 columns for four placeholders and 3 after
            // trimming, so the placeholders sit in a single row.
            layoutManager= new GridLayoutManager(mContext, list.size()==4?4:3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvSubUnder.setLayoutManager(layoutManager);
            subUnderAdapter.setNewData(list);
        } else {
            list.addAll(listBean.getFans());
            //如果用户是紫鲸，则去掉最后一个数据
            if (StringUtils.isSame("13",UserManager.getInstance().getRoleId())) {
                // The same trim applies to real fan data, e.g. four fans become three for a role
                // "13" user.
                list = list.subList(0,list.size()-1);
            }
            // One column per entry keeps all real fan counts on a single row.
            layoutManager= new GridLayoutManager(mContext, list.size());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvSubUnder.setLayoutManager(layoutManager);
            subUnderAdapter.setNewData(list);
            // Only role "12" users get click handling on real fan data; the placeholder grid never
            // gets a listener.
            if (StringUtils.isSame(UserManager.getInstance().getRoleId(),"12")) {
                subUnderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (roleClickListener != null) {
                            // getAdapterPosition is read at tap time, so it reports the outer
                            // row's current position, paired with the roleId of the tapped nested
                            // entry.
                            roleClickListener.onRoleClick(holder.getAdapterPosition(),subUnderAdapter.getData().get(position).getRoleId());
                        }
                    }
                });
            }
        }

        // Attaches the new adapter to the nested list, replacing whatever adapter the recycled
        // view held.
        subUnderAdapter.bindToRecyclerView(rvSubUnder);

        int start;
        int end;
        spannableBuilder.clear();
        spannableBuilder.append("拉新 ");
        // start and end bracket only the number, so the red color and typeface spans cover it
        // alone; "拉新 " has length 3, so a value "25" gives start 3 and end 5.
        start = spannableBuilder.length();
        spannableBuilder.append(listBean.getPullNewNumber());
        end = spannableBuilder.length();
        spannableBuilder.append(" 人");
        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new CustomTypefaceSpan(spannableBuilder.toString(), typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rows with role "0" show a sales count, all others a purchase count, each number
        // highlighted the same way as the new-member count.
        if (StringUtils.isSame(listBean.getRoleId(), "0")) {
            // The tabs separate the second counter from the first on the same line, and start is
            // measured after them so the tabs stay unstyled.
            spannableBuilder.append("\t\t销售 ");
            start = spannableBuilder.length();
            spannableBuilder.append(StringUtils.formatNumber(listBean.getSaleNumber()));
            end = spannableBuilder.length();
            spannableBuilder.append(" 单");
            spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.setSpan(new CustomTypefaceSpan(spannableBuilder.toString(), typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableBuilder.append("\t\t购买 ");
            start =spannableBuilder.length();
            spannableBuilder.append(StringUtils.formatNumber(listBean.getBuyNumber()));
            end = spannableBuilder.length();
            spannableBuilder.append(" 单");
            spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.setSpan(new CustomTypefaceSpan(spannableBuilder.toString(), typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(R.id.tv_buy_price, spannableBuilder);
        spannableBuilder.clear();
        // Growth value is formatted with formatValue and added without any span.
        spannableBuilder.append("成长值：").append(StringUtils.formatValue(listBean.getGrowthValue()));
        holder.setText(R.id.tv_income_price, spannableBuilder);
        //黑鲸会员显示库存
        if (StringUtils.isEqual(listBean.getRoleId(), "12")) {
            holder.setGone(R.id.tv_inventory, true);
            spannableBuilder.clear();
            spannableBuilder.append("库存：").append(StringUtils.formatNumber(listBean.getStocks()));
            holder.setText(R.id.tv_inventory, spannableBuilder);
        } else {
            holder.setGone(R.id.tv_inventory, false);
        }
    }

    /**
     * Receives the outer row position and the roleId of the tapped entry in the nested grid.
     */
    public interface OnRoleClickListener {
        void onRoleClick(int position, String roleId);
    }

    public void setListener(OnRoleClickListener roleClickListener) {
        this.roleClickListener = roleClickListener;
    }
}
