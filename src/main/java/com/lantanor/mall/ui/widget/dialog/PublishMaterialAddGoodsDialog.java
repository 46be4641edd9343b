/*
 * Bottom-sheet dialog that lets the user pick one goods item or package, hands the picked row to
 * an OnGoodsChooseListener and then dismisses itself. Once the view exists, initViews wires the
 * tabs, the search box and the list, and loadGoods fetches with an empty keyword, showing only the
 * list that matches tabType. Focusing the search box hides the tabs. searchGoods then fills one
 * adapter with both result lists, each led by a header row, and losing focus brings the tabs back
 * and reloads. The fields tabType, page and fromSearch are shared by the click, focus and network
 * callbacks and decide what the list and its empty state show.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.AddGoodsAdapter;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.TopBottomItemDecoration;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.entity.material.MaterialSearchGoodsJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：发布素材选择商品/套餐
 */
public class PublishMaterialAddGoodsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Taken from getDialog() in onCreateView and used again in onStart, which assumes it is
     * already set.
     */
    private Dialog goodsDialog;
    private View rootView;
    private AppCompatEditText searchEditText;
    private DpTextView spuTab, packageTab, searchButton;
    private LinearLayout tabsLayout;
    //1代表商品，2代表套餐
    private int tabType = 1;
    /**
     * Starts at 1 and is reset to 1 on a tab switch or a clear. Load-more raises it, and only
     * showEmptyView reads it.
     */
    private int page = 1;
    private AppCompatImageView clearButton;
    private OnGoodsChooseListener listener;
    /**
     * Holds plain item rows after loadGoods, and item rows plus header rows (adapterType 2 or 3)
     * after a search.
     */
    private AddGoodsAdapter adapter;
    /**
     * Filled from the "keyId" argument in initViews, defaulting to an empty string when the
     * argument is absent.
     */
    String keyId;
    //区分来源
    private boolean fromSearch = false;

    /**
     * 搜索接口
     */
    private void searchGoods() {
        // Blank or whitespace-only input shows a toast and sends no request.
        if (searchEditText.getEditableText() == null || searchEditText.getEditableText().toString().trim().length() == 0) {
            ToastUtils.showToastText("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
            return;
        }
        // The keyboard is hidden before the request so the results area is not covered.
        KeyboardUtil.hideKeyboard(searchEditText);
        // Resolved once so that both the failure branch and the empty-result branch show the same
        // text.
        final String emptyText = getString(R.string.no_spu);
        RecommendMaterialApi.getInstance().searchMaterialGoods(searchEditText.getEditableText().toString(), new HttpCallback<MaterialSearchGoodsJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> integerStringApiErrorBean) {
                ToastUtils.showToastText(integerStringApiErrorBean.message);
                // Failure shows the empty layout with its image but does not replace the adapter
                // data.
                adapter.getEmptyView().setVisibility(View.VISIBLE);
                adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                adapter.setEmptyText(emptyText);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MaterialSearchGoodsJson materialSearchGoodsJson) {
                // The empty state is shown only when both lists are empty. If just one list is
                // empty, its section is left out.
                if (ListUtils.isEmpty(materialSearchGoodsJson.getData().getPackageList()) && ListUtils.isEmpty(materialSearchGoodsJson.getData().getSpuList())) {
                    adapter.setNewData(null);
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                    adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                    adapter.setEmptyText(emptyText);
                    return;
                }
                adapter.getEmptyView().setVisibility(View.GONE);
                List<AddGoodsJson.AddGoodsBean> datas = new ArrayList<>();
                if (!ListUtils.isEmpty(materialSearchGoodsJson.getData().getSpuList())) {
                    // A header is a bean with blank fields and type -1, marked with adapterType 2
                    // for goods and carrying the goods count. For example, 3 goods and 2 packages
                    // give 7 rows: a goods header of size 3, 3 goods, a package header of size 2,
                    // and 2 packages.
                    AddGoodsJson.AddGoodsBean header = new AddGoodsJson.AddGoodsBean("", "", "", "", "", "", -1);
                    header.setAdapterType(2);
                    header.setSize(ListUtils.getSize(materialSearchGoodsJson.getData().getSpuList()));
                    datas.add(header);
                    for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean dataGoodsBean : materialSearchGoodsJson.getData().getSpuList()) {
                        // Goods rows use the spu id as their id, while package rows below use the
                        // package id.
                        AddGoodsJson.AddGoodsBean dataItemBean = new AddGoodsJson.AddGoodsBean(dataGoodsBean.getSpuId(), dataGoodsBean.getPic(), dataGoodsBean.getName(),
                                dataGoodsBean.getPrice(), dataGoodsBean.getOriPrice(), dataGoodsBean.getIsRushPurchase(),dataGoodsBean.getType());
                        datas.add(dataItemBean);
                    }
                }
                if (!ListUtils.isEmpty(materialSearchGoodsJson.getData().getPackageList())) {
                    AddGoodsJson.AddGoodsBean header = new AddGoodsJson.AddGoodsBean("", "", "", "", "","",-1);
                    header.setAdapterType(3);
                    header.setSize(ListUtils.getSize(materialSearchGoodsJson.getData().getPackageList()));
                    datas.add(header);
                    for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean dataPackageBean : materialSearchGoodsJson.getData().getPackageList()) {
                        AddGoodsJson.AddGoodsBean dataItemBean = new AddGoodsJson.AddGoodsBean(dataPackageBean.getPackageId(), dataPackageBean.getPic(), dataPackageBean.getName(),
                                dataPackageBean.getPrice(), dataPackageBean.getOriPrice(), dataPackageBean.getIsRushPurchase(),dataPackageBean.getType());
                        datas.add(dataItemBean);
                    }
                }
                adapter.setNewData(datas);
                // Search results arrive as one batch, so load-more is marked ended at once.
                adapter.loadMoreEnd();
            }
        });
    }

    /**
     * 加载商品
     */
    private void loadGoods() {
        // An empty keyword on the search endpoint fetches the default list for the tabs.
        RecommendMaterialApi.getInstance().searchMaterialGoods("", new HttpCallback<MaterialSearchGoodsJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> integerStringApiErrorBean) {
                ToastUtils.showToastText(integerStringApiErrorBean.message);
                // showEmptyView picks between the full empty layout and ending load-more, based on
                // page.
                showEmptyView();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MaterialSearchGoodsJson materialSearchGoodsJson) {
                // Only the current tab's list counts. For example, with tabType 2 a response that
                // has goods but no packages goes to showEmptyView.
                if ((tabType == 1 && !ListUtils.isEmpty(materialSearchGoodsJson.getData().getSpuList()))
                        || (tabType == 2 && !ListUtils.isEmpty(materialSearchGoodsJson.getData().getPackageList()))) {
                    adapter.getEmptyView().setVisibility(View.GONE);
                    List<AddGoodsJson.AddGoodsBean> datas = new ArrayList<>();
                    if (tabType == 1) {
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean dataGoodsBean : materialSearchGoodsJson.getData().getSpuList()) {
                            AddGoodsJson.AddGoodsBean dataItemBean = new AddGoodsJson.AddGoodsBean(dataGoodsBean.getSpuId(), dataGoodsBean.getPic(), dataGoodsBean.getName(),
                                    dataGoodsBean.getPrice(), dataGoodsBean.getOriPrice(), dataGoodsBean.getIsRushPurchase(),dataGoodsBean.getType());
                            datas.add(dataItemBean);
                        }
                    } else if (tabType == 2) {
                        for (MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean dataPackageBean : materialSearchGoodsJson.getData().getPackageList()) {
                            AddGoodsJson.AddGoodsBean dataItemBean = new AddGoodsJson.AddGoodsBean(dataPackageBean.getPackageId(), dataPackageBean.getPic(), dataPackageBean.getName(),
                                    dataPackageBean.getPrice(), dataPackageBean.getOriPrice(), dataPackageBean.getIsRushPurchase(),dataPackageBean.getType());
                            datas.add(dataItemBean);
                        }
                    }
                    // Tab data has no header rows, unlike search results.
                    adapter.setNewData(datas);
                    adapter.loadMoreEnd();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Runs from onViewCreated because it needs rootView, which onCreateView inflates.
     */
    private void initViews() {
        rootView.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        searchEditText = rootView.findViewById(R.id.et_content);
        tabsLayout = rootView.findViewById(R.id.ll_tabs);
        clearButton = rootView.findViewById(R.id.iv_keyword_clear);
        searchButton = rootView.findViewById(R.id.tv_search);
        spuTab = rootView.findViewById(R.id.tv_dialog_tab_spu);
        packageTab = rootView.findViewById(R.id.tv_dialog_tab_package);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        packageTab.setOnClickListener(this);
        spuTab.setOnClickListener(this);
        // The goods tab starts selected with the MONOSPACE face to match tabType 1. onClick later
        // gives the selected tab MONOSPACE and the other tab DEFAULT.
        spuTab.setSelected(true);
        spuTab.setTypeface(Typeface.MONOSPACE);
        EditTextFilters.disallowSpaces(searchEditText);
        EditTextFilters.disallowSpecialChars(searchEditText);

        BaseRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new TopBottomItemDecoration(getActivity(), 8));
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        adapter = new AddGoodsAdapter(null, true);
        // The empty view is built hidden, with its image hidden too, so nothing shows until a load
        // finishes.
        adapter.initEmptyView(getLayoutInflater(), recyclerView, R.layout.layout_empty_good);
        adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.GONE);
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The add button hands the bean at this position to the listener, using the
                    // outer field because the parameter shadows it, and dismisses whether or not a
                    // listener is set.
                    case R.id.tv_add_to_package:
                        if (listener != null) {
                            listener.onGoodsChoose(PublishMaterialAddGoodsDialog.this.adapter.getData().get(position));
                        }
                        dismiss();
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The no-argument Handler posts to the looper of the current thread. After 1.5 s
                // it raises page and reloads, so a later empty result ends load-more instead of
                // clearing the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadGoods();
                    }
                }, 1500);
            }
        }, recyclerView);

        if (getArguments() != null) {
            keyId = getArguments().getString("keyId","");
        }
        // The first load runs with tabType 1 and page 1.
        loadGoods();

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to search mode. The list is cleared unless it already
                // holds search results.
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.GONE);
                    if (!fromSearch) {
                        adapter.setNewData(null);
                    }
                } else {
                    // Losing focus empties the text, restores tab mode and reloads the current tab
                    // without resetting page.
                    searchEditText.setText("");
                    clearButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    fromSearch = false;
                    loadGoods();
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action does the same as the search button. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fromSearch = true;
                    searchGoods();
                    return true;
                }
                return false;
            }
        });
        // The dialog opens in tab mode with the search box unfocused.
        searchEditText.clearFocus();

    }

    /**
     * 请求不到数据时展示空布局
     */
    private void showEmptyView() {
        // On the first page the list is cleared and the empty layout is shown with text chosen by
        // tabType. On later pages only load-more ends, and the rows already loaded stay.
        if (page == 1) {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
            adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            if (tabType == 1) {
                adapter.setEmptyText("\u6682\u65e0\u76f8\u5173\u5546\u54c1");
            } else {
                adapter.setEmptyText("\u6682\u65e0\u76f8\u5173\u5957\u9910");
            }
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.iv_keyword_clear:
                // If the box had focus, clearFocus also runs the focus-loss branch, which empties
                // the text and reloads before the reload below.
                KeyboardUtil.hideKeyboard(searchEditText);
                searchEditText.clearFocus();
                page = 1;
                loadGoods();
                break;
            case R.id.tv_dialog_tab_package:
                // Tapping the tab that is already selected does nothing.
                if (packageTab.isSelected()) {
                    return;
                }
                packageTab.setSelected(true);
                spuTab.setSelected(false);
                packageTab.setTypeface(Typeface.MONOSPACE);
                spuTab.setTypeface(Typeface.DEFAULT);
                tabType = 2;
                // page is reset so that an empty result shows the empty layout rather than only
                // ending load-more.
                page = 1;
                loadGoods();
                break;
            case R.id.tv_dialog_tab_spu:
                if (spuTab.isSelected()) {
                    return;
                }
                spuTab.setSelected(true);
                packageTab.setSelected(false);
                spuTab.setTypeface(Typeface.MONOSPACE);
                packageTab.setTypeface(Typeface.DEFAULT);
                tabType = 1;
                page = 1;
                loadGoods();
                break;
            case R.id.tv_search:
                // fromSearch is set before the search so the focus handler keeps the results.
                fromSearch = true;
                searchGoods();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature throws if content was already set, so a failure is logged and the
        // view is still inflated.
        if (goodsDialog == null) {
            goodsDialog = getDialog();
        }
        try {
            goodsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView = inflater.inflate(R.layout.dialog_publish_material_add_goods, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is sized each time it starts: bottom-aligned, full width, dimmed by half, and
        // 80% of screen height, so a 2000 px screen gives 1600 px.
        goodsDialog.setCanceledOnTouchOutside(true);
        goodsDialog.setCancelable(true);
        Window window = goodsDialog.getWindow();
        //设置底部弹出
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.5f;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = (int) (0.8f * ScreenUtils.getScreenHeight(getActivity()));
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View setup and the first load run here because rootView now exists.
        initViews();
    }

    public interface OnGoodsChooseListener {
        public void onGoodsChoose(AddGoodsJson.AddGoodsBean goodsBean);
    }

    /**
     * Without a listener, choosing a row only dismisses the dialog.
     */
    public void setListener(OnGoodsChooseListener listener) {
        this.listener = listener;
    }
}
