/*
 * Response model on BaseResult with no fields of its own and an empty nested data class.
 */
package com.lantanor.mall.entity.goods.search;

import com.melrovel.library.model.BaseResult;

public class SearchHistoryJson extends BaseResult {

    public static class SearchHistoryData {
    }
}
