// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. The base of the app's chat screen:
// sets its layout, then lets it set up its views and data.
package com.sobot.chat.activity.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class SobotBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        initView();
        initData();
    }

    protected abstract int getContentViewResId();

    protected abstract void initView();

    protected abstract void initData();
}
