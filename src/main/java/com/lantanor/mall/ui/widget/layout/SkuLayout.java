/*
 * Builds a SKU picker from a product's SKU list. setSkuData clones the SKUs and parseSkus turns
 * each "name:value;name:value" properties string into per-attribute value lists and an in-stock
 * map keyed by the joined values. The layout then adds one title and one wrapping row of
 * SkuItemView buttons per attribute, followed by a quantity label, a NumCounterLayout and a bottom
 * spacer. A click on a value goes through SkuItemClickListener to selectAttribute, which updates
 * selectedAttributes and then runs resetItemStates, refreshItemStates and markSelectedItems in
 * that order, so values with no stocked combination are disabled and the chosen ones are
 * highlighted. Selection changes are reported to the SkuSelectListener, and counter events are
 * relayed to a separate ItemActionListener.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lantanor.mall.R;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.common.listener.SkuSelectListener;
import com.lantanor.mall.common.util.SkuUtils;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.BaseSkuModel;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.lantanor.mall.ui.widget.nav.NumCounterLayout;
import com.lantanor.mall.ui.widget.textview.SkuItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * SKU选择布局（带商品数量加减按钮）
 */
public class SkuLayout extends LinearLayout implements ItemActionListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 组件到组件的距离、组件到父布局顶部的距离
     */
    private final int verticalSpacing;
    /**
     * 组件与组件之间、组件与父布局两边的距离
     */
    private final int horizontalSpacing;
    /**
     * 属性间的距离
     */
    private final int sectionMargin;
    /**
     * 第一个属性与父布局顶部的距离
     */
    private final int firstMargin;
    /**
     * SKU属性列表视图
     */
    private final Map<String, AutoLineFeedLayout> attributeViews = new LinkedHashMap<>();
    /**
     * 用户选择的SKU属性列表
     */
    private final List<SkuAttribute> selectedAttributes = new LinkedList<>();
    /**
     * SKU属性对应属性值列表
     */
    private final Map<String, List<String>> attributeValues = new LinkedHashMap<>();
    /**
     * 商品数量加减按钮布局
     */
    private NumCounterLayout cartDialogCounter;
    /**
     * 商品SKU信息列表（传入SKU的克隆）
     */
    private final List<GoodsDetailJson.GoodsSku> goodsSkus = new ArrayList<>();
    /**
     * 商品SKU信息Map，key：SKU属性值以分号拼接的字符串，value：对应的库存对象
     */
    private final Map<String, BaseSkuModel> skuMap = new HashMap<>();
    /**
     * 由skuMap整理得到的SKU信息Map，用于判断单个属性值是否可选
     */
    private final Map<String, BaseSkuModel> availableSkuMap = new HashMap<>();
    /**
     * "数量“提示文本视图
     */
    private AppCompatTextView numTextView;
    /**
     * 仓库提示文本视图
     */
    private AppCompatTextView tvWareHouse;
    /**
     * “当前选中商品属性值信息”通知器（监听属性选中状态变化）
     */
    private SkuSelectListener skuListener;
    /**
     * 数据计数变化监听器
     */
    private ItemActionListener countChangeListener;
    /**
     * 直接仓库名称
     */
    private List<String> directWareHouseNames = new ArrayList<>();
    /**
     * 是否为新人商品
     */
    private boolean newerGoods = false;

    public SkuLayout(Context context) {
        this(context, null);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Spacing is converted from dp to whole pixels once, here, and every row added later reuses
     * these values, so they follow the density of the context passed in.
     */
    public SkuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks the children in the order they are added: attribute title,
        // its value row, the next title, and so on, then the quantity views.
        this.setOrientation(VERTICAL);
        this.context = context;
        // 初始化距离常量
        sectionMargin = ScreenUtils.dpToPxInt(context, 25);
        firstMargin = ScreenUtils.dpToPxInt(context, 15);
        verticalSpacing = ScreenUtils.dpToPxInt(context, 12);
        horizontalSpacing = ScreenUtils.dpToPxInt(context, 10);
    }

    /**
     * 添加商品（SKU）属性显示视图（包括属性名和属性值）
     * @param attributeIndex 属性索引位置
     * @param attributeName 属性名称
     * @param values 属性值列表
     * @return 该属性值列表的SKUItemView视图组
     */
    private AutoLineFeedLayout addAttributeRow(int attributeIndex, String attributeName, List<String> values) {
        // 初始化属性名视图
        AppCompatTextView attributeNameView = new AppCompatTextView(context);
        attributeNameView.setTextColor(ContextCompat.getColor(context, R.color.sku_title_text));
        attributeNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 字体大小
        attributeNameView.getPaint().setFakeBoldText(true); // 字体样式（粗体）
        attributeNameView.setIncludeFontPadding(false); // 去除顶部和底部的间距
        attributeNameView.setText(attributeName); // 属性名
        // The attribute titled exactly 仓库 keeps its title view in tvWareHouse for getTvWareHouse;
        // the field is not cleared when later data lacks that attribute.
        if (TextUtils.equals("仓库", attributeName)) {
            tvWareHouse = attributeNameView;
        }
        // 将属性名显示视图添加到父布局
        LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // getChildCount is zero only for the first title added after removeAllViews, so that title
        // gets firstMargin (15dp) and every later title gets sectionMargin (25dp).
        nameParams.topMargin = 0 == getChildCount() ? firstMargin : sectionMargin;

        addView(attributeNameView, nameParams);
        // 初始化该属性的属性值的布局
        AutoLineFeedLayout layout = new AutoLineFeedLayout(context); // 自动换到下一行的布局控件（AutoLineFeedLayout）
        // 设置子视图之间的垂直边距和水平边距
        layout.setSpacing(verticalSpacing, horizontalSpacing);
        
        // 设置属性值显示视图的布局参数
        LayoutParams valuesParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The value row sits 12dp below its title and spans the full width, so AutoLineFeedLayout
        // has a fixed width to wrap buttons onto new lines.
        valuesParams.topMargin = verticalSpacing;

        // 遍历该属性的属性值列表
        int skuItemPos = 0;
        // Values are added in list order, so skuItemPos equals each button's child index in the
        // row and is handed to its listener as the value position.
        for (String itemValue : values) {
            // 初始化SKUItem视图
            SkuItemView itemView = new SkuItemView(getContext());
            itemView.setText(itemValue); // 设置该属性值内容（属性值）

            // 设置当前SKU值被点击的监听器
            itemView.setOnClickListener(new SkuItemClickListener(attributeIndex, itemView, skuItemPos));

            // 将当前子视图（SKUItem）添加到其父布局当中
            layout.addView(itemView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            skuItemPos++;
        }
        // 将包含属性值的父视图添加到当前父布局当中
        addView(layout, valuesParams);
        // The caller stores this row in attributeViews under the attribute name; the reset,
        // refresh and mark passes find value buttons only through that map.
        return layout;
    }

    /**
     * 重置所有SKU属性值SKUItem的状态（取消选中并禁用）
     */
    private void resetItemStates() {
        // 遍历所有属性
        for (Map.Entry<String, AutoLineFeedLayout> entry : attributeViews.entrySet()) {
            // 获取当前属性值对应的父布局
            AutoLineFeedLayout attrLayout = entry.getValue();
            // 遍历当前属性父布局中的所有属性值视图
            for (int i = 0; i < attrLayout.getChildCount(); i++) {
                // 当前属性值
                SkuItemView itemView = (SkuItemView) attrLayout.getChildAt(i);
                // 所有属性值处理成“未选中、不可选中”状态
                itemView.setSelected(false);
                // Everything starts out disabled here; refreshItemStates then re-enables the
                // values that still lead to a stocked SKU, so running this without that pass
                // leaves the whole picker unclickable.
                itemView.setEnabled(false);
            }
        }
    }

    /**
     * 点击SKU属性值的点击事件的监听器
     */
    private class SkuItemClickListener implements View.OnClickListener {
        /**
         * 属性在属性列表中的索引位置
         */
        private int attributeIndex;
        /**
         * 属性值视图
         */
        private SkuItemView itemView;
        /**
         * 属性值在属性内的位置索引
         */
        private int valuePosition;

        /**
         * 构造方法
         * @param attributeIndex 属性在属性列表中的索引位置
         * @param itemView 属性值视图
         * @param valuePosition 属性值在属性内的位置索引
         */
        SkuItemClickListener(int attributeIndex, SkuItemView itemView, int valuePosition) {
            // Each button gets its own listener holding indexes fixed when its row was built;
            // attributeIndex addresses selectedAttributes, which setSkuData fills with one entry
            // per attribute in row order.
            this.attributeIndex = attributeIndex;
            this.itemView = itemView;
            this.valuePosition = valuePosition;
        }

        /**
         * The clicked view passed in is not used; the stored itemView is the same button this
         * listener was set on.
         */
        @Override
        public void onClick(View v) {
            // 点击SKU属性值
            selectAttribute(attributeIndex, itemView, valuePosition);
        }
    }

    /**
     * 解析并封装所有的SKU信息
     * @param goodsSkus 设置的SKU信息
     */
    private void parseSkus(List<GoodsDetailJson.GoodsSku> goodsSkus) {
        // 先清空属性值列表
        attributeValues.clear();
        // 封装了SKU属性值的List集合（用于辅助生成SKU数据Map）
        List<String> valueList = new ArrayList<>();
        // 遍历所设置的SKU商品信息
        for (GoodsDetailJson.GoodsSku sku : goodsSkus) {
            // 如果该SKU商品属性为空，则忽略
            if (StringUtils.isEmpty(sku.getProperties())) continue;
            // 初始化该SKU商品的属性结构列表
            if (null == sku.getTempSkuAttributes()) {
                // An attribute list is created only when the SKU has none, and it is never cleared
                // here, so parsing appends to whatever list the SKU object already holds.
                sku.setTempSkuAttributes(new ArrayList<>());
            }
            // 处理SKU（商品属性）列表的数据格式
            String properties = sku.getProperties().replace("：", ":").replace("；", ";");
            // 以分号为分隔符分割每个分组
            String[] groups = properties.split(";");
            // 清空上次SKU值列表
            valueList.clear();
            // 设置位置变量
            int pos = 0;
            // 遍历每个SKU分组（如：["颜色":"白色", "尺码":"XL"]）
            for (String group : groups) {
                // Full-width colon and semicolon were turned into ASCII above, so "颜色：红；尺码：M"
                // splits into "颜色:红" and "尺码:M"; an empty group, such as one from a doubled
                // semicolon, is skipped.
                if (StringUtils.isEmpty(group)) continue;
                // 以冒号分隔符分割
                String[] kv = group.split(":");
                // 只处理“属性名:属性值”格式的分组
                if (ListUtils.getArrayLength(kv) == 2) {
                    // 获取当前SKU属性名
                    String key = kv[0];
                    // 获取当前SKU值
                    String value = kv[1];
                    // 仓库名称
                    if (TextUtils.equals("仓库", key) && null != sku.getRepositoryType() && sku.getRepositoryType() == 4) {
                        // Warehouse values are collected only from SKUs whose repository type is
                        // 4, once each in first-seen order across all SKUs; setSkuData clears this
                        // list before parsing.
                        if (!directWareHouseNames.contains(value)) {
                            directWareHouseNames.add(value);
                        }
                    }
                    // 添加当前SKU值
                    valueList.add(value);
                    // Groups that do not split into exactly two parts, such as "尺码:" or "a:b:c",
                    // never get here, so they add no value and take no position; for "颜色:红;尺码:M"
                    // the attributes get positions 0 and 1.
                    sku.getTempSkuAttributes().add(new SkuAttribute(key, value, pos++));
                    // 添加属性名到SKU属性列表
                    if (!attributeValues.containsKey(key)) {
                        // attributeValues keeps insertion order, so attributes appear in the order
                        // first met across all SKUs, sold-out ones included; that order becomes
                        // the row order and the index order used by selectedAttributes and
                        // refreshItemStates.
                        attributeValues.put(key, new LinkedList<>());
                    }
                    // 添加属性值到该属性的SKU值列表
                    if (!attributeValues.get(key).contains(value)) {
                        // Each value is kept once per attribute in first-seen order, which is the
                        // order of its buttons in the row.
                        attributeValues.get(key).add(value);
                    }
                }
            }
            // 将该SKU组合信息（得到的SKU字符串）作为key，与之对应的SKU商品作为值
            if (!StringUtils.isEqual(sku.getStocks(), "0")) {
                // Only SKUs with stock enter the map, so sold-out combinations stay disabled.
                // The key joins this SKU's values in parse order with ";", e.g. "白色;XL".
                // refreshItemStates builds its lookup keys in attribute order, so lookups match
                // only while every SKU lists its attributes in that order.
                skuMap.put(StringUtils.join(valueList, ";"),
                        new BaseSkuModel(sku.getSkuId(), sku.getPrice(), sku.getOriPrice(), sku.getPic(), sku.getStocks(), sku.getSkuName()));
            }
        }
    }

    /**
     * 返回指定两个SKU属性的属性名和值是否相同
     * @param a 比较对象一
     * @param b 比较对象二
     * @return 返回两个属性差异对比结果
     */
    private boolean isSameAttribute(SkuAttribute a, SkuAttribute b) {
        // Compares key and value text only; valuePos is ignored, so an attribute rebuilt with a
        // different position still matches.
        return a.getKey().equals(b.getKey()) && a.getValue().equals(b.getValue());
    }

    /**
     * 是否已经选中全部的SKU属性值
     * @return 是否已经选中全部的SKU属性值结果
     */
    private boolean isAllAttributesSelected() {
        // An empty selectedAttributes counts as fully selected, because no entry has an empty
        // value; after setSkuData the list holds one entry per attribute, empty unless a SKU was
        // preselected.
        for (SkuAttribute selectedAttribute : selectedAttributes) {
            if (StringUtils.isEmpty(selectedAttribute.getValue())) return false;
        }
        return true;
    }

    /**
     * 是否已经选中任意一个SKU属性值
     * @return 是否已经选中任意一个SKU属性值结果
     */
    private boolean hasAnySelectedAttribute() {
        // Returns false for an empty list; one non-empty value is enough, so colour chosen and
        // size blank gives true.
        for (SkuAttribute selectedAttribute : selectedAttributes) {
            if (!StringUtils.isEmpty(selectedAttribute.getValue())) return true;
        }
        return false;
    }

    /**
     * 选中SKU属性值
     * @param attributeIndex 点击属性值的属性索引位置
     * @param itemView 点击属性值的显示视图
     * @param valuePosition 点击属性值的在其属性中的索引位置
     */
    private void selectAttribute(int attributeIndex, SkuItemView itemView, int valuePosition) {
        // 获取当前点击SKU属性值的视图的选中状态
        boolean isClickSelected = !itemView.isSelected();
        
        // 封装当前点击的SKU属性值
        SkuAttribute selectedAttr = new SkuAttribute();
        // A click on an unselected value selects it and a click on a selected value clears that
        // attribute, so isClickSelected is the state after the click. The key comes from the
        // existing entry at attributeIndex, and the value is the button's trimmed text.
        selectedAttr.setKey(selectedAttributes.get(attributeIndex).getKey());
        selectedAttr.setValue(StringUtils.trim(itemView.getText()));
        selectedAttr.setValuePos(valuePosition);

        // 如果该SKU属性值是“被点击选中”状态
        if (isClickSelected) {
            // 设置该属性名称和该属性值为点击状态
            selectedAttributes.set(attributeIndex, selectedAttr);
        }
        // 如果该SKU属性值是“被点击取消选中”状态
        else {
            // 设置该属性的值为空值
            selectedAttributes.get(attributeIndex).setValue("");
        }
        
        // 重置所有属性值的状态
        resetItemStates();
        // 判断当前哪些属性值是可被点击的（即当前未被选中的属性值列表中，哪些属性值是被禁选的）
        refreshItemStates();
        // 标记所有被点击选中的属性值
        markSelectedItems();
        
        // 如果所设置的SKU选中监听器为null，该属性值被点击时将不执行回调监听
        if (null == skuListener) return;
        
        // 如果全部的SKU属性值都被选中
        if (isAllAttributesSelected()) {
            // 执行回调方法
            skuListener.onSkuChanged(getSelectedSku(), selectedAttributes);
        }
        // 如果未全部选中
        else {
            // 如果该SKU属性值被点击选中
            if (isClickSelected) {
                // Reached only while some attribute is still empty; choosing the last missing
                // value reports through onSkuChanged instead, where the SKU is null when no SKU's
                // attribute list matches the selection position by position.
                skuListener.onAttributeSelected(selectedAttr, selectedAttributes);
            }
            // 如果该SKU属性值被点击取消选中
            else {
                // selectedAttr carries the cleared value's key and text, while the list entry for
                // that attribute now holds an empty value.
                skuListener.onAttributeDeselected(selectedAttr, selectedAttributes);
            }
        }
    }

    /**
     * 刷新所有SKU属性值的禁用状态
     */
    private void refreshItemStates() {
        // Must run after resetItemStates, which has just disabled every value, and before
        // markSelectedItems, which paints the chosen values over the colours set here.
        boolean hasSelected = hasAnySelectedAttribute();
        // 遍历所有属性
        for (Map.Entry<String, AutoLineFeedLayout> entry : attributeViews.entrySet()) {
            // 获取当前属性的父布局
            AutoLineFeedLayout attrLayout = entry.getValue();
            // 获取当前属性名
            String key = entry.getKey();
            // 遍历当前属性下的所有属性值
            for (int i = 0; i < attrLayout.getChildCount(); i++) {
                // 获取当前属性值
                SkuItemView itemView = (SkuItemView) attrLayout.getChildAt(i);
                // 没有任何属性值被选中时，只根据availableSkuMap判断该属性值是否可选
                if (!hasSelected) {
                    // With nothing chosen, a value is enabled when availableSkuMap, built by
                    // SkuUtils.normalizeSkuMap from the in-stock skuMap, has a key equal to that
                    // single value.
                    itemView.setEnabled(availableSkuMap.containsKey(itemView.getSkuItemValue()));
                    itemView.setTextColor(itemView.isEnabled() ? ColorUtils.getColor(context, R.color.sku_item_text_enabled) : ColorUtils.getColor(context, R.color.sku_item_text_disabled));
                    // Enabled and disabled values share the same outline background and differ
                    // only in text colour; the selected look is applied later by
                    // markSelectedItems.
                    itemView.setBackgroundResource(R.drawable.shape_bg_cor2_str05_ccc);
                }
                // 如果有选中的SKU属性值，则用已选属性值与当前属性值的组合判断当前属性值是否可被点击
                else {
                    // 获取该属性在属性Map中的索引位置
                    int keyIndex = new ArrayList<>(attributeValues.keySet()).indexOf(key);
                    // 获取属性数量
                    int attributeCount = attributeValues.keySet().size();
                    // 初始化所有属性值（临时SKU值列表）
                    String[] candidateValues = new String[attributeCount];
                    // 初始化临时SKU值列表
                    for (int j = 0; j < selectedAttributes.size(); j++) {
                        // candidateValues is sized by the number of attributes and filled by index from
                        // selectedAttributes. Both must follow the same attribute order, and
                        // selectedAttributes must not be longer than candidateValues.
                        candidateValues[j] = selectedAttributes.get(j).getValue();
                    }
                    // 用当前属性值替换该属性的已选值
                    candidateValues[keyIndex] = itemView.getSkuItemValue();

                    // Example with colour and size, colour 红 chosen and size empty: for size
                    // button M, candidateValues becomes [红, M] and the key is 红;M; for colour
                    // button 蓝 it becomes [蓝, ""], the empty slot is skipped and the key is 蓝.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    for (int k = 0; k < attributeCount; k++) {
                        if (TextUtils.isEmpty(candidateValues[k])) continue;
                        builder.append(candidateValues[k]).append(";");
                    }
                    String sku = builder.toString();
                    // Drops the separator added after the last value; the button's own value is
                    // always placed in candidateValues, so at least one value and separator are
                    // present whenever that value is non-empty.
                    sku = sku.substring(0, builder.length() - 1);
                    // 如果该属性值组合存在于skuMap中，则当前属性值设为可点击（可选中）
                    if (skuMap.containsKey("" + sku)) {
                        // In both callers resetItemStates has just disabled every value, so this
                        // branch styles each value whose combination is in stock.
                        if (!itemView.isEnabled()) {
                            itemView.setTextColor(ColorUtils.getColor(context, R.color.sku_item_text_enabled));
                            itemView.setBackgroundResource(R.drawable.shape_bg_cor2_str05_ccc);
                        }
                        itemView.setEnabled(true);
                    }else {
                        // There is no exact match. If the key holds fewer values than there are
                        // attributes, the selection is partial and the key is looked up in
                        // availableSkuMap, which holds every partial combination. A full combination
                        // missing from skuMap is disabled.
                        String[] skuValues = sku.split(";");
                        // 如果当前选中的SKU值数量小于全部的SKU属性数量
                        if (skuValues.length < selectedAttributes.size()) {
                            // 根据availableSkuMap判断当前属性值与已选属性值的组合是否可选
                            itemView.setEnabled(availableSkuMap.containsKey(sku));
                            // For 蓝 in the example the key has one value against two attribute
                            // entries, so whether it is enabled depends on availableSkuMap holding
                            // 蓝.
                            itemView.setTextColor(itemView.isEnabled() ? ColorUtils.getColor(context, R.color.sku_item_text_enabled) : ColorUtils.getColor(context, R.color.sku_item_text_disabled));
                            itemView.setBackgroundResource(R.drawable.shape_bg_cor2_str05_ccc);
                        }else {
                            // The key names as many values as there are attribute entries and
                            // matches no in-stock SKU, so this value would complete a sold-out or
                            // absent combination.
                            itemView.setEnabled(false);
                            itemView.setBackgroundResource(R.drawable.shape_bg_cor2_str05_ccc);
                            itemView.setTextColor(ColorUtils.getColor(context, R.color.sku_item_text_disabled));
                        }
                    }
                }
            }
        }
    }

    /**
     * 标记（用户点击选中的）SKU属性值
     */
    private void markSelectedItems() {
        // 遍历该商品所有的属性
        for (SkuAttribute attribute : selectedAttributes) {
            // 如果该属性不为空
            if (!StringUtils.isEmpty(attribute.getKey()) && !StringUtils.isEmpty(attribute.getValue())) {
                // 该属性值的父视图
                AutoLineFeedLayout layout = attributeViews.get(attribute.getKey());
                // 如果该属性值的父视图为null，该属性值不做处理（不存在“被选中标记”）
                if (layout == null) continue;
                // 遍历属性值的父视图中属性值列表，寻找是否有用户选中的属性值
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // 获取该属性值的视图
                    SkuItemView skuItemView = (SkuItemView) layout.getChildAt(i);
                    // 如果该属性值是被选中的属性值
                    if (attribute.getValue().equals(StringUtils.trim(skuItemView.getText()))) {
                        // 进行属性值的选中状态标记
                        skuItemView.setSelected(true);
                        // Matches on the button's trimmed text; the selected state, text colour
                        // and selected background override what refreshItemStates set moments
                        // before.
                        skuItemView.setTextColor(ContextCompat.getColor(getContext(), R.color.sku_item_text_selected));
                        skuItemView.setBackgroundResource(R.drawable.shape_bg_cor2_str05_cc3d3d);
                    }
                }
            }
        }
    }

    /**
     * 获取商品数量加减按钮布局
     * @return 商品数量加减按钮布局
     */
    public NumCounterLayout getCartDialogCounter() {
        // Null until the first setSkuData with a non-empty list; each later such call builds a new
        // counter, so a reference kept from before points at a removed view.
        return cartDialogCounter;
    }

    public List<String> getDirectWareHouseName() {
        // Returns the live list rather than a copy; parseSkus refills it, and it is cleared only
        // when setSkuData receives a non-empty list.
        return directWareHouseNames;
    }

    /**
     * 获取“数量”提示文本视图
     * @return “数量”提示文本视图
     */
    public AppCompatTextView getNumTextView() {
        // Like the counter, rebuilt by each setSkuData call with a non-empty list, and null before
        // the first.
        return numTextView;
    }

    public List<SkuAttribute> getSelectedAttributeList() {
        // Returns the internal list itself, one entry per attribute with an empty value for
        // attributes not chosen yet, so a caller's edits change the picker's state.
        return selectedAttributes;
    }

    /**
     * 获取当前被选中的SKU信息
     * @return 当前被选中的SKU信息
     */
    public GoodsDetailJson.GoodsSku getSelectedSku() {
        // 如果未选中全部的SKU属性值，返回null
        if (!isAllAttributesSelected()) return null;
        // Walks the clones in list order and returns the first one whose parsed attributes equal
        // the selection position by position, so each SKU's properties must list attributes in row
        // order to be found.
        for (GoodsDetailJson.GoodsSku sku : goodsSkus) {
            // 获取当前SKU对象的属性列表
            List<SkuAttribute> options = sku.getTempSkuAttributes();
            // A SKU without a parsed attribute list cannot match and is skipped.
            if (null == options) continue;
            int size = options.size();
            // 设置当前属性列表是否是被选中的
            boolean found = true;
            // 遍历当前SKU属性列表与下点击事件选中SKU信息中的属性，对比当前属性信息是否是被选中的属性信息
            for (int i = 0; i < size; i++) {
                // The loop continues past a mismatch; found only records whether every position
                // matched.
                if (!isSameAttribute(options.get(i), selectedAttributes.get(i))) {
                    found = false;
                }
            }
            // 如果找到了，返回当前SKU属性信息封装的SKU对象
            if (found) {
                return sku;
            }
        }
        // 如果未被选中，返回null
        return null;
    }

    public AppCompatTextView getTvWareHouse() {
        // Null until a row titled 仓库 has been built.
        return tvWareHouse;
    }

    /**
     * 设置商品视图中属性的显示处理
     * @param goodsSkus 商品SKU列表
     * @param skuPropId 默认选中的SKU ID
     */
    public void setSkuData(List<GoodsDetailJson.GoodsSku> goodsSkus, String skuPropId) {
        // 清空所有视图
        removeAllViews();
        // 商品SKU列表为空，直接return，不做任何处理
        if (ListUtils.isListEmpty(goodsSkus)) return;
        
        // 清空直接仓库名称
        directWareHouseNames.clear();
        
        // 清空数据列表和数据
        this.goodsSkus.clear();
        // Everything parsed from earlier data is dropped here; for an empty list the early return
        // above leaves these collections as they were, although the views are already removed.
        attributeViews.clear();
        selectedAttributes.clear();
        attributeValues.clear();
        skuMap.clear();
        availableSkuMap.clear();
        
        // 克隆所有的SKU对象
        try {
            for (GoodsDetailJson.GoodsSku goodsSku : goodsSkus) {
                // parseSkus writes attribute lists onto the SKUs it is given, so it receives these
                // clones and not the caller's objects; if cloning throws, the loop stops and only
                // the SKUs cloned so far are used.
                this.goodsSkus.add((GoodsDetailJson.GoodsSku) goodsSku.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // 解析SKU属性（存入skuMap）
        parseSkus(this.goodsSkus);
        // 由skuMap整理出可选属性值
        availableSkuMap.putAll(SkuUtils.normalizeSkuMap(skuMap));

        // 属性索引
        int attributeIndex = 0;
        // 遍历所有属性
        for (Map.Entry<String, List<String>> entry : attributeValues.entrySet()) {
            // 初始化该属性的该属性下所有属性值的视图组
            AutoLineFeedLayout attributeOptionView = addAttributeRow(attributeIndex, entry.getKey(), entry.getValue());
            // 记录用户选中的SKU属性值所在的属性
            selectedAttributes.add(new SkuAttribute(entry.getKey(), "", attributeIndex));
            // 记录该属性下所有属性值的显示视图组
            attributeViews.put(entry.getKey(), attributeOptionView);
            // attributeIndex is both the index given to the row's click listeners and the index of
            // the row's entry in selectedAttributes, which stay aligned because rows and entries
            // are added together here.
            attributeIndex++;
        }
        // 初始化“数量”提示文本视图
        numTextView = new AppCompatTextView(context);
        numTextView.getPaint().setFakeBoldText(true); // 字体样式（粗体）
        numTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(16)); // 字体大小
        numTextView.setTextColor(ContextCompat.getColor(context, R.color.sku_title_text)); // 字体颜色
        numTextView.setText(R.string.sku_quantity_label);// 提示内容

        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = sectionMargin;

        // The quantity label follows the last attribute row, 25dp below it, so it always sits
        // under the whole attribute list.
        addView(numTextView, lp);
        // 添加商品数量加减按钮布局
        cartDialogCounter = new NumCounterLayout(context);
        // A new counter is built on every call, so the flag stored earlier by setNewerGoods is
        // copied onto it here, and this layout becomes its count listener to relay events to
        // countChangeListener.
        cartDialogCounter.setNewerGoods(newerGoods);
        cartDialogCounter.setBackgroundColor(Color.WHITE); // 设置背景色
        cartDialogCounter.setOnCountChangeListener(this); // 设置数量加减按钮监听器

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = verticalSpacing;

        // The counter sits 12dp under the label; a 60dp empty Space is then appended as the last
        // child.
        addView(cartDialogCounter, lp);

        // 添加占位
        addView(new Space(context), new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(context, 60)));

        // 如果该商品只有一个SKU
        if (this.goodsSkus.size() == 1) {
            // 清空用户选择集合
            selectedAttributes.clear();
            // With exactly one SKU its attributes are chosen at once, in that SKU's own order and
            // all with position 0, even if it is out of stock and so absent from skuMap;
            // onSkuChanged fires only if the listener was set before this call.
            if (null != this.goodsSkus.get(0).getTempSkuAttributes())
            for (SkuAttribute attr : this.goodsSkus.get(0).getTempSkuAttributes()) {
                selectedAttributes.add(new SkuAttribute(attr.getKey(), attr.getValue(), 0));
            }
            // 判断是否全部都已经被选择
            if (isAllAttributesSelected()) {
                // 设置了SKU属性发生变化的监听器
                if (null != skuListener) {
                    // 调用属性（SKU）发生变化回调
                    skuListener.onSkuChanged(getSelectedSku(), selectedAttributes);
                }
            }
        }else if (!StringUtils.isEmpty(skuPropId)) { // 如果SKUID不为空
            // Otherwise a given skuId preselects the first SKU with that id; selectedIndex stays
            // -1 when none matches, and the bounds check below treats that as no preselection.
            int i = 0, selectedIndex = -1;
            for (GoodsDetailJson.GoodsSku tempSku : this.goodsSkus) {
                if (skuPropId.equals(tempSku.getSkuId())) {
                    selectedIndex = i;
                    break;
                }
                i++;
            }

            // 找到了对应的SKU时才选中
            if (!ListUtils.isIndexOutOfBounds(this.goodsSkus, selectedIndex)) {
                // 清空用户选择集合
                selectedAttributes.clear();
                int pos = 0;
                // 选中该商品SKU信息的每个属性
                for (SkuAttribute attr : this.goodsSkus.get(selectedIndex).getTempSkuAttributes()) {
                    // Replaces the empty per-attribute entries with this SKU's parsed attributes,
                    // numbered 0, 1, ... in its own order; an unmatched or empty skuPropId keeps
                    // the empty entries.
                    selectedAttributes.add(new SkuAttribute(attr.getKey(), attr.getValue(), pos++));
                }
                // 如果全部属性都以被选择
                if (isAllAttributesSelected()) {
                    // 属性（SKU）发生变化监听器不为空
                    if (null != skuListener) {
                        // 调用属性（SKU）发生变化回调
                        skuListener.onSkuChanged(getSelectedSku(), selectedAttributes);
                    }
                }
            }
        }
        // 重置所有属性值的状态
        resetItemStates();
        // 刷新状态（判断属性值是否为被禁状态）
        refreshItemStates();
        // 标记选中的属性
        markSelectedItems();
    }

    /**
     * 设置购物数量最大限制值
     * @param maxCountStr 购物最大可选数量值
     */
    public void setMaxCount(String maxCountStr) {
        if (null != cartDialogCounter) {
            // Empty text clears the limit by passing null; any other text goes through
            // Integer.parseInt, which throws NumberFormatException for non-numeric text. Before
            // setSkuData there is no counter, and a later setSkuData replaces the counter, so the
            // limit is not carried over.
            cartDialogCounter.setMaxCount(TextUtils.isEmpty(maxCountStr) ? null : Integer.parseInt(maxCountStr));
        }
    }

    /**
     * 设置购物数量最小值限制
     * @param minCountStr 购物最小可选数量值
     */
    public void setMinCount(String minCountStr) {
        if (null != cartDialogCounter) {
            // Same rule as setMaxCount for the lower bound: empty text sends null, and the value
            // is lost when setSkuData builds a new counter.
            cartDialogCounter.setMinCount(TextUtils.isEmpty(minCountStr) ? null : Integer.parseInt(minCountStr));
        }
    }

    public void setNewerGoods(boolean newerGoods) {
        this.newerGoods = newerGoods;
        // The flag is also kept in the field so that counters built by later setSkuData calls
        // receive it.
        if (null != cartDialogCounter) {
            this.cartDialogCounter.setNewerGoods(newerGoods);
        }
    }

    /**
     * 设置数据计数变化监视器
     * @param listener 数据计数变化监视器
     */
    public void setOnCountChangeListener(ItemActionListener listener) {
        // Read when each counter event arrives, so it can be set before or after setSkuData.
        this.countChangeListener = listener;
    }

    /**
     * 设置属性发生变化的监听器
     * @param listener 属性发生变化的监听器
     */
    public void setOnSkuListener(SkuSelectListener listener) {
        // Read on each click and at the end of setSkuData; it must be set before setSkuData to
        // hear about a SKU preselected there.
        this.skuListener = listener;
    }

    /**
     * 设置库存最大限制值
     * @param stockStr 库存最大量
     */
    public void setStock(String stockStr) {
        if (null != cartDialogCounter) {
            // Same parsing rule as setMaxCount: empty text sends null to the counter, and other
            // text must parse as an int.
            cartDialogCounter.setStock(TextUtils.isEmpty(stockStr) ? null : Integer.parseInt(stockStr));
        }
    }

    /**
     * Relays the counter's count change to countChangeListener; with no listener set, the event is
     * dropped.
     */
    @Override
    public void onItemChanged(int value) {
        if (null != countChangeListener) {
            countChangeListener.onItemChanged(value);
        }
    }

    /**
     * The counter's other ItemActionListener events are relayed the same way, with the same drop
     * when no listener is set.
     */
    @Override
    public void onItemRemoved(int position) {
        if (null != countChangeListener) {
            countChangeListener.onItemRemoved(position);
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (null != countChangeListener) {
            countChangeListener.onItemSelected(position);
        }
    }

}
