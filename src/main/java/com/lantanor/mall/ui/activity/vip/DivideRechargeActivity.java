/*
 * Runs a top-up screen that takes an amount toward a member level and hands it to a payment
 * channel. initData builds the shared tipBuilder and PayHelper, then loadFastSelect asks the
 * server for preset amounts. One amount locks the input, several become tap chips, and none means
 * the target is reached, so the screen moves to the success page. loadRechargeReset then fills
 * roleId, rate and minAmount and draws the progress bar and the level tip. Confirm checks the
 * input against minAmount and 10000 before submitRecharge picks a channel. Results come back
 * through the PayWXEventBus subscriber, or through onResume while payPending is set.
 */
package com.lantanor.mall.ui.activity.vip;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.vip.RechargeFastSelectJson;
import com.lantanor.mall.entity.vip.RechargeResetJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements StatusListener, whose onSure closes the screen, and TextWatcher for amountInput; the
 * watcher is only attached when several preset amounts arrive.
 */
public class DivideRechargeActivity extends BaseTranBarActivity implements StatusListener, TextWatcher {

	/**
	 * Set just before WeChat payment is launched; onResume reloads the amounts while it is set,
	 * and both onResume and the payment event clear it.
	 */
	private boolean payPending = false;

	private AppCompatEditText amountInput;

	private AppCompatImageView levelIcon;
	private AppCompatImageView clearView;

	private DpTextView backText;
	private DpTextView confirmView;
	private DpTextView levelText;
	private DpTextView overTipView;
	private DpTextView quickTitleView;
	private AutoLineFeedLayout quickAmountLayout;
	private ProgressBar progressBar;

	private PayHelper payHelper;
	private int roleId;
	/**
	 * Largest amount the confirm button accepts: first the single preset amount, then the server's
	 * getSubtract value once loadRechargeReset succeeds. afterTextChanged and widgetClick compare
	 * the input against it.
	 */
	private String minAmount;

	/**
	 * One scratch builder shared by the over-limit tip, the level tip and every chip label; each
	 * user clears text and spans first. It is created in initData, so it exists before any loader
	 * runs.
	 */
	private SpannableStringBuilder tipBuilder;

	/**
	 * Progress value from the server; when it is empty or "0", back exits at once without the
	 * warning dialog.
	 */
	private String rate;

	/**
	 * 控制快速选择金额不能编辑
	 */
	private boolean quickSelected = false;

	/**
	 * 加载动画
	 *
	 * @param progressBar 进度条
	 * @param target      目标值
	 */
	private void animateProgress(ProgressBar progressBar, int target) {
		// Counts from 0 to target over 1500 ms; target arrives already scaled, e.g. 35 for a rate
		// of 0.35.
		ValueAnimator animator = ValueAnimator.ofInt(0, target).setDuration(1500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				progressBar.setProgress(value);
			}
		});
		animator.start();
	}

	/**
	 * 支付失败
	 */
	private void showPayFailToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_pay_fail, null);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	private void showExitDialog() {
		// No progress means nothing to lose, so the screen closes; otherwise a dialog with cancel
		// and exit buttons is shown instead of finishing.
		if (StringUtils.isEqual("0", rate) || TextUtils.isEmpty(rate)) {
			finish();
		} else {
			MaterialDialogFragment2.newInstance(new DialogConfig().setShowTitle(false)
					.setShowTitle(true)
					.setTitle("注意")
					.setContent(getString(R.string.divide_exit))
					.setContentSize(15)
					.setCancelText("取消")
					.setSureText("退出")).showDialog(getSupportFragmentManager(), "tips_dialog");
		}
	}

	/**
	 * 支付成功
	 */
	private void showPaySuccessToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_pay_success, null);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	private void fillQuickAmounts(List<String> valueList) {
		// Old chips are removed first, so a reload after payment does not stack duplicates; an
		// empty list leaves the area blank.
		quickAmountLayout.removeAllViews();
		if (ListUtils.isEmpty(valueList)) {
			return;
		}
		// Each chip has wrap-content width and a fixed 28dp height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(this, 28));
		for (String amount : valueList) {
			quickAmountLayout.addView(createAmountView(amount), layoutParams);
		}
	}

	private void submitRecharge(final String amount) {
		// Empty input is rejected before any request is made.
		if (StringUtils.isEmpty(amount)) {
			ToastUtils.showToast(R.string.tips_recharge_amount);
			return;
		}
		// Fired on its own; its result does not gate the pay-way lookup below.
		requestStatusRefresh();
		showLoading();
		// The reply picks the channel: "HF" launches a mini program with the amount and page code
		// "5", and any other value goes to payByWeixin.
		OrderApi.getInstance().getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				ToastUtils.showToastText(error.second);
			}

			@Override
			public void onSuccess(PayWayJson data) {
				if (TextUtils.equals("HF", data.getData())) {
					if (payHelper == null) {
						return;
					}
					payHelper.launchMiniProgram("", amount, "会员充值", "5", "0", "", "");
				} else {
					payByWeixin(amount);
				}
			}

			@Override
			public void onComplete() {
				dismissLoading();
			}
		});
	}

	private void loadFastSelect() {
		showLoading();
		MemberApi.getInstance().listRechargeAmounts(new TaskCallback<RechargeFastSelectJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				ToastUtils.showToastText(error.second);
				// On error the whole quick-select section is hidden, leaving free input only.
				quickTitleView.setVisibility(View.GONE);
				quickAmountLayout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(RechargeFastSelectJson data) {
				if (!ListUtils.isEmpty(data.getData())) {
					// One preset: it becomes minAmount and is locked into the input. The text
					// watcher is not attached in this branch, so confirm is marked selected here
					// directly.
					if (ListUtils.getSize(data.getData()) == 1) {
						quickAmountLayout.setVisibility(View.GONE);
						minAmount = data.getData().get(0);
						amountInput.setText(StringUtils.formatMoney(data.getData().get(0)));
						amountInput.setEnabled(false);
						// 快速选择不显示
						quickTitleView.setVisibility(View.GONE);
						clearView.setVisibility(View.INVISIBLE);
						confirmView.setSelected(true);
					} else {
						// Several presets: the input is cleared before the watcher is attached, so
						// this reset does not reach afterTextChanged.
						amountInput.setText("");
						fillQuickAmounts(data.getData());
						amountInput.addTextChangedListener(DivideRechargeActivity.this);
					}
					// Both branches go on to load the rate and the remaining sum, which overwrites
					// minAmount.
					loadRechargeReset();
				} else {
					// An empty list is taken as the level already reached: a membership change is
					// broadcast and the success screen opens with the current roleId.
					EventBus.getDefault().post(new UserVipChangevent());
					Intent intent = new Intent(DivideRechargeActivity.this, RechargeSuccessActivity.class);
					intent.putExtra("role", roleId);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onComplete() {
				dismissLoading();
			}
		});
	}

	/**
	 * 获取用户充值里的信息
	 */
	private void loadRechargeReset() {
		MemberApi.getInstance().getRechargeRate(new TaskCallback<RechargeResetJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				ToastUtils.showToastText(error.second);
				// The loading started in loadFastSelect is dismissed here on error, since this
				// onComplete is empty.
				dismissLoading();
			}

			@Override
			public void onSuccess(RechargeResetJson data) {
				// parseInt throws on a non-numeric role id.
				roleId = Integer.parseInt(data.getData().getRechargeRoleId());
				rate = data.getData().getRate();
				tipBuilder.clear();
				tipBuilder.clearSpans();
				// The remaining sum becomes the new upper limit and also feeds the over-limit tip.
				minAmount = data.getData().getSubtract();
				tipBuilder.append("超出充值所需金额¥")
						.append(StringUtils.formatMoney(minAmount));
				overTipView.setText(tipBuilder);
				// Scaled to percent at scale 0: a rate of "0.35" times 100 gives 35 for the bar.
				int rate = BigDecimalUtils.multiplyIntByString(100, data.getData().getRate(), 0);
				animateProgress(progressBar, rate);

				// The same builder is emptied again before composing the level tip.
				tipBuilder.clear();
				tipBuilder.clearSpans();
				// roleId 4 selects the brown styling and the 金牌买手 title; any other value gets the
				// master drawable, white highlights and 顶级买手.
				if (roleId == 4) {
					levelText.setTextColor(Color.parseColor("#B4763E"));
					levelIcon.setImageResource(R.drawable.ic_vip_grade_b2);
					progressBar.setProgressDrawable(ContextCompat.getDrawable(DivideRechargeActivity.this, R.drawable.progress_bar_vip));

					tipBuilder.append("还差").append("\t");
					// Offsets bracket the ¥ figure and the title so only they are coloured; "还差"
					// plus the tab is 3 chars, so the first span starts at index 3.
					int color1Start = tipBuilder.length();
					tipBuilder.append("¥").append(StringUtils.formatMoney(data.getData().getSubtract()));
					int color1End = tipBuilder.length();
					tipBuilder.append("\t").append("即可成为");
					int color2Start = tipBuilder.length();
					tipBuilder.append("金牌买手");
					tipBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#996434")), color1Start, color1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#996434")), color2Start, tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					levelText.setText(tipBuilder);
				} else {
					levelIcon.setImageResource(R.drawable.ic_vip_grade_b3);
					levelText.setTextColor(Color.parseColor("#99ffffff"));
					progressBar.setProgressDrawable(ContextCompat.getDrawable(DivideRechargeActivity.this, R.drawable.progress_bar_vip_master));

					tipBuilder.append("还差").append("\t");
					// Same span layout as the branch above; only the drawable, colours and title
					// differ.
					int color1Start = tipBuilder.length();
					tipBuilder.append("¥").append(StringUtils.formatMoney(data.getData().getSubtract()));
					int color1End = tipBuilder.length();
					tipBuilder.append("\t").append("即可成为");
					int color2Start = tipBuilder.length();
					tipBuilder.append("顶级买手");
					tipBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), color1Start, color1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), color2Start, tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					levelText.setText(tipBuilder);
				}
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * 创建大额视图
	 *
	 * @param amount 金额
	 */
	private AppCompatTextView createAmountView(final String amount) {
		AppCompatTextView textView = new AppCompatTextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.px2dp(ScreenUtils.sp2px(10F)));
		textView.setTextColor(ColorUtils.getColor(this, R.color.colorRedDeep));
		textView.setPadding(ScreenUtils.dp2px(this, 7), 0, ScreenUtils.dp2px(this, 7), 0);
		textView.setGravity(Gravity.CENTER);
		// One line, at most 10 ems, ending in an ellipsis when the label is longer.
		textView.setMaxEms(10);
		textView.setLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// The shared builder is reset for each chip so labels do not accumulate.
		tipBuilder.clearSpans();
		tipBuilder.clear();
		tipBuilder.append("¥").append(StringUtils.formatMoney(amount));
		textView.setText(tipBuilder);
		textView.setBackgroundResource(R.drawable.bg_quick_recharge);
		textView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// 快速选择不能编辑
				quickSelected = true;
				// quickSelected is already true when this setText runs, so afterTextChanged can
				// lock the input when the chip equals a minAmount below 10000.
				amountInput.setText(StringUtils.formatMoney(amount));
				// Puts the cursor after the formatted text.
				amountInput.setSelection(StringUtils.formatMoney(amount).length());
			}
		});
		return textView;
	}

	/**
	 * 微信支付
	 */
	private void payByWeixin(final String amount) {
		MemberApi.getInstance().wxAppRecharge(amount, new TaskCallback<WeiXinPayJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				ToastUtils.showToastText(error.second);
			}

			@Override
			public void onSuccess(WeiXinPayJson data) {
				if (payHelper == null) {
					return;
				}
				// Set only once the order data has arrived, right before handing off to WeChat, so
				// returning to the screen triggers a refresh.
				payPending = true;
				payHelper.payWithWeChat(data.getData(), "5");
			}

			@Override
			public void onComplete() {
				dismissLoading();
			}
		});
	}

	private void requestStatusRefresh() {
		// The outcome only surfaces as an error toast; success and completion do nothing.
		WalletRepository.getInstance().confirmAgreement(new TaskCallback<StringJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				ToastUtils.showToastText(error.second);
			}

			@Override
			public void onSuccess(StringJson data) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both must exist before loadFastSelect, whose callbacks use them.
		tipBuilder = new SpannableStringBuilder();
		payHelper = new PayHelper(this);
		loadFastSelect();
	}

	@Override
	protected void initListener() {
		clearView.setOnClickListener(this);
		backText.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		// Guarded so a repeated initListener call does not register twice with EventBus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initView() {
		backText = findViewById(R.id.back_text);
		levelIcon = findViewById(R.id.level_icon);
		amountInput = findViewById(R.id.amount_input);
		overTipView = findViewById(R.id.over_tip_view);
		quickAmountLayout = findViewById(R.id.quick_amount_layout);
		confirmView = findViewById(R.id.confirm_view);
		levelText = findViewById(R.id.level_text);
		progressBar = findViewById(R.id.progress_bar);
		quickTitleView = findViewById(R.id.quick_title_view);
		clearView = findViewById(R.id.clear_view);
		// Clear stays disabled until the watcher sees text.
		clearView.setEnabled(false);
		// Both filters restrict what can be typed into the amount field.
		EditTextFilters.applyAmountFilter(amountInput);
		EditTextFilters.applyEditFilter(amountInput);
	}

	@Override
	public void onBackPressed() {
		// Back from onBackPressed and from onKeyDown both go through the exit check.
		showExitDialog();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_divide_recharge;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PayWXEventBus event) {
		// Any payment event ends the pending state, so onResume does not reload again for it.
		if (payPending) {
			payPending = false;
		}
		// Status 1 with page "5", the code passed when paying from here, counts as success for
		// this screen: CommonEvent(3) is posted and the amounts reload to show the new state.
		// Status 2 shows the failure toast; other values are ignored.
		if (1 == event.getPayStatus()) {
			if ("5".equals(event.getPayPage())) {
				EventBus.getDefault().post(new CommonEvent(3));
				showPaySuccessToast();
				loadFastSelect();
			}
		} else if (2 == event.getPayStatus()) {
			showPayFailToast();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// Returning true consumes the key so the default back handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		LogUtils.debug("network---onResume");
		super.onResume();
		// Reloads after returning from the payment app, in case no payment event arrived.
		if (payPending) {
			loadFastSelect();
			payPending = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clear follows whether the trimmed text is non-empty; emptying the field also deselects
		// confirm.
		if (s != null && s.toString().trim().length() > 0) {
			clearView.setVisibility(View.VISIBLE);
			clearView.setEnabled(true);
		} else {
			clearView.setVisibility(View.INVISIBLE);
			clearView.setEnabled(false);
			confirmView.setSelected(false);
		}
		// Above minAmount shows the tip and deselects confirm. Otherwise confirm is selected only
		// from 10000 upward, and values below 10000 leave the selection as it was.
		if (s != null && StringUtils.isGreaterThan(s.toString(), minAmount)) {
			overTipView.setVisibility(View.VISIBLE);
			confirmView.setSelected(false);
		} else {
			overTipView.setVisibility(View.INVISIBLE);
			if (s != null && StringUtils.isGreaterOrEqual(s.toString(), "10000")) {
				confirmView.setSelected(true);
			}
		}
		// Locks the field only after a chip pick equal to a minAmount below 10000. For example,
		// minAmount 5000 picked from a chip locks; typing 5000 with no chip picked since the last
		// clear does not.
		if (s != null && StringUtils.isEqual(s.toString(), minAmount) && quickSelected && StringUtils.isGreaterThan("10000", minAmount)) {
			amountInput.setEnabled(false);
		} else {
			amountInput.setEnabled(true);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.back_text:
				showExitDialog();
				break;
			case R.id.confirm_view:
				String amount = amountInput.getEditableText().toString();
				// Below 10000 passes only when it equals minAmount: with minAmount 5000, 5000 is
				// accepted and 3000 rejected. Zero and amounts above minAmount are rejected next.
				if (StringUtils.isGreaterThan("10000", amount) && !StringUtils.isEqual(minAmount, amount)) {
					ToastUtils.showToastText("最低充值金额不能小于10000");
				} else if (StringUtils.isEqual("0", amount)) {
					ToastUtils.showToastText("充值金额不能为0");
				} else if (StringUtils.isGreaterThan(amount, minAmount)) {
					ToastUtils.showToastText("超出充值所需金额¥" + StringUtils.formatMoney(minAmount));
				} else {
					submitRecharge(amount);
				}
				break;
			case R.id.clear_view:
				// Clearing also unlocks the field and resets quickSelected, so a locked chip value
				// can be replaced.
				amountInput.setText("");
				amountInput.setEnabled(true);
				quickSelected = false;
				clearView.setVisibility(View.INVISIBLE);
				clearView.setEnabled(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSure(int oldSelect, String oldValue) {
		// Confirming the exit closes the screen.
		finish();
	}

	/**
	 * Cancelling leaves the screen as it is.
	 */
	@Override
	public void onCancel(int oldSelect) {
	}
}
