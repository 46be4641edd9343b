/*
 * Lets the user edit a nickname that is prefilled from the "keyName" extra. The toolbar's edit
 * action validates the text and sends it through MemberApi. On success the activity returns result
 * code 1 with the new name under "keyName" and closes. On failure it shows the server message and
 * stays open.
 */
package com.lantanor.mall.ui.activity.user.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.ToastUtils;

public class ModifyNicknameActivity extends BaseTranBarActivity implements ToolbarListener{

	private NavigationBarLayout navigationBar;
	private ClearEditText nicknameEdit;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_modify_nickname;
	}

	@Override
	protected void initView() {
		navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar);
		nicknameEdit = (ClearEditText) findViewById(R.id.edit_nickname);
	}

	@Override
	protected void initData(Bundle savedInstanceData) {
		mContext = this;
		nicknameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_edit_gray, 0);
		// Prefills the field with the current name passed by the caller.
		nicknameEdit.setText(getIntentString("keyName"));
	}

	@Override
	protected void initListener() {
		// Routes the toolbar's back and edit taps to onBackClick and onEditClick.
		navigationBar.setOnNavgationBarClickListener(this);
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onEditClick(View view) {
		submitNickname();
	}

	private void submitNickname() {
		final String nickname = StringUtils.textOf(nicknameEdit.getText());
		// An empty nickname shows a toast and sends no request.
		if (StringUtils.isEmpty(nickname)) {
			ToastUtils.showLongToast(R.string.nickname_must_not_empty);
			return;
		}

		showLoadingDialog();
		MemberApi.getInstance().modifyNickName(nickname, new TaskCallback<BaseResult, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				// Shows the error text from the pair's second element, and the screen stays open
				// for another try.
				ToastUtils.showLongToastText(error.second);
			}

			@Override
			public void onSuccess(BaseResult baseResult) {
				Intent intent = new Intent();
				intent.putExtra("keyName", nickname);
				// Result code 1, not RESULT_OK, so the caller must check for 1 to read the new
				// name.
				setResult(1, intent);
				finish();
			}

			@Override
			public void onComplete() {
				// The loading dialog opened before the request is closed here.
				dismissLoadingDialog();
			}
		});
	}

}
