/*
 * Shows a bottom-sheet list from which the user picks one goods or package entry; the entry goes
 * to a GoodsSelectListener and the dialog then closes. initViews wires the views and the adapter,
 * then calls loadGoods. loadGoods requests the unfiltered list with an empty keyword and shows
 * only the items of the tab that goodsType selects. search() sends the typed keyword instead and
 * shows both kinds under section headers. Focus on the input switches between the two modes:
 * losing focus restores the tab list, and gaining focus hides the history area. Both requests
 * write into the one goodsAdapter and its empty view, so the adapter must exist before either
 * request runs.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.AddGoodsAdapter;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.entity.material.MaterialSearchGoodsJson;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchDialog extends BaseDialogFragment implements View.OnClickListener {
    private AppCompatImageView clearButton;
    private AppCompatEditText searchInput;
    private View rootView;
    private Dialog dialog;
    private DpTextView searchButton;
    private AddGoodsAdapter goodsAdapter;
    private DpTextView goodsTab;
    private DpTextView packageTab;
    /**
     * Selected tab: 1 shows the spu list and 2 the package list. loadGoods and showEmptyState read
     * it; search() ignores it.
     */
    private int goodsType = 1;
    /**
     * Incremented by each load-more request and reset to 1 on a tab change or a clear. It is read
     * only by showEmptyState, to tell a first page from a later one.
     */
    private int pageNum = 1;
    /**
     * Read from the "keyId" argument in initViews, with an empty string as the default.
     */
    String keyId;
    private LinearLayout historyLayout;
    /**
     * Set before each keyword search and cleared when the input loses focus. While it is set,
     * regaining focus keeps the shown results instead of emptying the list.
     */
    private boolean fromSearch = false;
    private GoodsSelectListener listener;

    /**
     * Rejects a blank or whitespace-only keyword with a toast. Otherwise it hides the keyboard and
     * sends the text as typed, not trimmed, since the trim only serves the check.
     */
    private void search() {
        if (searchInput.getEditableText() == null || searchInput.getEditableText().toString().trim().length() == 0) {
            ToastUtils.showLongToastText("请输入搜索内容");
            return;
        }
        KeyboardUtil.hideKeyboard(searchInput);
        RecommendMaterialApi.getInstance().searchGoods(searchInput.getEditableText().toString(), new TaskCallback<MaterialSearchGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MaterialSearchGoodsJson materialSearchGoodsJson) {
                // The empty view shows only when both lists are empty; one non-empty list is
                // enough for the result branch.
                if (ListUtils.isListEmpty(materialSearchGoodsJson.getData().getPackageList()) &&
                        ListUtils.isListEmpty(materialSearchGoodsJson.getData().getSpuList())) {
                    // Passing null empties the adapter's rows before the empty view and its image
                    // are made visible.
                    goodsAdapter.setNewData(null);
                    goodsAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    goodsAdapter.getEmptyView().findViewById(R.id.empty_image_view).setVisibility(View.VISIBLE);
                    goodsAdapter.setEmptyText(getString(R.string.null_no_content));
                } else {
                    goodsAdapter.getEmptyView().setVisibility(View.GONE);
                    // The rows form one flat list: a header bean, its spu rows, then a second
                    // header and the package rows. Example: 2 spus and 1 package give 5 rows:
                    // header(size 2), spu, spu, header(size 1), package.
                    List<AddGoodsJson.AddGoodsBean> beans = new ArrayList<>();
                    if (!ListUtils.isListEmpty(materialSearchGoodsJson.getData().getSpuList())) {
                        // Section header for the goods results
                        AddGoodsJson.AddGoodsBean goodsBean = new AddGoodsJson.AddGoodsBean("", "", "", "", "", "", -1);
                        // adapterType 2 marks the goods header and 3 the package header. The
                        // header bean has empty strings and type -1, and size carries its
                        // section's item count.
                        goodsBean.setAdapterType(2);
                        goodsBean.setSize(ListUtils.getListSize(materialSearchGoodsJson.getData().getSpuList()));
                        beans.add(goodsBean);
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean bean : materialSearchGoodsJson.getData().getSpuList()) {
                            // Goods rows are keyed by spuId; the package rows below are keyed by
                            // packageId.
                            beans.add(new AddGoodsJson.AddGoodsBean(bean.getSpuId(), bean.getPic(), bean.getName(), bean.getPrice(), bean.getOriPrice(), bean.getIsRushPurchase(), bean.getType()));
                        }
                    }
                    if (!ListUtils.isListEmpty(materialSearchGoodsJson.getData().getPackageList())) {
                        // Section header for the package results
                        AddGoodsJson.AddGoodsBean goodsBean = new AddGoodsJson.AddGoodsBean("", "", "", "", "", "", -1);
                        goodsBean.setAdapterType(3);
                        goodsBean.setSize(ListUtils.getListSize(materialSearchGoodsJson.getData().getPackageList()));
                        beans.add(goodsBean);
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean bean : materialSearchGoodsJson.getData().getPackageList()) {
                            beans.add(new AddGoodsJson.AddGoodsBean(bean.getPackageId(), bean.getPic(), bean.getName(), bean.getPrice(), bean.getOriPrice(), bean.getIsRushPurchase(), bean.getType()));
                        }
                    }
                    goodsAdapter.setNewData(beans);
                    // The whole result arrives in one response, so load-more is ended at once.
                    goodsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                // On failure the server message is toasted and the empty view with its image is
                // shown, but rows already in the adapter stay in place.
                ToastUtils.showLongToastText(error.second);
                goodsAdapter.getEmptyView().setVisibility(View.VISIBLE);
                goodsAdapter.getEmptyView().findViewById(R.id.empty_image_view).setVisibility(View.VISIBLE);
                goodsAdapter.setEmptyText(getString(R.string.null_no_content));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadGoods() {
        // The empty keyword fetches the unfiltered list. The selected tab then decides which half
        // of the response is shown, without section headers.
        RecommendMaterialApi.getInstance().searchGoods("", new TaskCallback<MaterialSearchGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MaterialSearchGoodsJson materialSearchGoodsJson) {
                // Example: goodsType 2 with packages present takes this branch even if the spu
                // list is empty. goodsType 1 with no spus falls to showEmptyState.
                if (goodsType == 1 && !ListUtils.isListEmpty(materialSearchGoodsJson.getData().getSpuList()) ||
                        goodsType == 2 && !ListUtils.isListEmpty(materialSearchGoodsJson.getData().getPackageList())) {
                    goodsAdapter.getEmptyView().setVisibility(View.GONE);
                    List<AddGoodsJson.AddGoodsBean> beans = new ArrayList<>();
                    if (goodsType == 1) {
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean bean : materialSearchGoodsJson.getData().getSpuList()) {
                            beans.add(new AddGoodsJson.AddGoodsBean(bean.getSpuId(), bean.getPic(), bean.getName(), bean.getPrice(), bean.getOriPrice(), bean.getIsRushPurchase(), bean.getType()));
                        }
                    } else if (goodsType == 2) {
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean bean : materialSearchGoodsJson.getData().getPackageList()) {
                            beans.add(new AddGoodsJson.AddGoodsBean(bean.getPackageId(), bean.getPic(), bean.getName(), bean.getPrice(), bean.getOriPrice(), bean.getIsRushPurchase(), bean.getType()));
                        }
                    }
                    // setNewData replaces the adapter's rows rather than appending to them, and
                    // load-more is then marked ended.
                    goodsAdapter.setNewData(beans);
                    goodsAdapter.loadMoreEnd();
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // Errors and empty replies share one path, so on page 1 both clear the list.
                showEmptyState();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initViews() {
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        searchInput = rootView.findViewById(R.id.search_input);
        historyLayout = rootView.findViewById(R.id.history_layout);
        clearButton = rootView.findViewById(R.id.clear_button);
        searchButton = rootView.findViewById(R.id.search_button);
        goodsTab = rootView.findViewById(R.id.goods_text);
        packageTab = rootView.findViewById(R.id.package_text);

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        packageTab.setOnClickListener(this);
        goodsTab.setOnClickListener(this);
        goodsTab.setSelected(true);
        goodsTab.setTypeface(Typeface.MONOSPACE);
        EditTextFilters.disallowSpaces(searchInput);
        EditTextFilters.disallowSpecialChars(searchInput);
        // The adapter is created and bound before loadGoods runs at the end of setup, because
        // every request callback writes to goodsAdapter.
        BaseRecyclerView recyclerView = rootView.findViewById(R.id.base_recycler_view);
        recyclerView.addItemDecoration(new FirstItemSpaceDecoration(getActivity(), 8));
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        goodsAdapter = new AddGoodsAdapter(null, true);
        // The empty view is created with its image, then both are hidden, so nothing shows until a
        // request reports no content.
        goodsAdapter.showEmptyViewWithImage(getLayoutInflater(), recyclerView, R.mipmap.empty_no_data);
        goodsAdapter.getEmptyView().findViewById(R.id.empty_image_view).setVisibility(View.GONE);
        goodsAdapter.getEmptyView().setVisibility(View.GONE);
        goodsAdapter.bindToRecyclerView(recyclerView);
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on image_delete select. The bean at the tapped position goes to the
                // listener, and the dialog closes whether or not a listener is set.
                if (view.getId() == R.id.image_delete) {
                    if (listener != null) {
                        listener.onGoodsSelected(goodsAdapter.getData().get(position));
                    }
                    dismiss();
                }
            }
        });
        goodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 1.5 s delay the page counter advances and the default list is requested
                // again. The Handler is built without a Looper, so it posts to the current
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadGoods();
                    }
                }, 1500);
            }
        }, recyclerView);
        if (getArguments() != null) {
            keyId = getArguments().getString("keyId", "");
        }
        // The initial tab list is requested as soon as the adapter is bound and the arguments are
        // read.
        loadGoods();
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus switches to search mode: the clear and search buttons appear, the
                // history area hides, and the list empties unless it holds search results.
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    if (!fromSearch) {
                        goodsAdapter.setNewData(null);
                    }
                } else {
                    // Losing focus leaves search mode: the text is cleared, the buttons hide, the
                    // history area returns and the tab list is reloaded.
                    searchInput.setText("");
                    clearButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                    fromSearch = false;
                    loadGoods();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fromSearch = true;
                    search();
                    return true;
                }
                return false;
            }
        });
        // Focus is cleared after both listeners are attached, so a field that held focus goes
        // through the lost-focus branch.
        searchInput.clearFocus();
    }

    /**
     * On the first page an empty result clears the rows and shows the empty view with a
     * tab-specific message. On a later page it only ends load-more and keeps the existing rows.
     * Example: goodsType 2 with pageNum 1 shows the package message; pageNum 3 only calls
     * loadMoreEnd.
     */
    private void showEmptyState() {
        if (pageNum == 1) {
            goodsAdapter.setNewData(null);
            goodsAdapter.getEmptyView().setVisibility(View.VISIBLE);
            goodsAdapter.getEmptyView().findViewById(R.id.empty_image_view).setVisibility(View.VISIBLE);
            if (goodsType == 1) {
                goodsAdapter.setEmptyText("暂无相关商品");
            } else {
                goodsAdapter.setEmptyText("暂无相关套餐");
            }
        } else {
            goodsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // Clearing focus runs the lost-focus branch, which resets the text and reloads.
                // pageNum is then set back to 1 before a further loadGoods, so an empty reply
                // clears the list.
                KeyboardUtil.hideKeyboard(searchInput);
                searchInput.clearFocus();
                pageNum = 1;
                loadGoods();
                break;
            case R.id.close_button:
                dismiss();
                break;
            case R.id.goods_text:
                // Tapping the tab that is already selected returns early, so no duplicate request
                // is made.
                if (goodsTab.isSelected()) {
                    return;
                }
                goodsTab.setSelected(true);
                packageTab.setSelected(false);
                // The selected tab is marked by its selected state plus the MONOSPACE typeface;
                // the other tab goes back to DEFAULT.
                goodsTab.setTypeface(Typeface.MONOSPACE);
                packageTab.setTypeface(Typeface.DEFAULT);
                goodsType = 1;
                pageNum = 1;
                loadGoods();
                break;
            case R.id.package_text:
                if (packageTab.isSelected()) {
                    return;
                }
                packageTab.setSelected(true);
                goodsTab.setSelected(false);
                packageTab.setTypeface(Typeface.MONOSPACE);
                goodsTab.setTypeface(Typeface.DEFAULT);
                goodsType = 2;
                pageNum = 1;
                loadGoods();
                break;
            case R.id.search_button:
                fromSearch = true;
                search();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn around the content; the BottomSheetInputDialog theme styles the
        // window.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = R.style.BottomSheetInputDialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is cached here because onStart configures its window through this field, and
        // onCreateView runs before onStart.
        if (dialog == null) {
            dialog = getDialog();
        }
        // Requesting a window feature after content is set throws, so the call is guarded. A
        // failure is only logged, and inflation continues.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // rootView must be set here before onViewCreated calls initViews, which finds every view
        // through it.
        rootView = inflater.inflate(R.layout.dialog_add_goods, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is pinned to the bottom at full width and 80% of the screen height, with the
        // content behind dimmed by half. Example: a 2001 px screen gives (int)(1600.8) = 1600 px.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (ScreenUtils.getScreenHeightPixels(getActivity()) * 0.8F);
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * With no listener set, a tap on add_button still calls dismiss() and nothing else.
     */
    public void setListener(GoodsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter bean of the tapped row. It is called before the dialog dismisses
     * itself.
     */
    public interface GoodsSelectListener {
        void onGoodsSelected(AddGoodsJson.AddGoodsBean bean);
    }
}
