/*
 * A search screen that changes its hint, input type, empty text and search call according to the
 * "keyType" extra: 1 or 2 searches orders, 3 searches directly-under users, 4 searches goods, 5
 * searches fans, and 7 opens the result page directly. A search starts either from the keyboard's
 * search action or from the search bar's onValueChanged callback, and both route on keyType to one
 * of the search methods. On a non-empty response, the callback refills the matching list field and
 * posts a message to the handler. The handler then starts CommonSearchResultActivity with that
 * list and the paging flags. An empty response or an error shows emptyView instead. initData2
 * reads searchBar and emptyView, which initView assigns, and creates only the list that belongs to
 * the current keyType.
 */
package com.lantanor.mall.ui.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.listener.ViewClickListener;
import com.lantanor.mall.entity.goods.SearchSuperGoodsJson;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.entity.vip.MyDirectlyUnderListJson;
import com.lantanor.mall.entity.vip.ProfitBillForOrderJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.widget.nav.NavSearchBarLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

public class CommonSearchActivity extends BaseTranBarActivity implements ViewClickListener {
    private NavSearchBarLayout searchBar;
    private DpTextView emptyView;
    /**
     * Read from the intent in initData2, with a default of 1. Every dispatch in this class
     * branches on it.
     */
    private int keyType;
    /**
     * Read only when keyType is 1 or 2, with a default of -1. It is sent to the order API and
     * passed on to the result page with message 1.
     */
    private int keyMonthType;
    /**
     * The "" initializer is replaced by whatever getStringExtra returns in initData2. The value is
     * used only by the order search and message 1.
     */
    private String keyTime = "";

    /**
     * initData2 creates this list only when keyType is 1 or 2. The other lists are likewise
     * created only for their own keyType, so each search method works on the list created for the
     * mode that dispatches to it.
     */
    private ArrayList<ProfitBillForOrderJson.ProfitBillForOrderData.ListBean> billList;
    private ArrayList<MyDirectlyUnderListJson.DataBean.ListBean> userList;
    private ArrayList<SearchSuperGoodsJson.DataBean.ContentBean> goodsList;
    private ArrayList<FansDetailListJson.DataBean.ListBean> fansList;
    private String userId;
    /**
     * Read from the intent only in user mode (keyType 3), and passed on unchanged with message 2.
     */
    private int adapterType;
    /**
     * Set by the order search (more than one page) and by the fans search (total above 10).
     * Messages 1 and 4 pass it on, while message 2 computes its own flag.
     */
    private boolean hasMoreData = false;

    //搜索成功后跳转结果页: 1 订单 2 用户 3 商品 4 粉丝
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(CommonSearchActivity.this, CommonSearchResultActivity.class);
                intent.putExtra("keyType", keyType);
                intent.putExtra("data", billList);
                intent.putExtra("hasMoreData", hasMoreData);
                // The keyword is read from the search bar when the message is handled, not
                // captured when the request was sent. Text edited while the request is in flight
                // is therefore what the result page receives.
                intent.putExtra("key_keyWord",searchBar.getEditTextValue());
                intent.putExtra("keyTime", keyTime);
                intent.putExtra("keyMonthType", keyMonthType);
                startActivity(intent);
            } else if (msg.what == 2) {
                Intent intent = new Intent(CommonSearchActivity.this, CommonSearchResultActivity.class);
                intent.putExtra("keyType", keyType);
                intent.putExtra("key_keyWord",searchBar.getEditTextValue());
                intent.putExtra("data", userList);
                intent.putExtra("keyUserId", userId);
                intent.putExtra("adapterType", adapterType);
                // This flag depends on the returned row count rather than on a page total. For
                // example, 10 rows gives true and 9 rows gives false.
                intent.putExtra("hasMoreData", userList.size() < 10 ? false : true);
                startActivity(intent);
            } else if (msg.what == 3) {
                Intent intent = new Intent(CommonSearchActivity.this, CommonSearchResultActivity.class);
                intent.putExtra("keyType", keyType);
                intent.putExtra("key_keyWord",searchBar.getEditTextValue());
                intent.putExtra("data", goodsList);
                startActivity(intent);
            }else if (msg.what == 4) {
                Intent intent = new Intent(CommonSearchActivity.this, CommonSearchResultActivity.class);
                intent.putExtra("keyType", keyType);
                intent.putExtra("data", fansList);
                intent.putExtra("hasMoreData", hasMoreData);
                intent.putExtra("key_keyWord",searchBar.getEditTextValue());
                startActivity(intent);
            }
            // The base Handler implementation runs after the result page has been started, for
            // every message code.
            super.handleMessage(msg);
        }
    };

    /**
     * 直属小C搜索
     */
    private void searchUsers(String search) {
        // Requests page 1 for userId, with the typed text as the keyword.
        MemberApi.getInstance().getDirectlyUnderFansPage(userId, "", 1, "", "", null, search, new TaskCallback<MyDirectlyUnderListJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MyDirectlyUnderListJson data) {
                if (!ListUtils.isListEmpty(data.getData().getList())) {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    // In user mode initData2 has already created this list, so the else branch
                    // normally runs and clears the previous results.
                    if (userList == null) {
                        userList = new ArrayList<>();
                    }else {
                        userList.clear();
                    }
                    userList.addAll(data.getData().getList());
                    // handler is null once onDestroy has run, so a response that arrives late does
                    // not open the result page.
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 订单搜索
     */
    private void searchOrders(String search) {
        // Maps keyType to the API's second argument: keyType 1 sends 2, and any other value (here
        // 2) sends 1. The request always asks for page 1 and also passes keyTime and keyMonthType.
        MemberApi.getInstance().getProfitBillForOrder(keyTime, keyType == 1 ? 2 : 1, 1, search, keyMonthType, new TaskCallback<ProfitBillForOrderJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(ProfitBillForOrderJson data) {
                if (!ListUtils.isListEmpty(data.getData().getList())) {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    billList.clear();
                    // For example, pages = 3 gives true and pages = 1 gives false. The flag is set
                    // before message 1 is posted so that the handler forwards the current value.
                    hasMoreData = data.getData().getPages() > 1 ? true : false;
                    billList.addAll(data.getData().getList());
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 粉丝搜索
     */
    private void searchFans(String search) {
        // The dialog stays up until onComplete dismisses it.
        showSearchingDialog("搜索中");
        MemberApi.getInstance().getWhaleFansPage(1, "", "desc", search, new TaskCallback<FansDetailListJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(FansDetailListJson data) {
                if (!ListUtils.isListEmpty(data.getData().getList())) {
                    emptyView.setVisibility(View.GONE);
                    if(fansList.size() > 0){
                        fansList.clear();
                    }
                    fansList.addAll(data.getData().getList());
                    // The more-data test uses the total count. For example, a total of 11 gives
                    // true and a total of exactly 10 gives false.
                    hasMoreData = data.getData().getTotal() > 10 ? true : false;
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                dismissSearchingDialog();
            }
        });
    }

    /**
     * 根据商品名搜索商品
     */
    private void searchGoods(String search) {
        showLoadingDialog();
        MallApi.getInstance().searchGoods(search, new TaskCallback<SearchSuperGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(SearchSuperGoodsJson data) {
                // Goods results come from getContent() rather than getList(), unlike the other
                // three searches.
                if (!ListUtils.isListEmpty(data.getData().getContent())) {
                    emptyView.setVisibility(View.GONE);
                    goodsList.clear();
                    goodsList.addAll(data.getData().getContent());
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                // Shows the second element of the error pair as a toast before revealing the empty
                // view.
                ToastUtils.showToastText(errorInfo.second);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                dismissSearchingDialog();
            }
        });
    }

    /**
     * Sends the fixed keyType 10 and the keyword, with no data list and no paging flag. The result
     * page therefore receives no preloaded results.
     */
    private void openSearchResult(String search) {
        Intent intent = new Intent(CommonSearchActivity.this, CommonSearchResultActivity.class);
        intent.putExtra("keyType", 10);
        intent.putExtra("key_keyWord",search);
        startActivity(intent);
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        keyType = getIntExtraOrDefault("keyType", 1);
        keyTime = getStringExtra("keyTime");
        if (keyType == 3) {
            userId = getStringExtra("keyUserId");
            // Only user mode reads adapterType, and it keeps it for message 2.
            adapterType = getIntExtra("adapterType");
            userList = new ArrayList<>();
            searchBar.getSearchEditText().setHint("输入昵称或手机号搜索");
            // Plain text input, because users are found by nickname or phone number.
            searchBar.getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            emptyView.setText("搜索不到用户");
        } else if (keyType == 1 || keyType == 2) {
            billList = new ArrayList<>();
            keyMonthType = getIntExtraOrDefault("keyMonthType", -1);
            searchBar.getSearchEditText().setHint("请输入订单号");
            // The capital-characters flag makes the keyboard uppercase the order number as it is
            // typed.
            searchBar.getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (keyType == 4) {
            goodsList = new ArrayList<>();
            searchBar.getSearchEditText().setHint("搜索超级鲸品");
            searchBar.getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            emptyView.setText("鲸品专区暂无符合条件商品,去首页搜索试试吧");
            // Only goods mode makes the empty view clickable. A tap opens MainActivity and
            // finishes this screen.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CommonSearchActivity.this,MainActivity.class));
                    finish();
                }
            });
        } else if (keyType == 5) {
            fansList = new ArrayList<>();
            searchBar.getSearchEditText().setHint("请输入昵称或手机号");
            searchBar.getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            emptyView.setText("暂无相关信息");
        } else if (keyType == 7){
            searchBar.getSearchEditText().setHint("搜索订单");
            searchBar.getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            // In mode 7 the filters block spaces and special characters before the text reaches
            // openSearchResult.
            EditTextFilters.disallowSpaces(searchBar.getSearchEditText());
            EditTextFilters.disallowSpecialChars(searchBar.getSearchEditText());
            emptyView.setText("找不到相关订单");
        }
    }

    @Override
    protected void initListener() {
        searchBar.setOnNavSearchBarClickListener(this);
        searchBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchBar.getEditTextValue())) {
                        if (keyType == 3) {
                            ToastUtils.showToastText("请输入昵称或手机号");
                        } else if (keyType == 1 || keyType == 2) {
                            ToastUtils.showToastText("请输入订单号");
                        } else if (keyType == 4) {
                            ToastUtils.showToastText("请输入商品名称");
                        } else if (keyType == 5) {
                            ToastUtils.showToastText("请输入昵称或手机号");
                        } else if (keyType == 7){
                            ToastUtils.showToastText("请输入订单号");
                        }
                    } else {
                        // Mode 7 makes no request here. It goes straight to the result page with
                        // the keyword.
                        if (keyType == 3) {
                            searchUsers(searchBar.getEditTextValue());
                        } else if (keyType == 1 || keyType == 2) {
                            searchOrders(searchBar.getEditTextValue());
                        } else if (keyType == 4) {
                            searchGoods(searchBar.getEditTextValue());
                        } else if (keyType == 5) {
                            searchFans(searchBar.getEditTextValue());
                        } else if (keyType == 7){
                            openSearchResult(searchBar.getEditTextValue());
                        }
                    }
                    // Returning true consumes the search action, even when only an empty-input
                    // toast was shown.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        searchBar = (NavSearchBarLayout) findViewById(R.id.navSearchBarLayout);
        emptyView = (DpTextView) findViewById(R.id.emptyView);
        // Focus is requested on the search field as soon as the views are bound.
        searchBar.getSearchEditText().requestFocus();
    }

    @Override
    public void onNavBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_universal_search;
    }

    @Override
    public void widgetClick(View view) {

    }

    /**
     * Called by the search bar with its current text and routed like the keyboard search action.
     * The difference is the final else: here every keyType other than 1 to 5 opens the result
     * page, not only 7.
     */
    @Override
    public void onValueChanged(View view, String data) {
        if (TextUtils.isEmpty(data)) {
            if (keyType == 3) {
                ToastUtils.showToastText("请输入昵称或手机号");
            } else if (keyType == 1 || keyType == 2) {
                ToastUtils.showToastText("请输入订单号");
            } else if (keyType == 4) {
                ToastUtils.showToastText("请输入商品名称");
            }else if (keyType == 5) {
                ToastUtils.showToastText("请输入昵称或手机号");
            }else if (keyType == 7){
                ToastUtils.showToastText("请输入订单号");
            }
        } else {
            if (keyType == 3) {
                searchUsers(data);
            } else if (keyType == 1 || keyType == 2) {
                searchOrders(data);
            } else if (keyType == 4) {
                searchGoods(data);
            }else if (keyType == 5) {
                searchFans(data);
            }else {
                openSearchResult(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes all pending messages, so a search that completes just before
            // destruction cannot start the result page. Setting the field to null makes the later
            // callbacks skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
