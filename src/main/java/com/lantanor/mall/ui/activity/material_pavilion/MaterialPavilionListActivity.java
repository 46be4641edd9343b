/*
 * Hosts a MaterialListFragment for one tag and records that tag in the stored material search
 * history. initData adds the tag from keyId, titled by keyTitle, to historyList and then adds the
 * fragment. The list is written back to UserPrefs only when the screen closes. The back key, the
 * system back callback and the back button all end in saveAndFinish, which saves the JSON list and
 * returns RESULT_OK when the list holds any entry.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.fragment.material.MaterialListFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 素材馆列表Activity
 * </pre>
 */
public class MaterialPavilionListActivity extends BaseTranBarActivity {
    private DpTextView titleView;
    private AppCompatImageView backButton;
    private ArrayList<String> historyList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_pavilion_list;
    }

    private void saveAndFinish() {
        if (!ListUtils.isListEmpty(historyList)) {
            UserPrefs.getInstance().setMaterialSearchHistory(JSON.toJSONString(historyList));
            setResult(RESULT_OK);
        }
        finish();
    }

    private void saveHistory(String name, String tagId) {
        String history = UserPrefs.getInstance().getMaterialSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            // The stored JSON array is merged into the in-memory list first, so the save on exit
            // keeps earlier entries.
            historyList.addAll(JSON.parseArray(history, String.class));
        }
        // Entry format: "#name:tagId", most recent first
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The '#' is added only when it is missing. For example, "Summer" and "#Summer" with tagId
        // "12" both become "#Summer:12".
        if (!name.startsWith("#")) {
            builder.append("#");
        }
        builder.append(name)
                .append(":")
                .append(tagId);
        String content = builder.toString();
        if (historyList.size() == 0) {
            historyList.add(content);
        } else {
            // Removing an equal entry before inserting at index 0 moves a repeated tag to the
            // front instead of adding a duplicate.
            historyList.remove(content);
            historyList.add(0, content);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String name = getStringExtra("keyTitle");
        // A missing keyId becomes an empty tag id, which is still used for the history entry and
        // for the fragment.
        String tagId = getStringExtraOrDefault("keyId", "");
        saveHistory(name, tagId);
        MaterialListFragment fragment = MaterialListFragment.newInstance(tagId,
                "", "",
                "", "", "",
                "false");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_list_fl, fragment);
        fragmentTransaction.commit();
        titleView.setText(name);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this::widgetClick);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.ivBack);
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed here so that a back press goes through saveAndFinish and the history
        // gets saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        saveAndFinish();
    }
}
