/*
 * Splash screen that waits 1500 ms, then either shows the privacy policy dialog or moves on. While
 * waiting, it fetches the user's role id into UserManager when a token is stored, and loads the
 * splash advert config into splashAd. Messages 1 and 2 on the handler drive the flow: message 1
 * checks the first_open flag, and message 2, sent from onCancel, opens the next screen. The next
 * screen is AdvertisementActivity carrying the advert when one was loaded and marked shown,
 * otherwise MainActivity.
 */
package com.lantanor.mall.ui.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.dialog.PrivacyPolicyDialog;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.SplashJson;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.ui.activity.MainActivity;

/**
 * 欢迎页面
 *
 */

public class WelcomeActivity extends AppCompatActivity implements PrivacyPolicyDialog.OnPolicyActionListener {

  /**
   * Set to null in onDestroy, which also drops a pending delayed message so a closed splash screen
   * does not open another screen.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        showRuleOrNext();
      } else if (msg.what == 2) {
        openNextScreen();
      }
    }
  };
  private PrivacyPolicyDialog ruleDialog;
  private DataInfoListBean splashAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      // 设置使用刘海区
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }
    setTransparentSystemBars();
    setContentView(R.layout.activity_welcome);
    initData();
  }

  protected void initData() {
    // The role id request runs only when a token is stored, and its result lands whenever the call
    // returns, independent of the 1500 ms timer.
    if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
      MemberApi.getInstance().getUserInfo(new TaskCallback<UserInfoJson, Pair<Integer, String>>() {
        @Override
        public void onSuccess(UserInfoJson result) {
          UserManager.getInstance().setRoleId(result.getData().getRoleId());
        }

        @Override
        public void onError(Pair<Integer, String> errorInfo) {
        }

        @Override
        public void onComplete() {
        }
      });
    }
    // The advert request is not awaited: if it has not returned by the time openNextScreen runs,
    // splashAd is still null and MainActivity opens.
    loadSplashConfig();
    handler.sendEmptyMessageDelayed(1, 1500);
  }

  private void showRuleOrNext() {
    // "first_open" defaults to true. Only onCancel sets it to false.
    if (UserPrefs.getInstance().getBoolean2("first_open", true)) {
      if (ruleDialog == null) {
        ruleDialog = new PrivacyPolicyDialog();
        ruleDialog.setListener(this);
      }
      // commitAllowingStateLoss lets the dialog be added even after the state has been saved, for
      // example when the delayed message fires while the activity is in the background.
      getSupportFragmentManager().beginTransaction().add(ruleDialog, "rule_explain").commitAllowingStateLoss();
    } else {
      openNextScreen();
    }
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Clearing the saved bundle means a recreated splash screen restores no fragment state, such
    // as the policy dialog.
    outState.clear();
  }

  private void openNextScreen() {
    // An advert is shown only when one was stored and isShow is true; both branches finish this
    // screen.
    if (splashAd == null || !splashAd.isShow()) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return;
    }
    Intent intent = new Intent(this, AdvertisementActivity.class);
    intent.putExtra("data", splashAd);
    startActivity(intent);
    finish();
  }

  @Override
  public void onOptionSelected(int option) {
    // Option 1 switches the dialog to its disagree view. Option 2 keeps "first_open" as true,
    // then exits the process.
    if (option == 1) {
      ruleDialog.showDisagreeMode();
    } else if (option == 2) {
      UserPrefs.getInstance().putBoolean2("first_open", true);
      finish();
      System.exit(0);
    }
  }

  @Override
  public void onCancel() {
    // Setting first_open to false here means the dialog is skipped on later launches.
    UserPrefs.getInstance().putBoolean2("first_open", false);
    handler.sendEmptyMessage(2);
  }

  public void setTransparentSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setNavigationBarColor(Color.TRANSPARENT);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.setStatusBarColor(Color.TRANSPARENT);
    }
  }

  private void loadSplashConfig() {
    MallApi.getInstance().getSplash(new TaskCallback<SplashJson, Pair<Integer, String>>() {
      @Override
      public void onSuccess(SplashJson result) {
        // Only the first entry of the list is considered, and only when it is marked shown; errors
        // leave splashAd null.
        if (result.getData() != null && !ListUtils.isListEmpty(result.getData().getDataInfoList()) && result.getData()
            .getDataInfoList().get(0).isShow()) {
          splashAd = result.getData().getDataInfoList().get(0);
        }
      }

      @Override
      public void onError(Pair<Integer, String> errorInfo) {
      }

      @Override
      public void onComplete() {
      }
    });
  }
}
