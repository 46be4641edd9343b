/*
 * Search page for the material section. On open it shows up to six saved history tags and up to
 * ten hot topics. While the input starts with '#', it asks the server for matching topics as the
 * user types. Plain text goes to SearchMaterialResultActivity, while topic picks from the hot
 * list, the suggestions or a history tag with a real id open MaterialPavilionListActivity. Both
 * pages are started with request code 1, and a RESULT_OK return reloads the history. initData
 * needs the views found in initView, and initListener needs the adapters built in initData, so
 * they must run in that order.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.recommend_material.HotTopicAdapter;
import com.lantanor.mall.entity.recommend_material.HotTopicsBean;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchMaterialActivity extends BaseTranBarActivity {
    private final int initialPage = 1;

    /**
     * Holds the whole parsed history as "label:keyId" strings. loadHistory clears and refills it
     * from UserPrefs each time it runs, and only the first six entries become tags.
     */
    private final List<String> historyKeywords = new ArrayList<>();

    private AppCompatImageView backButton, clearButton;
    private AutoLineFeedLayout historyLayout;
    private FrameLayout historyContainer;
    private ImageView deleteHistoryButton;
    private AppCompatEditText searchInput;
    private BaseRecyclerView hotTopicsRecycler, associationRecycler;
    private ConstraintLayout hotTopicsContainer;
    /**
     * Both are HotTopicAdapter, built in initData with second argument 1 for the hot list and 2
     * for the '#' suggestions.
     */
    private HotTopicAdapter hotTopicAdapter, associationAdapter;
    /**
     * emptyView replaces the suggestion list when a suggestion request fails or returns no data.
     */
    private DpTextView searchButton, emptyView;
    /**
     * hintLayout is hidden while a '#' query is being typed and shown again once the input is
     * empty.
     */
    private LinearLayout hintLayout;

    @Override
    public int getLayoutId() {
        return R.layout.m_activity_search_material;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.m_search_back_button);
        searchButton = findViewById(R.id.m_search_button);
        clearButton = findViewById(R.id.m_clear_button);
        searchInput = findViewById(R.id.m_search_input);
        deleteHistoryButton = findViewById(R.id.m_delete_history_button);
        historyLayout = findViewById(R.id.m_search_history_tag);
        historyContainer = findViewById(R.id.m_history_container);
        hotTopicsContainer = findViewById(R.id.m_hot_topic_container);
        hotTopicsRecycler = findViewById(R.id.m_hot_topic_recycler);
        hotTopicsRecycler.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        emptyView = findViewById(R.id.m_empty_view);
        associationRecycler = findViewById(R.id.m_association_recycler);
        associationRecycler.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        hintLayout = findViewById(R.id.m_layout_hint);

        searchInput.requestFocus();
    }

    /**
     * These are pixel sizes converted from 12dp and 25dp. They are computed once in initData and
     * reused by every history tag.
     */
    private int tagPadding, tagHeight;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mContext is used later by createTagView, openTopicList and searchKeyword, so it is set
        // before any of them can run.
        mContext = this;
        tagPadding = ScreenUtils.dpToPxInt(this, 12);
        tagHeight = ScreenUtils.dpToPxInt(mContext, 25);
        // Both adapters start with no data. The network callbacks fill them later.
        hotTopicAdapter = new HotTopicAdapter(null, 1);
        hotTopicAdapter.bindToRecyclerView(hotTopicsRecycler);
        associationAdapter = new HotTopicAdapter(null, 2);
        associationAdapter.bindToRecyclerView(associationRecycler);

        // History comes from local prefs and is drawn at once. Hot topics arrive later through a
        // callback.
        loadHistory();
        loadHotTopics();
    }

    /**
     * Rebuilds the tag row from scratch. A null or empty list leaves the row empty.
     */
    private void showHistoryTags(List<String> stringList) {
        historyLayout.removeAllViews();
        if (ListUtils.isListEmpty(stringList)) {
            return;
        }
        // Every tag gets the same params: it wraps its width and is tagHeight pixels tall.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);

        for (String s : stringList) {
            // strings[0] is the label and strings[1] the keyId, split at the last ':' so a label
            // holding ':' stays whole. Each entry needs at least one ':' for strings[1] to exist.
            String[] strings = s.split(":(?=[^:]*$)");
            // For example, "size:L:-1" gives the label "size:L" and the keyId "-1", which
            // createTagView treats as a plain search term.
            historyLayout.addView(createTagView(strings[0], strings[1]), layoutParams);
        }

    }

    /**
     * The keyword still carries its leading '#'. It is sent with '#' replaced by its URL-encoded
     * form %23, so "#tea" is requested as "%23tea".
     */
    private void loadAssociation(String keyword) {
        RecommendMaterialApi.getInstance().searchTopics(keyword.replace("#", "%23"), 1, new TaskCallback<HotTopicsBean, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> listPair) {
                // On failure the server message is shown and the empty view takes the place of the
                // list.
                ToastUtils.showLongToastText(listPair.second);
                associationRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HotTopicsBean topicsBean) {
                // Drops stale replies. If the request for "#ab" returns after the input has become
                // "#abc", the strings differ and nothing is shown. The comparison uses the same
                // trimmed text that afterTextChanged sent.
                if (searchInput.getText() == null || !keyword.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                if (!ListUtils.isListEmpty(topicsBean.getData())) {
                    associationRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    associationAdapter.setNewData(topicsBean.getData());
                } else {
                    associationRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * An empty prefs string, which the delete button writes, hides both history views. Otherwise
     * the string is parsed as a JSON array of strings.
     */
    private void loadHistory() {
        String keywords = UserPrefs.getInstance().getMaterialSearchHistory();
        historyLayout.removeAllViews();
        if (StringUtils.isEmpty(keywords)) {
            historyContainer.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            if (historyContainer.getVisibility() == View.GONE) {
                historyContainer.setVisibility(View.VISIBLE);
            }
            if (historyLayout.getVisibility() == View.GONE) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            historyKeywords.clear();
            historyKeywords.addAll(JSON.parseArray(keywords, String.class));
            // Shows at most six tags. With nine saved entries, only the first six are drawn.
            showHistoryTags(historyKeywords.size() > 6 ? historyKeywords.subList(0, 6) : historyKeywords);
        }
    }

    private AppCompatTextView createTagView(final String name, final String keyId) {
        AppCompatTextView view = new AppCompatTextView(mContext);
        // 12sp is converted to pixels and then to dp, and the result is applied in dip units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(ScreenUtils.spToPx(12.0F)));
        view.setPadding(tagPadding, 0, tagPadding, 0);
        view.setGravity(Gravity.CENTER);
        view.setMaxEms(10);
        view.setLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(name);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(ColorUtils.getColor(this, R.color.colorTextPrimary));
        view.setClickable(true);
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The tag runs a keyword search when keyId is empty or "-1", and opens the topic
                // list otherwise. Entries written by the result page always end in ":-1", so they
                // run the search again.
                if (!(!TextUtils.isEmpty(keyId) && !"-1".equals(keyId))) {
                    searchKeyword(name);
                    return;  // 不是话题，开始搜索
                }
                // 是话题，跳转进入话题列表
                openTopicList(name, keyId);
            }
        });
        return view;
    }

    /**
     * Uses the same request code 1 as searchKeyword, so a RESULT_OK from either page reloads the
     * history in onActivityResult.
     */
    private void openTopicList(String name, String keyId) {
        Intent intent = new Intent(mContext, MaterialPavilionListActivity.class);
        intent.putExtra("keyTitle", name);
        intent.putExtra("keyId", keyId);
        startActivityForResult(intent, 1);
    }

    /**
     * Hides the hot-topic block on error or empty data. Otherwise it shows at most ten topics.
     */
    private void loadHotTopics() {
        RecommendMaterialApi.getInstance().loadHotSearch(new TaskCallback<HotTopicsBean, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> listPair) {
                ToastUtils.showLongToastText(listPair.second);
                hotTopicsRecycler.setVisibility(View.GONE);
                hotTopicsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HotTopicsBean topicsBean) {
                if (!ListUtils.isListEmpty(topicsBean.getData())) {
                    hotTopicsContainer.setVisibility(View.VISIBLE);
                    hotTopicsRecycler.setVisibility(View.VISIBLE);
                    List<HotTopicsBean.HotTopicData> dataList = topicsBean.getData();
                    // If fifteen topics come back, only the first ten are set on the adapter.
                    if (ListUtils.getListSize(dataList) > 10) {
                        hotTopicAdapter.setNewData(dataList.subList(0, 10));
                    } else {
                        hotTopicAdapter.setNewData(dataList);
                    }
                } else {
                    hotTopicsContainer.setVisibility(View.GONE);
                    hotTopicsRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The activity is passed as the click listener for these four buttons, and widgetClick handles
     * each of their ids.
     */
    @Override
    protected void initListener() {
        deleteHistoryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        hotTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The topic name and id are read from the adapter's current data at the clicked
                // position.
                openTopicList(hotTopicAdapter.getData().get(position).getName(),
                        hotTopicAdapter.getData().get(position).getId());
            }
        });
        associationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openTopicList(associationAdapter.getData().get(position).getName(),
                        associationAdapter.getData().get(position).getId());
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Every path returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput.getWindowToken());
                    String keyword = searchInput.getEditableText().toString();
                    // This check uses the untrimmed text. Input made only of spaces gets past it
                    // and is rejected by the trim check in searchKeyword.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showLongToastText("请先输入搜索内容哦");
                        return false;
                    }
                    searchKeyword(keyword);
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String content = s.toString().trim();
                    // '#' mode shows the suggestion list and gives the adapter the text after '#'.
                    // A request is sent only if something follows the '#', so a lone "#" shows the
                    // list without a request.
                    if(content.startsWith("#")) {
                        associationRecycler.setVisibility(View.VISIBLE);
                        hintLayout.setVisibility(View.GONE);
                        associationAdapter.setKeyword(content.substring(1));
                        if (content.length() > 1) {
                            loadAssociation(s.toString().trim());
                        }
                    }

                    // Uses the untrimmed length. Only truly empty text hides the clear button and
                    // brings back the hint, so "  " keeps the clear button visible.
                    if (s.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);

                        hintLayout.setVisibility(View.VISIBLE);
                        associationRecycler.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    hintLayout.setVisibility(View.VISIBLE);
                    associationRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pages started here use request code 1. The result page returns RESULT_OK only after
        // it has saved history.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadHistory();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.m_search_back_button:
                finish();
                break;
            case R.id.m_search_button:
                hideKeyboard(searchInput.getWindowToken());
                // Null text becomes "", which searchKeyword rejects with a toast.
                searchKeyword(searchInput.getText() != null ? searchInput.getEditableText().toString() : "");
                break;
            case R.id.m_clear_button:
                // Setting the text to "" fires afterTextChanged, which hides the clear button and
                // suggestions and shows the hint again.
                searchInput.setText("");
                break;
            case R.id.m_delete_history_button:
                historyLayout.removeAllViews();
                // Stores an empty string, so the next loadHistory finds no history and hides the
                // section.
                UserPrefs.getInstance().setMaterialSearchHistory("");
                historyLayout.setVisibility(View.GONE);
                historyContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Blank input gets a toast. Text starting with '#' is ignored here because topics are reached
     * through the suggestion list. Other text opens the result page with an empty keyId and the
     * untrimmed keyword, which the result page trims.
     */
    private void searchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.showLongToastText("请先输入搜索内容哦");
            return;
        }
        if (keyword.startsWith("#")) {
            return;
        }

        Intent intent = new Intent(mContext, SearchMaterialResultActivity.class);
        intent.putExtra("keyId", "");
        intent.putExtra("keyName", keyword);
        startActivityForResult(intent, 1);
    }
}
