/*
 * Shows material results for a typed keyword by hosting a MaterialListFragment, and records that
 * keyword in the search history kept in UserPrefs. History is read in initData and updated in
 * memory by recordKeyword. It is written back only when the user leaves through the toolbar back
 * button or the back key, and that write also sets RESULT_OK for the search page.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.fragment.material.MaterialListFragment;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;

public class SearchMaterialResultActivity extends BaseTranBarActivity implements ToolbarListener {
    private String keyword;

    private ArrayList<String> historyList = new ArrayList<>();

    private NavigationBarLayout navigationBar;

    private MaterialListFragment materialFragment;

    @Override
    public int getLayoutId() {
        return R.layout.m_activity_search_material_result;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.m_navigation_bar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The keyword is trimmed, and a blank keyword is not recorded.
        keyword = getIntentString("keyName", "").trim();
        String string = UserPrefs.getInstance().getMaterialSearchHistory();
        if (!TextUtils.isEmpty(string)) {
            historyList.addAll(JSON.parseArray(string, String.class));
        }

        if (!TextUtils.isEmpty(keyword)) {
            recordKeyword();
        }

        // The keyword goes in the third argument. The other arguments are fixed.
        materialFragment = MaterialListFragment.newInstance("", "", keyword, "", "", "", "false");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.m_fl_main, materialFragment);
        transaction.commit();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the fragment.
        materialFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackClick(View v) {
        saveHistoryAndExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the history is saved before the page finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveHistoryAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditClick(View v) {

    }


    private void saveHistoryAndExit() {
        // With an empty list nothing is written and no RESULT_OK is set, so the search page keeps
        // its tags as they are.
        if (!ListUtils.isListEmpty(historyList)) {
            UserPrefs.getInstance().setMaterialSearchHistory(JSON.toJSONString(historyList));
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Stores the keyword as "keyword:-1" at the front of the list, the form the search page splits
     * into a label and a keyId.
     */
    private void recordKeyword() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 不是话题，保存成-1，方便给别的页面读取时候，知道是否是话题
        String item = builder.append(keyword).append(":-1").toString();
        if (historyList.size() == 0) {
            historyList.add(item);
        } else {
            // Duplicates are removed only on an exact string match. With ["a:-1","b:5"] and
            // keyword "b", the result is ["b:-1","a:-1","b:5"], because "b:5" does not match.
            historyList.remove(item);
            historyList.add(0, item);
        }
    }
}
