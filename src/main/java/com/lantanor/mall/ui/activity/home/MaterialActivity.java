/*
 * Shows two material tabs that swap RecommendMaterialFragment and MaterialPavilionFragment in one
 * container, or a login prompt in place of the tabs when the user has no role. initData applies
 * the login state and adds the first fragment. Tab taps restyle the tabs through toggleTabStyle
 * and swap fragments through switchFragment, both keyed on currentTab. EventBus is registered in
 * initListener and unregistered in onDestroy, and a type 1 event re-checks the login state.
 */
package com.lantanor.mall.ui.activity.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.ui.fragment.material.MaterialPavilionFragment;
import com.lantanor.mall.ui.fragment.material.RecommendMaterialFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialActivity extends BaseTranBarActivity {
    private DpTextView tabTwoText;
    private DpTextView tabOneText;
    private DpTextView loginPromptText;
    private AppCompatImageView backButton;
    private DpTextView tabTwoSubtext;
    private DpTextView tabOneSubtext;
    private RecommendMaterialFragment firstFragment;
    private MaterialPavilionFragment secondFragment;

    /**
     * -1 until refreshLoginState finds a role, which sets it to 0; toggleTabStyle then flips it
     * between 0 and 1.
     */
    private int currentTab = -1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_material;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            // tv_material_one is ignored when currentTab is 1 and otherwise shows the second
            // fragment; tv_material_two is ignored at 0 and otherwise shows the first. While
            // currentTab is -1, neither guard stops the tap.
            case R.id.tv_material_one:
                if (currentTab == 1) return;
                toggleTabStyle();
                showSecondFragment();
                break;
            case R.id.tv_material_two:
                if(currentTab == 0) return;
                toggleTabStyle();
                showFirstFragment();
                break;
            case R.id.iv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLoginState();
        // The first fragment is kept in a field because onActivityResult and the tab switches
        // refer to it.
        addFragment(firstFragment = new RecommendMaterialFragment(),R.id.fl_meterial_content);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);
        tabOneText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton=findViewById(R.id.iv_title_back);
        loginPromptText=findViewById(R.id.tv_material_login_prompt);
        tabOneText=findViewById(R.id.tv_material_one);
        tabTwoText=findViewById(R.id.tv_material_two);
        tabTwoSubtext=findViewById(R.id.tv_material_two_subtext);
        tabOneSubtext=findViewById(R.id.tv_material_one_subtext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the first fragment.
        firstFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register call in initListener, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 1) {
            refreshLoginState();
        }
    }

    private void refreshLoginState(){
        // An empty role id or "0" counts as logged out: the prompt is shown and the tabs are
        // hidden. Otherwise the tabs are shown and currentTab resets to 0.
        if(TextUtils.isEmpty(UserManager.getInstance().getRoleId())||"0".equals(UserManager.getInstance().getRoleId())){
            loginPromptText.setVisibility(View.VISIBLE);
            tabTwoText.setVisibility(View.GONE);
            tabTwoSubtext.setVisibility(View.GONE);
            tabOneText.setVisibility(View.GONE);
            tabOneSubtext.setVisibility(View.GONE);
        }else {
            loginPromptText.setVisibility(View.GONE);
            tabTwoText.setVisibility(View.VISIBLE);
            tabTwoSubtext.setVisibility(View.VISIBLE);
            tabOneText.setVisibility(View.VISIBLE);
            tabOneSubtext.setVisibility(View.GONE);
            currentTab=0;
        }
    }

    private void showSecondFragment(){
        // The second fragment is created on first use and then reused on later switches.
        if(secondFragment==null){
            secondFragment=new MaterialPavilionFragment();
        }
        switchFragment(firstFragment,secondFragment,R.id.fl_meterial_content);
    }

    private void showFirstFragment(){
        // Recreated only if the field is null; it is normally set in initData.
        if(firstFragment==null){
            firstFragment=new RecommendMaterialFragment();
        }
        switchFragment(secondFragment,firstFragment,R.id.fl_meterial_content);
    }

    private void toggleTabStyle(){
       // At 0, tab one is enlarged to 18 dp monospace with its subtext shown, and tab two shrinks
       // to 14 dp with its subtext hidden; any other value does the reverse. currentTab is then
       // flipped with 1 - value.
       if(currentTab==0){
           tabTwoText.setTypeface(Typeface.DEFAULT);
           tabTwoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
           tabTwoSubtext.setVisibility(View.GONE);
           tabOneText.setTypeface(Typeface.MONOSPACE);
           tabOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
           tabOneSubtext.setVisibility(View.VISIBLE);
       }else {
           tabOneText.setTypeface(Typeface.DEFAULT);
           tabOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
           tabOneSubtext.setVisibility(View.GONE);
           tabTwoText.setTypeface(Typeface.MONOSPACE);
           tabTwoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
           tabTwoSubtext.setVisibility(View.VISIBLE);
       }
       currentTab=1-currentTab;
    }
}
