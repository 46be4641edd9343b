/*
 * Lists bank names and filters them by a substring, highlighting the matched part in red. allData
 * keeps every item ever given through the constructor or addData. The filter searches that list on
 * a worker thread and then swaps the displayed data for the matches. The keyword is stored when
 * the results are published and read by convert for the highlight.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.user.wallet.BankCardJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BankAdapter extends BaseQuickAdapter<BankCardJson.BankCardData, BaseViewHolder>
    implements Filterable {

  /**
   * The latest filter result; it is also handed to setNewData as the displayed list.
   */
  private List<BankCardJson.BankCardData> filteredData = new ArrayList<>();
  /**
   * Master copy searched by the filter; setNewData calls from the filter never change it.
   */
  private List<BankCardJson.BankCardData> allData = new ArrayList<>();
  /**
   * The keyword of the last published filter result, or null before any filtering.
   */
  private String keyword;

  public BankAdapter(List<BankCardJson.BankCardData> data) {
    super(R.layout.item_bank, data);
    // A null list leaves the master copy empty.
    if (null != data) {
      allData.addAll(data);
    }
  }

  @Override
  public void addData(Collection<? extends BankCardJson.BankCardData> newData) {
    super.addData(newData);
    // Keeps the master copy in step, so later filtering can find appended items.
    allData.addAll(newData);
  }

  @Override
  protected void convert(BaseViewHolder helper, BankCardJson.BankCardData item) {
    // The last row hides its divider; every other row shows it.
    if (helper.getAdapterPosition() == getData().size() - 1) {
      helper.setGone(R.id.divider_view, false);
    } else {
      helper.setGone(R.id.divider_view, true);
    }

    if (TextUtils.isEmpty(keyword)) {
      helper.setText(R.id.tv_bank_name, item.getBankName());
    } else {
      // Only the first occurrence is highlighted. For a six-character name with a two-character
      // keyword at index 3, the span covers [3, 5).
      int start = item.getBankName().indexOf(keyword);
      int end = start + keyword.length();
      SpannableStringBuilder style = new SpannableStringBuilder(item.getBankName());
      style.setSpan(
          new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_FF0000)),
          start,
          end,
          Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      helper.setText(R.id.tv_bank_name, style);
    }
  }

  @Override
  public android.widget.Filter getFilter() {
    Filter filter = new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // performFiltering runs on a worker thread. The keyword field is set later on the UI
        // thread, in publishResults, and read in convert.
        String keyword = constraint.toString();

        if (TextUtils.isEmpty(keyword)) {
          // An empty keyword copies the whole master list, so clearing the search shows every item
          // again.
          filteredData = new ArrayList<>(allData);
        } else {
          List<BankCardJson.BankCardData> resultList = new ArrayList<>();
          // search the full list so that shortening the keyword finds all matches again
          for (BankCardJson.BankCardData data : allData) {
            if (data.getBankName().contains(keyword)) {
              resultList.add(data);
            }
          }
          filteredData = resultList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredData;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Publishes results.values together with the keyword it was built for.
        keyword = constraint.toString();
        // Replaces the displayed list with the filtered one and leaves allData untouched.
        setNewData((List<BankCardJson.BankCardData>) results.values);
      }
    };

    return filter;
  }
}
