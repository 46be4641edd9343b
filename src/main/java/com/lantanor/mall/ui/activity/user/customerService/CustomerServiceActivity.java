/*
 * Shows a customer-service chat screen by placing the chat SDK's chat fragment in this activity
 * and wiring app navigation into it. initData reads keyType and, for types 1 to 3, an Information
 * extra; otherwise it falls back to the Information from ServiceChatInfoManager. It clears fields
 * by type, then builds and adds the fragment. It installs a static plus-menu entry and a hyperlink
 * listener that open order, goods or package screens. Order cards posted on EventBus are sent into
 * the chat. onDestroy clears the static listeners only if they are still this instance's.
 */
package com.lantanor.mall.ui.activity.user.customerService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sobot.chat.SobotUIConfig;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.activity.base.SobotBaseActivity;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.sobot.chat.conversation.SobotChatFragment;
import com.sobot.chat.listener.NewHyperlinkListener;
import com.sobot.chat.listener.SobotPlusMenuListener;
import com.sobot.chat.widget.kpswitch.view.ChattingPanelUploadView;
import com.lantanor.mall.R;
import com.lantanor.mall.dialog.OrderSearchFragment;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util.ServiceChatInfoManager;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerServiceActivity extends SobotBaseActivity {

	/**
	 * keyType from the intent; 0 is the default when the extra is absent. Values other than 0 to 3
	 * also fall back to the manager's Information, and no field is cleared for them.
	 */
	private int type = 0;
	private Information information;
	private SobotChatFragment chatFragment;
	/**
	 * Held so onDestroy can compare it by identity with the static SDK slot it was stored into.
	 */
	private SobotPlusMenuListener plusMenuListener;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_chat;
	}

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		// Example: keyType 2 with an Information extra keeps that object but drops its order goods
		// info. KeyType 2 without the extra takes the manager's Information instead.
		type = getIntent().getIntExtra("keyType", 0);
		if (type == 1 || type == 2 || type ==3) {
			information = (Information) getIntent().getSerializableExtra("information");
		}
		// The hyperlink listener is registered even when initChatFragment returns early for a
		// missing user.
		initChatFragment();

		registerHyperlinkListener();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// A chat screen opened on top of this one has set the static listeners to its own; they
		// stay then.
		if (SobotUIConfig.pulsMenu.sSobotPlusMenuListener == plusMenuListener) {
			ZCSobotApi.setNewHyperlinkListener(null);
			SobotUIConfig.pulsMenu.sSobotPlusMenuListener = null;
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderCardContentModel orderCardContentModel) {
		ZCSobotApi.sendOrderGoodsInfo(chatFragment.getContext(), orderCardContentModel);
	}

	private void initChatFragment() {
		// Without stored user info, no fragment is created or added.
		if (UserPrefs.getInstance().getUserInfo() == null) return;

		if (type == 0 || information == null) {
			information = ServiceChatInfoManager.getInstance().getServiceInfo();
		}

		// Type 0 clears both order goods info and content, type 1 keeps only order goods info, and
		// types 2 and 3 keep only content.
		if (type == 0) {
			information.setOrderGoodsInfo(null);
			information.setContent(null);
		} else if (type == 1) {
			information.setContent(null);
		} else if (type == 2 || type == 3) {
			information.setOrderGoodsInfo(null);
		}

		Bundle bundle = new Bundle();
		// The Information reaches the fragment only through this arguments bundle.
		bundle.putSerializable("sobot_bundle_info", information);
		chatFragment = SobotChatFragment.newInstance(bundle);

		// Sets process-wide static menu state before the fragment is committed.
		setupPlusMenu();

		addChatFragment();
	}

	private void addChatFragment(){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container.
		fragmentTransaction.replace(R.id.sobot_content_fr,chatFragment);
		fragmentTransaction.commit();
	}

	private void registerHyperlinkListener() {
		// 超链接点击监听
		ZCSobotApi.setNewHyperlinkListener(new NewHyperlinkListener() {
			@Override
			public boolean onUrlClick(String url) {
				// Each branch strips a fixed prefix and passes the rest as the id. For example,
				// "product-42" opens goods detail with keyGoodsId "42". Returning true marks the
				// link as handled here, and unmatched links return false.
				if (url.startsWith("https://manager.shop.example/#/orderInfo?orderId=")) {
					String orderId = url.replace("https://manager.shop.example/#/orderInfo?orderId=", "");
					Intent intent = new Intent(CustomerServiceActivity.this, OrderDetailActivity.class);
					intent.putExtra("KeyFrom", "customer_service");
					intent.putExtra("keyOrderId", orderId);
					startActivity(intent);
					return true;
				} else if (url.startsWith("product-")) {
					String goodsId = url.replace("product-", "");
					Intent intent = new Intent(CustomerServiceActivity.this, GoodsDetailActivity.class);
					intent.putExtra("keyGoodsId", goodsId);
					startActivity(intent);
					return true;
				} else if (url.startsWith("channel-")) {
					String keyId = url.replace("channel-", "");
					Intent intent = new Intent(CustomerServiceActivity.this, PackageDetailActivity.class);
					intent.putExtra("keyId", keyId);
					startActivity(intent);
					return true;
				}
				return false;
			}
			@Override
			public boolean onPhoneClick(String phone) {
				return false;
			}

			@Override
			public boolean onEmailClick(String email) {
				return false;
			}
		});

	}

	private void setupPlusMenu() {
		// The key "action_send_order" is what onClick matches to open the order search dialog.
		ChattingPanelUploadView.SobotPlusEntity item = new ChattingPanelUploadView.SobotPlusEntity(R.mipmap.ico_send_order, "发送订单", "action_send_order");
		List<ChattingPanelUploadView.SobotPlusEntity> list = new ArrayList<>();
		list.add(item);
		//给客服工作台添加一个运营商扩展的功能菜单
		SobotUIConfig.pulsMenu.operatorMenus = list;
		// The chained assignment stores the same instance in the static slot and in the field,
		// which the identity check in onDestroy relies on.
		SobotUIConfig.pulsMenu.sSobotPlusMenuListener = plusMenuListener = new SobotPlusMenuListener(){
			@Override
			public void onClick(View view, String key) {
				if (TextUtils.equals("action_send_order", key)) {
 					OrderSearchFragment fragment = new OrderSearchFragment();
 					// Shown with the chat fragment's child fragment manager, under tag
 					// "order_dialog".
 					fragment.show(chatFragment.getChildFragmentManager(), "order_dialog");
				}
			}
		};
	}
}
