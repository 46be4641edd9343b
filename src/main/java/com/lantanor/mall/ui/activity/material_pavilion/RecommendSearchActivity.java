/*
 * Runs the material-pavilion search page in one of two modes, fixed by the "classification_id"
 * extra. With no id, it shows saved keyword history, up to ten hot topics, and live topic
 * suggestions for input starting with "#". With an id, it shows only a plain history list kept
 * under a separate preference. initView finds the views, initData creates the adapters and loads
 * history, and initListener attaches handlers to those adapters, so they must run in that order.
 * Every search goes through startSearch, which records the entry first in history, rewrites the
 * stored JSON, re-renders the tags and opens a result screen.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.recommend_material.HotTopicAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.recommend_material.HotTopicsBean;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材馆-《搜索专场》
 */
public class RecommendSearchActivity extends BaseTranBarActivity {

    private AppCompatImageView backButton;
    private DpTextView searchButton;
    private AppCompatEditText searchEdit;
    private ConstraintLayout historyLayout;
    private AppCompatImageView clearHistoryButton, clearTextButton;
    private AutoLineFeedLayout historyFlow;
    private BaseRecyclerView hotTopicRecycler, suggestRecycler;
    private LinearLayout hotSearchLayout;
    private HotTopicAdapter hotTopicAdapter, suggestAdapter;
    /**
     * Pixel sizes for history tags, computed in initData from 25dp (height) and 12dp (horizontal
     * padding).
     */
    private int tagHeight, tagPadding;
    private DpTextView suggestEmptyView;
    /**
     * In-memory copy of the history for the current mode: "text:id" entries in keyword mode, plain
     * text in classification mode; it is always rebuilt from preferences after a save.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private ConstraintLayout hotTopicContainer;
    /**
     * Empty means keyword mode. This value decides whether the topic adapters exist and which
     * preference key holds history, and it is forwarded to every result screen.
     */
    private String classificationId;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_recommend_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tagHeight = ScreenUtils.dpToPxInt(this, 25);
        tagPadding = ScreenUtils.dpToPxInt(this, 12);
        // Defaults to "" rather than null, so the mode checks below can rely on TextUtils.isEmpty.
        classificationId = getIntentStringOrDefault("classification_id", "");
        // Adapters are only created in keyword mode, so they stay null in classification mode and
        // initListener must apply the same check before using them.
        if (TextUtils.isEmpty(classificationId)) {
            hotTopicAdapter = new HotTopicAdapter(null, 1);
            hotTopicAdapter.bindToRecyclerView(hotTopicRecycler);

            suggestAdapter = new HotTopicAdapter(null, 2);
            suggestAdapter.bindToRecyclerView(suggestRecycler);

            loadKeywordHistory();
            loadHotTopics();
        } else {
            loadClassificationHistory();
            searchEdit.setHint("请输入关键字");
            // Classification mode has no topics, so both the topic list and its container are
            // hidden for the whole lifetime of the page.
            hotTopicRecycler.setVisibility(View.GONE);
            hotTopicContainer.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        // Same mode check as initData; without it the adapter calls below would hit null adapters
        // in classification mode.
        if (TextUtils.isEmpty(classificationId)){
            hotTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A hot topic named "tea" becomes "#tea", so history and results show the
                    // topic form. Type 2 also skips startSearch's rule against "#" text without an
                    // id.
                    String name = hotTopicAdapter.getData().get(position).getName();
                    // 搜索
                    if (!name.startsWith("#")) {
                        name = "#" + name;
                    }
                    startSearch(name, hotTopicAdapter.getData().get(position).getId(), 2);
                }
            });
            suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same handling as the hot topic list, applied to the suggestion list built
                    // while typing.
                    String name = suggestAdapter.getData().get(position).getName();
                    // 搜索
                    if (!name.startsWith("#")) {
                        name = "#" + name;
                    }
                    startSearch(name, suggestAdapter.getData().get(position).getId(), 2);
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trace: "#" alone shows the suggestion area and gives the adapter "" but
                    // sends no request; "#tea" gives the adapter "tea" and requests suggestions;
                    // "tea" hides suggestions and shows hot search again.
                    if (s != null) {
                        String key = s.toString().trim();
                        if (key.startsWith("#")) {
                            suggestRecycler.setVisibility(View.VISIBLE);
                            hotSearchLayout.setVisibility(View.GONE);
                            suggestAdapter.setKeyword(key.substring(1));
                            // 请求联想词
                            if (key.length() > 1) {
                                // The full trimmed text, including its "#", is passed;
                                // loadSuggestions encodes the "#" itself.
                                loadSuggestions(s.toString().trim());
                            }
                        } else {
                            suggestRecycler.setVisibility(View.GONE);
                            suggestEmptyView.setVisibility(View.GONE);
                            hotSearchLayout.setVisibility(View.VISIBLE);
                        }
                        // Runs after the prefix branch and overrides it for an empty field. It
                        // checks the untrimmed length, so whitespace-only input keeps the clear
                        // button visible.
                        if (s.length() == 0) {
                            clearTextButton.setVisibility(View.GONE);
                            suggestEmptyView.setVisibility(View.GONE);
                            hotSearchLayout.setVisibility(View.VISIBLE);
                            suggestRecycler.setVisibility(View.GONE);
                        } else {
                            clearTextButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clearTextButton.setVisibility(View.GONE);
                        suggestEmptyView.setVisibility(View.GONE);
                        hotSearchLayout.setVisibility(View.VISIBLE);
                        suggestRecycler.setVisibility(View.GONE);
                    }
                }
            });
        }


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Typed text goes out as type 1 with an empty id, so startSearch silently drops a
                // typed "#tea" even though this toast check passes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//如果是键盘的搜索按钮
                    hideKeyboard(searchEdit.getWindowToken());
                    String key = searchEdit.getEditableText().toString();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showToastText("请先输入搜索内容哦");
                    } else {
                        startSearch(key, "", 1);
                    }
                    // Returns false in both branches, so the editor still performs its default
                    // handling of the action.
                    return false;
                }
                return false;
            }

        });

    }


    @Override
    protected void initView() {
        backButton = (AppCompatImageView) findViewById(R.id.back_button);
        searchButton = (DpTextView) findViewById(R.id.search_button);
        historyLayout = (ConstraintLayout) findViewById(R.id.history_layout);
        historyFlow = (AutoLineFeedLayout) findViewById(R.id.history_flow);
        hotTopicRecycler = (BaseRecyclerView) findViewById(R.id.hot_topic_recycler);
        hotTopicRecycler.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        clearHistoryButton = (AppCompatImageView) findViewById(R.id.clear_history_button);
        searchEdit = (AppCompatEditText) findViewById(R.id.search_edit);
        suggestEmptyView = findViewById(R.id.suggest_empty_view);
        suggestRecycler = findViewById(R.id.suggest_recycler);
        hotSearchLayout = findViewById(R.id.hot_search_layout);
        clearTextButton = findViewById(R.id.clear_text_button);
        suggestRecycler.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        hotTopicContainer = findViewById(R.id.hot_topic_container);
        // Focuses the field on open so the user can type without tapping it first.
        searchEdit.requestFocus();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.search_button:
                // Emptiness is judged on the trimmed text, but the untrimmed text is searched, so
                // " tea " is saved and sent with its spaces.
                if (searchEdit.getEditableText() != null && !StringUtils.isEmpty(searchEdit.getEditableText().toString().trim())) {
                    startSearch(searchEdit.getEditableText().toString(), "", 1);
                } else {
                    ToastUtils.showToastText("请先输入搜索内容");
                }
                break;
            case R.id.clear_history_button:
                if (TextUtils.isEmpty(classificationId)) {
                    // Writing "" makes the history loaders treat the history as empty; the
                    // in-memory list and tag views are cleared below to match.
                    UserPrefs.getInstance().setRecommendHistory("");
                } else {
                    UserPrefs.getInstance().setRecommendSubHistory("");
                }
                historyList.clear();
                historyFlow.removeAllViews();
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.clear_text_button:
                // In keyword mode this fires afterTextChanged with empty text, which hides the
                // clear button and suggestions and shows hot search again.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Fetches hot topics for keyword mode. Non-empty data shows the container with at most ten
     * rows, empty data hides it, and an error only shows a toast, leaving the container as laid
     * out.
     */
    private void loadHotTopics() {
        RecommendMaterialApi.getInstance().loadHotSearch(new TaskCallback<HotTopicsBean, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onSuccess(HotTopicsBean object) {
                if (!ListUtils.isListEmpty(object.getData())) {
                    hotTopicContainer.setVisibility(View.VISIBLE);
                    List<HotTopicsBean.HotTopicData> materialList = object.getData();
                    // With 15 topics, the adapter receives a subList view of the first ten; with
                    // 10 or fewer it gets the whole list.
                    if (ListUtils.getListSize(materialList) > 10) {
                        hotTopicAdapter.setNewData(materialList.subList(0, 10));
                    } else {
                        hotTopicAdapter.setNewData(materialList);
                    }
                } else {
                    hotTopicContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Rebuilds historyList from the stored JSON, then shows or hides the history block and
     * re-renders the tags. Clearing first keeps a reload after a save from doubling entries.
     */
    private void loadKeywordHistory() {
        if (!ListUtils.isListEmpty(historyList)) {
            historyList.clear();
        }
        String history = UserPrefs.getInstance().getRecommendHistory();
        if (!TextUtils.isEmpty(history)) {
            List<String> list = JSON.parseArray(history, String.class);
            historyList.addAll(list);
        }
        if (ListUtils.isListEmpty(historyList)) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            renderHistory(historyList);
        }
    }

    /**
     * Classification-mode counterpart of loadKeywordHistory; it reads the separate sub-history
     * preference, whose entries are plain text without ids.
     */
    private void loadClassificationHistory() {
        if (!ListUtils.isListEmpty(historyList)) {
            historyList.clear();
        }
        String history = UserPrefs.getInstance().getRecommendSubHistory();
        if (!TextUtils.isEmpty(history)) {
            List<String> list = JSON.parseArray(history, String.class);
            historyList.addAll(list);
        }
        if (ListUtils.isListEmpty(historyList)) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            renderHistory(historyList);
        }
    }

    /**
     * Replaces all tags in the flow layout with one fixed-height tag per history entry, in list
     * order, so the newest search appears first.
     */
    private void renderHistory(List<String> list) {
        historyFlow.removeAllViews();
        if (ListUtils.isListEmpty(list)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
        if (TextUtils.isEmpty(classificationId)) {
            String[] strings = null;
            for (String item : list) {
                // Splits only at the last colon, so "#tea:party:42" yields "#tea:party" and "42",
                // and colons inside the text survive. Saved keyword entries always end in ":id" or
                // ":-1".
                strings = item.split(":(?=[^:]*$)");
                historyFlow.addView(createTagView(strings[0], strings[1]), layoutParams);
            }
        } else {
            for (String item : list) {
                historyFlow.addView(createTagView(item, ""), layoutParams);
            }
        }
    }

    /**
     * Builds one white, single-line history tag, at most 10 ems wide and ellipsized at the end. A
     * debounced tap reruns the search as type 1 with the tag's id.
     */
    private AppCompatTextView createTagView(final String text, final String id) {
        AppCompatTextView textView = new AppCompatTextView(this);
        // Converts 12sp to pixels and back to dp, then applies it in dip units, so the tag text
        // does not follow the system font scale the way sp would.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(ScreenUtils.spToPx(12.0f)));
        textView.setPadding(tagPadding, 0, tagPadding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxEms(10);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(ColorUtils.getColor(this, R.color.black));
        //设置一样的点击效果
        textView.setClickable(true);
        textView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startSearch(text, TextUtils.isEmpty(id) ? "" : id, 1);
            }
        });
        return textView;
    }

    /**
     * type 1 means typed or history-tag searches; type 2 means picks from the hot topic or
     * suggestion lists.
     */
    private void startSearch(String text, String id, int type) {
        // 手动输入的以#开头但没有话题id的内容不做搜索
        if (type == 1 && TextUtils.isEmpty(id) && text.startsWith("#")) {
            // A keyword-mode tag "#tea:-1" passes id "-1", which is not empty, so it continues. A
            // classification-mode tag "#tea" passes "" and stops here without saving.
            return;
        }
        // History is saved before leaving, and saving re-renders the tags, so the entry already
        // shows first when the user comes back.
        if (TextUtils.isEmpty(classificationId)) {
            saveKeywordHistory(text, id);
        } else {
            saveClassificationHistory(text);
        }
        Intent intent;
        // "-1" is the id saved when there is none, so both "" and "-1" open the common result
        // screen with keyType 7; any real topic id opens the topic result screen.
        if (!TextUtils.isEmpty(id) && !TextUtils.equals("-1", id)) {
            intent = new Intent(this, RecommendSearchResultActivity.class);
            intent.putExtra("keyName", text);
            intent.putExtra("keyId", id);
        } else {
            intent = new Intent(this, CommonSearchResultActivity.class);
            intent.putExtra("key_keyWord", text);
            intent.putExtra("keyType", 7);
        }
        intent.putExtra("classification_id", classificationId);
        startActivity(intent);
    }

    /**
     * Builds "text:id", using "-1" for a missing id, and moves it to the front: ["b:-1","a:5"]
     * plus "a" with id "5" gives ["a:5","b:-1"]. The list has no length limit.
     */
    private void saveKeywordHistory(String text, String id) {
        SpannableStringBuilder entry = new SpannableStringBuilder();
        entry.append(text).append(":").append(TextUtils.isEmpty(id) ? "-1" : id);
        if (historyList.size() == 0) {
            historyList.add(entry.toString());
        } else {
            // 将集合中的本条移除,然后在最头部添加本地
            historyList.remove(entry.toString());
            historyList.add(0, entry.toString());
        }
        UserPrefs.getInstance().setRecommendHistory(JSON.toJSONString(historyList));
        // Reloading rereads the JSON just written, so memory, preference and tags stay in step.
        loadKeywordHistory();
    }

    /**
     * Same move-to-front rule for plain text entries: ["b","a"] plus "a" gives ["a","b"].
     */
    private void saveClassificationHistory(String text) {
        if (historyList.size() == 0) {
            historyList.add(text);
        } else {
            // 将集合中的本条移除,然后在最头部添加本地
            historyList.remove(text);
            historyList.add(0, text);
        }
        UserPrefs.getInstance().setRecommendSubHistory(JSON.toJSONString(historyList));
        loadClassificationHistory();
    }

    /**
     * 联想词
     */
    private void loadSuggestions(String text) {
        // "%23" is the percent-encoded "#", so "#tea" is sent as "%23tea". Results replace the
        // suggestion data, and an empty result or an error shows the empty view instead.
        RecommendMaterialApi.getInstance().searchTopics(text.replace("#", "%23"), 1, new TaskCallback<HotTopicsBean, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
                suggestRecycler.setVisibility(View.GONE);
                suggestEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HotTopicsBean object) {
                if (!ListUtils.isListEmpty(object.getData())) {
                    suggestRecycler.setVisibility(View.VISIBLE);
                    suggestEmptyView.setVisibility(View.GONE);
                    suggestAdapter.setNewData(object.getData());
                } else {
                    suggestRecycler.setVisibility(View.GONE);
                    suggestEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
