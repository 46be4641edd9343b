/*
 * Expands a SKU map keyed by ";"-joined attribute values so that each subset of a key also maps to
 * a model. normalizeSkuMap splits every key, and buildCombinations turns it into all subsets
 * smaller than the whole, using bit masks from buildCombinationMasks. mergeSku then folds each
 * subset into the new map, summing stock, and the full key is put back with its original model.
 */
package com.lantanor.mall.common.util;

import android.text.TextUtils;

import com.melrovel.library.util.BigDecimalUtils;
import com.lantanor.mall.entity.goods.sku.BaseSkuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : Sku辅助类
 * </pre>
 */

public class SkuUtils {


    private static void mergeSku(HashMap<String, BaseSkuModel> skuMap,
                                 ArrayList<String> keyList,
                                 BaseSkuModel skuModel) {
        // When several SKUs share a subset, the last one merged wins for id, prices, picture and
        // value, while stock is added up. Example: "a;b" with stock 2 and "a;c" with stock 3 give
        // "a" a stock of 5.
        String key = TextUtils.join(";", keyList);
        if (skuMap.keySet().contains(key)) {
            skuMap.get(key).setSkuId(skuModel.getSkuId());
            skuMap.get(key).setOldPrice(skuModel.getOldPrice());
            skuMap.get(key).setPrice(skuModel.getPrice());
            skuMap.get(key).setPic(skuModel.getPic());
            skuMap.get(key).setValue(skuModel.getValue());
            skuMap.get(key).setStock(BigDecimalUtils.addStrings(skuMap.get(key).getStock(), skuModel.getStock()));

        } else {
            // A new model is created for a subset seen for the first time, so later merges do not
            // change the input SKU.
            skuMap.put(key, new BaseSkuModel(skuModel.getSkuId(), skuModel.getPrice(), skuModel.getOldPrice(),
                    skuModel.getPic(), skuModel.getStock(), skuModel.getValue()));
        }
    }

    private static ArrayList<ArrayList<String>> buildCombinations(String[] arr) {

        if (arr == null || arr.length <= 0) {
            return null;
        }

        int length = arr.length;

        ArrayList<ArrayList<String>> keyList = new ArrayList<>();
        // k runs from 1 to length - 1, so the empty set and the full key are left out, and a
        // single-value key yields no subsets.
        for (int k = 1; k < length; k++) {
            ArrayList<Integer[]> combinationsKeyList = buildCombinationMasks(length, k);

            for (int i = 0; i < combinationsKeyList.size(); i++) {
                Integer[] mask = combinationsKeyList.get(i);
                ArrayList<String> keys = new ArrayList<>();
                for (int j = 0; j < mask.length; j++) {
                    if (mask[j] == 1) {
                        keys.add(arr[j]);
                    }
                }
                keyList.add(keys);
            }
        }

        return keyList;
    }

    private static ArrayList<Integer[]> buildCombinationMasks(int n, int r) {

        if (r <= 0) {
            return new ArrayList<>();
        }

        ArrayList<Integer[]> list = new ArrayList<>();
        Integer[] mask = new Integer[n];
        int i;

        for (i = 0; i < n; i++) { // 设置初始值
            mask[i] = (i < r) ? 1 : 0;
        }

        list.add(mask.clone());

        boolean tag = true; // Last sequence tag
        while (tag) {
            int sum = 0;

            for (i = 0; i < n - 1; ++i) {
                // Moves the first "1 0" to "0 1" and packs the 1s before it to the left. For n=3
                // and r=2 this produces 110, 101 and 011 in that order.
                if (mask[i] == 1 && mask[i + 1] == 0) { //找到 1 0
                    for (int j = 0; j < i; j++) { //移到最左边
                        mask[j] = (j < sum) ? 1 : 0;
                    }
                    mask[i] = 0;
                    mask[i + 1] = 1;        //1 0 -> 0 1
                    Integer[] combination = mask.clone();
                    list.add(combination);

                    String maskText = TextUtils.join("", combination);
                    maskText = maskText.substring(n - r);

                    // 最后 r 位全为 1 时结束
                    tag = maskText.contains("0");
                    break;
                }
                if (mask[i] == 1) {
                    ++sum;
                }
            }
        }
        return list;
    }

    public static Map<String, BaseSkuModel> normalizeSkuMap(Map<String, BaseSkuModel> skuMap) {
        HashMap<String, BaseSkuModel> newSkuMap = new HashMap<>();

        for (String skuIndex : skuMap.keySet()) {
            BaseSkuModel skuModel = skuMap.get(skuIndex);
            String[] skuIndexItem = skuIndex.split(";");
            ArrayList<ArrayList<String>> keyList = buildCombinations(skuIndexItem);
            for (int k = 0; k < keyList.size(); k++) {
                mergeSku(newSkuMap, keyList.get(k), skuModel);
            }
            // The full key maps to the input model itself, not a copy, and it is put after all of
            // its subsets.
            newSkuMap.put(TextUtils.join(";", skuIndexItem), skuModel);
        }

        return newSkuMap;
    }
}
