/*
 * Shows a two-pane category browser: a left list of top-level categories and a right three-column
 * grid built from the selected category's banner, title and children. initData picks a starting
 * category from the "classification_id" preference, builds both lists, then loadCategories fetches
 * the top level and hands the chosen entry to showSubCategories, which caches each built
 * right-hand list by category id. selectedCategoryId is shared state that left-pane taps,
 * preference changes seen in onHiddenChanged and the load callback all update. Tapping a child
 * tile fetches header info and then opens the goods list; tapping a banner routes through
 * AppRouter using the item's redirect fields.
 */
package com.lantanor.mall.category;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CategoryApi;
import com.lantanor.mall.adapter.category.CategoryLeftAdapter;
import com.lantanor.mall.adapter.category.CategoryRightAdapter;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.category.CategoryJson;
import com.lantanor.mall.entity.category.CategoryJson.CategoryList;
import com.lantanor.mall.ui.activity.category.CategoryGoodsActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Built right-pane lists keyed by top-level category id, filled by showSubCategories so that
     * reselecting a category reuses its list instead of rebuilding it; entries are never removed.
     */
    private Map<String, List<CategoryList>> categoryCache = new HashMap<>();

    private CategoryLeftAdapter leftAdapter;
    private CategoryRightAdapter mRightAdapter;

    /**
     * Id of the current top-level category; "0" means none chosen yet, which makes loadCategories
     * select the first entry. It is also sent as the parent id by openGoodsList when a tapped item
     * has none.
     */
    private String selectedCategoryId = "0";

    private DpTextView searchView;
    private BaseRecyclerView leftList;
    private BaseRecyclerView rightList;

    //跳转到商品列表
    private void openGoodsList(final String categoryIds, final String id, String productCategoryId) {
        // Parent id for both the header request and the goods screen: the tapped item's own parent
        // id, or the current left-pane selection when that is null or empty.
        final String pId;
        if (TextUtils.isEmpty(productCategoryId)) {
            pId = selectedCategoryId;
        } else {
            pId = productCategoryId;
        }

        showLoading();

        // The goods screen opens only after the header-info request succeeds; on error a toast
        // shows the server message and nothing opens, and onComplete dismisses the loading
        // indicator in either case.
        CategoryApi.getInstance().getCategoryHeaderInfo(pId, new TaskCallback<CategoryHeaderInfoJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
            }

            @Override
            public void onSuccess(CategoryHeaderInfoJson categoryHeaderInfoJson) {
                Intent intent = new Intent(activity, CategoryGoodsActivity.class);
                intent.putExtra("keyCategoryId", categoryIds);
                intent.putExtra("keyParentId", pId);
                intent.putExtra("keyId", id);
                activity.startActivity(intent);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fills the right pane for one top-level category. A cached non-empty list is reused as is;
     * otherwise the list is built in this order: the category itself as a type-3 banner when it
     * has a guide picture, a new type-1 title row carrying only its name, then every child, with
     * the first child retagged as type 4. For example, a category with a picture, a name and
     * children x, y gives [banner, title, x(4), y]. setItemType changes the passed category and
     * child objects themselves, not copies.
     */
    private void showSubCategories(CategoryList categoryList) {
        // Each check guards the next lookup, so a missing or empty cache entry falls through to a
        // rebuild; an empty list built below is cached but is rebuilt on the next visit.
        if (categoryCache.size() != 0 && categoryCache.get(categoryList.getId()) != null && categoryCache.get(categoryList.getId()).size() != 0) {
            mRightAdapter.setNewData(categoryCache.get(categoryList.getId()));
        } else {
            List<CategoryList> multipleItemList = new ArrayList<>();
            if (!TextUtils.isEmpty(categoryList.getGuidePic())) {
                categoryList.setItemType(3);
                multipleItemList.add(categoryList);
            }
            if (!TextUtils.isEmpty(categoryList.getName())) {
                CategoryList title = new CategoryList();
                title.setItemType(1);
                title.setName(categoryList.getName());
                multipleItemList.add(title);
            }
            if (!ListUtils.isListEmpty(categoryList.getSons())) {
                for (int i = 0; i < categoryList.getSons().size(); i++) {
                    CategoryList secondCategory = categoryList.getSons().get(i);
                    if (i == 0) {
                        secondCategory.setItemType(4);
                    }
                    multipleItemList.add(secondCategory);
                }
            }
            mRightAdapter.setNewData(multipleItemList);
            mRightAdapter.notifyDataSetChanged();
            // Cached after display, keyed by the category id; HashMap also accepts a null id as a
            // key.
            categoryCache.put(categoryList.getId(),multipleItemList);
        }
    }

    /**
     * Fetches the top-level categories (parent id "0") and selects one: the entry whose id equals
     * selectedCategoryId, or index 0 when that id is "0" or not in the list. For ids [a, b, c] and
     * selectedCategoryId "b" the scan stops at 1; for "z" it runs to 3, equal to the size, so 0 is
     * kept. selectedCategoryId is then overwritten with the chosen entry's id, so later
     * comparisons see a real id.
     */
    private void loadCategories() {
        showLoading();
        CategoryApi.getInstance().getCategoryList("0", new TaskCallback<CategoryJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                leftAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(CategoryJson categoryJson) {
                // A missing or empty top-level list leaves the left pane and selectedCategoryId
                // unchanged.
                if (leftAdapter == null || ListUtils.isListEmpty(categoryJson.getData())) {
                    dismissLoading();
                    return;
                }

                leftAdapter.setNewData(categoryJson.getData());

                int selectedPosition = 0;
                if (!TextUtils.equals("0", selectedCategoryId)) {
                    int position = 0;
                    while (position < leftAdapter.getData().size()) {
                        if (TextUtils.equals(selectedCategoryId, leftAdapter.getData().get(position).getId())) {
                            break;
                        }
                        position ++;
                    }

                    if (position != leftAdapter.getData().size()) {
                        selectedPosition = position;
                    }
                }

                selectedCategoryId = categoryJson.getData().get(selectedPosition).getId();
                // Only a non-zero position is pushed into the adapter's selection here.
                if (selectedPosition != 0) {
                    leftAdapter.setSelectedPosition(selectedPosition);
                    leftAdapter.notifyDataSetChanged();
                }

                showSubCategories(leftAdapter.getData().get(selectedPosition));
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Load-more is switched off because the whole left list arrives in one request.
     */
    private void initLeftList() {
        leftList.setLayoutManager(new LinearLayoutManager(activity));
        leftAdapter = new CategoryLeftAdapter(null);
        leftAdapter.setEnableLoadMore(false);
        leftAdapter.bindToRecyclerView(leftList);
    }

    /**
     * An error view is installed as the adapter's empty view and hidden at once, then a
     * three-column grid is attached with a spacing decoration built with the value 20.
     */
    private void initRightList() {
        mRightAdapter = new CategoryRightAdapter(null);
        mRightAdapter.showErrorView(getLayoutInflater(), rightList);
        mRightAdapter.getEmptyView().setVisibility(View.GONE);
        mRightAdapter.bindToRecyclerView(rightList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        rightList.setLayoutManager(gridLayoutManager);
        rightList.addItemDecoration(new FirstItemSpaceDecoration(activity, 20));

        // Banner (type 3) and title (type 1) rows span all three columns; every other type,
        // including the first-child type 4, takes one column, so children sit three to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mRightAdapter.getItemViewType(position);
                if (itemViewType == 1 || itemViewType == 3) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initListener() {
        searchView.setOnClickListener(this);
        leftAdapter.setOnItemClickListener(this);
        mRightAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.search_view) {
            startActivity(new Intent(activity, SearchGoodsActivity.class));
        }
    }

    /**
     * activity is set before initLeftList and initRightList, which pass it to the layout managers,
     * and both adapters must exist before loadCategories because its callbacks use them. A
     * non-empty "classification_id" preference replaces the default "0".
     */
    @Override
    protected void initData() {
        activity = getActivity();
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id",""))) {
            selectedCategoryId = UserPrefs.getInstance().getStringOrDefault("classification_id","");
        }

        initLeftList();
        initRightList();
        loadCategories();
    }

    @Override
    protected void initView(View rootView) {
        searchView = rootView.findViewById(R.id.search_view);
        leftList = rootView.findViewById(R.id.categoryLeftList);
        rightList = rootView.findViewById(R.id.categoryRightList);
    }

    /**
     * Runs on every hide and show. When the "classification_id" preference is non-empty and
     * differs from selectedCategoryId, the left pane re-selects that category, scrolls to it and
     * rebuilds the right pane; an unchanged id returns early without touching the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id",""))) {
            String classificationId = UserPrefs.getInstance().getString2("classification_id");

            if (!TextUtils.isEmpty(selectedCategoryId) && TextUtils.equals(classificationId, selectedCategoryId)) {
                return;
            }
            // Stored even when the left list is still empty, so the loadCategories callback
            // selects it once data arrives.
            selectedCategoryId = classificationId;

            if (leftAdapter == null || ListUtils.isListEmpty(leftAdapter.getData())) {
                return;
            }
            int position = 0;

            while (position < leftAdapter.getData().size()) {
                if (TextUtils.equals(selectedCategoryId, leftAdapter.getData().get(position).getId())) {
                    break;
                }
                position++;
            }

            // fall back to the first category when the id was not found
            if (position == leftAdapter.getData().size()
                    && !TextUtils.equals(selectedCategoryId, leftAdapter.getData().get(position - 1).getId())) {
                position = 0;
            }
            selectedCategoryId = leftAdapter.getData().get(position).getId();

            leftAdapter.setSelectedPosition(position);
            leftAdapter.notifyDataSetChanged();
            leftList.smoothScrollToPosition(position);
            showSubCategories(leftAdapter.getData().get(position));
        }
    }

    /**
     * Left-pane taps move the selection and redraw the right pane. Right-pane taps act by view
     * type: types 2 and 4 open the goods list with the item's admin classify ids serialized to a
     * JSON string, type 3 navigates with the redirect fields, using the redirect value when the
     * redirect content is empty, and title rows (type 1) do nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof CategoryLeftAdapter) {
            leftAdapter.setSelectedPosition(position);
            leftAdapter.notifyDataSetChanged();
            selectedCategoryId = leftAdapter.getData().get(position).getId();
            showSubCategories(leftAdapter.getData().get(position));
        } else {
            CategoryList multipleItem = mRightAdapter.getData().get(position);
            switch (adapter.getItemViewType(position)) {
                case 2:
                case 4:
                    openGoodsList(JSON.toJSONString(multipleItem.getAdminClassifyIdList()), multipleItem.getId(), multipleItem.getParentId());
                    break;
                case 3:
                    AppRouter.getInstance(activity).navigate(multipleItem.getRedirectType(), multipleItem.getRedirect(),
                            TextUtils.isEmpty(multipleItem.getRedirectContent()) ? multipleItem.getRedirect() : multipleItem.getRedirectContent(), multipleItem.getRedirectTitle());

                    break;
                default:
                    break;
            }
        }
    }
}
