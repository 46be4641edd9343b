/*
 * Binds home-screen menu entries held in DownloadInfo objects. Each cell gets an equal share of
 * the screen width, its title is colored from the item or a default, and its icon comes from a
 * drawable resource or from a URL loaded by Glide.
 */
package com.lantanor.mall.adapter.listview;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.model.DownloadInfo;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

import java.util.List;

public class HomeGridMenuAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {
  public HomeGridMenuAdapter(List<DownloadInfo> items) {
    super(R.layout.item_home_grid_menu, items);
  }

  @Override
  protected void convert(BaseViewHolder helper, DownloadInfo item) {
    int count = getItemCount();
    LinearLayout container = helper.getView(R.id.layout_container);
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
    // The divisor is capped at five, so with more than five items each cell keeps the five-item
    // width: on a 1080 px screen, 3 items give 360 px each and 8 items give 216 px each.
    params.width = ScreenUtils.getScreenWidth(mContext) / Math.min(count, 5);
    container.setLayoutParams(params);

    helper.setText(R.id.tv_title, item.getName());
    if (!TextUtils.isEmpty(item.getFilePath())) {
      // The file path string is used as a color string; Color.parseColor throws
      // IllegalArgumentException for any string it cannot parse.
      helper.setTextColor(R.id.tv_title, Color.parseColor(item.getFilePath()));
    } else {
      helper.setTextColor(R.id.tv_title, ColorUtils.getColor(mContext, R.color.color_333333));
    }
    if (TextUtils.isEmpty(item.getUrl())) {
      // With no URL, getVersion supplies the drawable resource id for the icon.
      helper.setImageResource(R.id.img_icon, item.getVersion());
    } else {
      if (item.getUrl().endsWith(".gif")) {
        // GIFs are loaded as animations and skip the fixed 42 dp square sizing and center crop
        // applied to still images below.
        Glide.with(mContext).asGif().load(item.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((AppCompatImageView) helper.getView(R.id.img_icon));
      } else {
        Glide.with(mContext).load(item.getUrl()).override(ScreenUtils.dpToPxInt(mContext, 42), ScreenUtils.dpToPxInt(mContext, 42)).centerCrop().into((AppCompatImageView) helper.getView(R.id.img_icon));
      }
    }
  }
}
