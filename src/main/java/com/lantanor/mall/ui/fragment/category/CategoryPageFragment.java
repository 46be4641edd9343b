/*
 * Shows a two-pane category browser: a vertical list of top-level categories from CategoryApi and,
 * beside it, a three-column grid of the selected category's children. The top list is fetched once
 * in initData. A category is picked in three ways: by a tap, when loading finishes, or when the
 * fragment is shown again with a different id saved under "classification_id". Each of these runs
 * showChildCategories, which builds and caches the grid rows for that entry. currentCategoryId is
 * the selection state shared by all three paths, and tapping a grid row either opens the goods
 * list or hands a redirect to AppRouter.
 */
package com.lantanor.mall.ui.fragment.category;

import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CategoryApi;
import com.lantanor.mall.adapter.category.CategoryLeftAdapter;
import com.lantanor.mall.adapter.category.CategoryRightAdapter;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.common.decoration.TopBottomItemDecoration;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.category.CategoryJson;
import com.lantanor.mall.ui.activity.category.CategoryGoodsActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private DpTextView searchView;
    private BaseRecyclerView leftRecyclerView;
    private BaseRecyclerView rightRecyclerView;
    private CategoryLeftAdapter leftAdapter;
    private CategoryRightAdapter rightAdapter;
    /**
     * Cache of built right-hand rows keyed by top-level category id, filled by showChildCategories
     * so that returning to a category reuses the same list object.
     */
    private Map<String, List<CategoryJson.CategoryList>> childCategoriesMap = new HashMap<>();
    /**
     * Id of the selected top-level category; "0" means none chosen, which loadCategoryList treats
     * as "select the first entry". It is also the parent id fallback in jumpToGoodsList.
     */
    private String currentCategoryId = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_page;
    }

    /**
     * Uses the adapters created in initData, so those must exist before this runs.
     */
    @Override
    protected void initListener() {
        searchView.setOnClickListener(this);
        leftAdapter.setOnItemClickListener(this);
        rightAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Left pane: mark the tapped row, redraw so the old highlight clears, then record its id
        // before rebuilding the grid.
        if (adapter instanceof CategoryLeftAdapter) {
            leftAdapter.setSelectPosition(position);
            leftAdapter.notifyDataSetChanged();
            currentCategoryId = leftAdapter.getData().get(position).getId();
            showChildCategories(leftAdapter.getData().get(position));
        } else {
            CategoryJson.CategoryList data = rightAdapter.getData().get(position);
            // Types come from showChildCategories: 3 is the guide-picture row and 4 the first
            // child; type 1 header rows match no case, so tapping them does nothing.
            switch (adapter.getItemViewType(position)) {
                case 2:
                case 4:
                    jumpToGoodsList(JSON.toJSONString(data.getAdminClassifyIdList()), data.getId(), data.getParentId());
                    break;
                case 3:
                    // When the redirect content is empty, the redirect value itself is passed as
                    // the third argument.
                    AppRouter.getInstance(activity).navigate(data.getRedirectType(), data.getRedirect(),
                            TextUtils.isEmpty(data.getRedirectContent()) ? data.getRedirect() : data.getRedirectContent(), data.getRedirectTitle());
                    break;
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.s_view:
                startActivity(new Intent(activity, SearchGoodsActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        // Resolve the host activity first, since both list setups and the API callbacks use it.
        activity = getActivity();
        // A saved id replaces the default "0" so that loadCategoryList preselects that category
        // once the list arrives.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id", ""))) {
            currentCategoryId = UserPrefs.getInstance().getStringOrDefault("classification_id", "");
        }
        // Adapters are built before the request is sent so its callback finds them in place.
        initLeftList();
        initRightList();
        loadCategoryList();
    }

    @Override
    protected void initView(View view) {
        searchView = view.findViewById(R.id.s_view);
        leftRecyclerView = view.findViewById(R.id.rv_left_list);
        rightRecyclerView = view.findViewById(R.id.rv_right_list);
    }

    /**
     * Opens CategoryGoodsActivity only after getCategoryHeaderInfo succeeds for the parent id; the
     * intent carries the JSON-encoded id list, the row id and the parent id, not the header
     * response. An empty parentId falls back to the current top-level selection.
     */
    private void jumpToGoodsList(String categoryIds, String id, String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            parentId = currentCategoryId;
        }
        showLoading();
        // The anonymous callback needs an effectively final copy of the reassigned parameter.
        String finalParentId = parentId;
        CategoryApi.getInstance().getCategoryHeaderInfo(parentId, new HttpCallback<CategoryHeaderInfoJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
            }

            @Override
            public void onSuccess(CategoryHeaderInfoJson categoryHeaderInfoJson) {
                Intent intent = new Intent(activity, CategoryGoodsActivity.class);
                intent.putExtra("keyCategoryId", categoryIds);
                intent.putExtra("keyParentId", finalParentId);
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
     * Builds the grid rows for one top-level category in display order. First comes a full-width
     * guide-picture row (type 3, the top item itself) when it has a picture, then a full-width
     * header row (type 1) carrying its name, then every child, with the first child retyped to 4.
     * For example, a category with a picture, a name and children X, Y yields [top(3), header(1),
     * X(4), Y].
     */
    private void showChildCategories(CategoryJson.CategoryList topItem) {
        //如果缓存中有直接加载本地缓存中保存的数据
        if (childCategoriesMap.size() != 0 && childCategoriesMap.get(topItem.getId()) != null && childCategoriesMap.get(topItem.getId()).size() != 0) {
            // A cached but empty list fails the check above and is rebuilt instead.
            rightAdapter.setNewData(childCategoriesMap.get(topItem.getId()));
            return;
        }

        List<CategoryJson.CategoryList> sonCategories = new ArrayList<>();
        if (!TextUtils.isEmpty(topItem.getGuidePic())) {
            // This retypes the top-level object itself, so the same instance held by the left list
            // now reports type 3.
            topItem.setItemType(3);
            sonCategories.add(topItem);
        }
        if (!TextUtils.isEmpty(topItem.getName())) {
            CategoryJson.CategoryList categoryGroup = new CategoryJson.CategoryList();
            categoryGroup.setItemType(1);
            categoryGroup.setName(topItem.getName());
            sonCategories.add(categoryGroup);
        }
        if (!ListUtils.isEmpty(topItem.getSons())) {
            for (int i = 0; i < topItem.getSons().size(); i++) {
                if (i == 0) {
                    topItem.getSons().get(i).setItemType(4);
                }
                sonCategories.add(topItem.getSons().get(i));
            }
        }
        rightAdapter.setNewData(sonCategories);
        rightAdapter.notifyDataSetChanged();
        // Overwrites any earlier entry for this id, including an empty one.
        childCategoriesMap.put(topItem.getId(), sonCategories);
    }

    /**
     * Fetches top-level categories under parent "0" and chooses the initial selection: the index
     * whose id equals currentCategoryId, or index 0 when that id is "0" or absent. With ids [A, B,
     * C] and a saved "B", position is 1; with a saved "Z" the loop ends at 3 and position stays 0.
     */
    private void loadCategoryList() {
        showLoading();
        CategoryApi.getInstance().getCategoryList("0", new HttpCallback<CategoryJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
                leftAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(CategoryJson categoryJson) {
                // An empty result leaves both panes untouched.
                if (leftAdapter == null || ListUtils.isEmpty(categoryJson.getData())) {
                    dismissLoading();
                    return;
                }
                leftAdapter.setNewData(categoryJson.getData());
                int position = 0;
                if (!TextUtils.equals("0", currentCategoryId)) {
                    int i = 0;
                    while (i < leftAdapter.getData().size()) {
                        if (TextUtils.equals(currentCategoryId, leftAdapter.getData().get(i).getId())) {
                            break;
                        }
                        i++;
                    }
                    if (i < leftAdapter.getData().size()) {
                        position = i;
                    }
                }
                // Normalize the selection to an id that exists in the list, so later taps and the
                // jumpToGoodsList fallback use a real category.
                currentCategoryId = categoryJson.getData().get(position).getId();
                // Index 0 is left to the adapter's own initial selection; only other indexes are
                // pushed and redrawn.
                if (position != 0) {
                    leftAdapter.setSelectPosition(position);
                    leftAdapter.notifyDataSetChanged();
                }
                showChildCategories(leftAdapter.getData().get(position));
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void initLeftList() {
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        leftAdapter = new CategoryLeftAdapter(null);
        leftAdapter.setEnableLoadMore(false);
        leftAdapter.bindToRecyclerView(leftRecyclerView);
    }

    /**
     * Three-column grid whose span lookup gives header and guide-picture rows the full width and
     * every other row one cell, so children sit three per line; the empty view is built but
     * hidden.
     */
    private void initRightList() {
        rightAdapter = new CategoryRightAdapter(null);
        rightAdapter.initEmptyView(getLayoutInflater(), rightRecyclerView);
        rightAdapter.getEmptyView().setVisibility(View.GONE);
        rightAdapter.bindToRecyclerView(rightRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        rightRecyclerView.setLayoutManager(layoutManager);
        rightRecyclerView.addItemDecoration(new TopBottomItemDecoration(activity, 20));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = rightAdapter.getItemViewType(position);
                //类型为1和3的项占满一行
                return (type == 3 || type == 1) ? 3 : 1;
            }
        });
    }

    public static CategoryPageFragment newInstance() {
        return new CategoryPageFragment();
    }

    /**
     * Re-syncs the selection to the id saved under "classification_id" on each visibility change,
     * but only when that id differs from currentCategoryId.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        //根据保存的分类id显示对应分类列表
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id", ""))) {
            String classification = UserPrefs.getInstance().getString2("classification_id");
            if (TextUtils.isEmpty(currentCategoryId) || !TextUtils.equals(classification, currentCategoryId)) {
                currentCategoryId = classification;
                // If the left list has not loaded yet, the new id is kept so loadCategoryList
                // selects it when the response arrives.
                if (leftAdapter == null || ListUtils.isEmpty(leftAdapter.getData())) {
                    return;
                }

                int i = 0;
                while (i < leftAdapter.getData().size()) {

                    if (TextUtils.equals(currentCategoryId, leftAdapter.getData().get(i).getId())) {
                        break;
                    }
                    i++;
                }

                int position = i;
                // No match leaves i equal to the size, so the first category is selected instead;
                // the non-empty check above keeps get(i - 1) in range.
                if (i == leftAdapter.getData().size() && !TextUtils.equals(currentCategoryId, leftAdapter.getData().get(i - 1).getId())) {
                    position = 0;
                }
                // Store the id actually selected, so an unknown saved id is replaced by the first
                // category's.
                currentCategoryId = leftAdapter.getData().get(position).getId();
                leftAdapter.setSelectPosition(position);
                leftAdapter.notifyDataSetChanged();
                // Scroll so the newly highlighted entry is visible in the left pane.
                leftRecyclerView.smoothScrollToPosition(position);
                showChildCategories(leftAdapter.getData().get(position));
            }
        }
    }
}
