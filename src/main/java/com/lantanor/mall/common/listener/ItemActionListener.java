/*
 * Callback through which a list reports, by position, that an item was selected, removed or
 * changed.
 */
package com.lantanor.mall.common.listener;

/**
 * 列表操作接口
 */
public interface ItemActionListener {

    void onItemSelected(int position);

    void onItemRemoved(int position);

    void onItemChanged(int position);

}
