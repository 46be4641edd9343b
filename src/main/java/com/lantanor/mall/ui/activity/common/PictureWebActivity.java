/*
 * Shows a static page made of a title and one image, chosen by the integer extra keyType. Type 1
 * shows the services agreement, type 2 shows the about-us page with an image picked by the user's
 * role id, and type 3 loads the image at the keyImageUrl extra under an empty title. initData2 and
 * initListener both use the views that initView looks up, so they depend on initView running
 * first. The back button closes the screen.
 */
package com.lantanor.mall.ui.activity.common;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.util.ImageLoader;

public class PictureWebActivity extends BaseTranBarActivity implements ToolbarListener {

  private NavigationBarLayout navBar;
  private AppCompatImageView iv;

  @Override
  protected void initData2(Bundle savedInstanceState) {
    mContext = this;
    int type = getIntentInt("keyType");
    switch (type) {
      case 1:
        navBar.setNavBarTitle(R.string.mall_services_agreement);
        iv.setImageResource(R.mipmap.services_agreement);
        break;
      case 2:
        navBar.setNavBarTitle(R.string.mall_about_us);
        String roleId = UserManager.getInstance().getRoleId();
        // Role ids 0 and 12 each map to their own image, and 13 and 14 share one; any other id
        // leaves the image view as the layout sets it.
        switch (roleId){
          case "0":
            iv.setImageResource(R.mipmap.about_code1);
            break;
          case "12":
            iv.setImageResource(R.mipmap.about_code2);
            break;
          case "13":
          case "14":
            iv.setImageResource(R.mipmap.about_code3);
            break;
          default:
            break;
        }
        break;
      // A keyType other than 1, 2 or 3 leaves both the title and the image as the layout defines
      // them.
      case 3:
        navBar.setNavBarTitle("");
        String url = getIntentString("keyImageUrl");
        ImageLoader.loadImage(this, iv, url);
        break;
    }
  }

  @Override
  protected void initListener() {
    navBar.setOnNavgationBarClickListener(this);
  }

  @Override
  protected void initView() {
    navBar = findViewById(R.id.navBar);
    iv = findViewById(R.id.iv_content);
  }

  @Override
  public void widgetClick(View v) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_protocol;
  }


  @Override
  public void onBackClick(View view) {
    finish();
  }

  @Override
  public void onEditClick(View view) {

  }
}
