/*
 * Wraps the mall backend's wallet endpoints behind one shared instance: returns, balance,
 * withdrawals, bills, bank cards, salary-tax signing, SMS codes and agreement confirmation. Each
 * public method first clears the params map inherited from BaseApi, then fills it with that
 * request's fields, often the current user id. It hands the map to one ApiClient request method
 * together with an anonymous TaskCallback that receives the raw response text. All but one of
 * these inner callbacks parse that text with fastjson into the method's result type and relay
 * error, success and completion to the caller's callback. A null parse result is reported as error
 * code 255. Since every method stages its fields in the same params map, a request's contents rely
 * on the clear-then-fill order inside one method call.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.wallet.BackMoneyHistoryJson;
import com.lantanor.mall.entity.user.wallet.BalanceJson;
import com.lantanor.mall.entity.user.wallet.BankCardJson;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.entity.user.wallet.DrawCashHistoryJson;
import com.lantanor.mall.entity.user.wallet.MoneyAndAccountJson;
import com.lantanor.mall.entity.vip.BillListJson;
import com.lantanor.mall.entity.vip.InvestmentDetailJson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Declares no request state of its own. Fields for each call are staged in params, which comes
 * from BaseApi and is reused by every method below.
 */
public class WalletRepository extends BaseApi {
    /**
     * Kept volatile so that a thread reading a non-null reference through the unlocked check in
     * getInstance also sees the object fully constructed.
     */
    private static volatile WalletRepository instance;

    /**
     * Creates the instance lazily with double-checked locking. The outer check lets calls made
     * after creation skip the lock entirely, and the inner check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static WalletRepository getInstance() {
        if (instance == null) {
            synchronized (WalletRepository.class) {
                if (instance == null) {
                    instance = new WalletRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取回款记录列表
     */
    public void getReturnMoneyRecords(final TaskCallback<BackMoneyHistoryJson, Pair<Integer, String>> callback) {
        // Clearing before the puts drops keys left by the previous call. Without it, for example,
        // bankId and tel from addBankInfo would still be in the map and go out with this request.
        params.clear();
        // The user id is read from UserManager at call time, not cached here, so a request made
        // after the signed-in user changes carries the new id.
        params.put("userId", UserManager.getInstance().getUserId());
        // The inner callback adapts ApiClient's String result to the caller's typed callback.
        // Errors from ApiClient are passed on unchanged, keeping their code and message.
        ApiClient.getInstance().getWithParams("https://api.shop.example/userAccount/getReturnMoneyRecordList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Each relay checks the caller's callback for null, so passing null is accepted
                // and the outcome is simply dropped.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The body is parsed into BackMoneyHistoryJson. If the parse yields null, the
                // caller receives onError with code 255 instead of onSuccess(null), so a success
                // handler never has to null-check the wrapper itself.
                BackMoneyHistoryJson json = JSON.parseObject(result, BackMoneyHistoryJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Completion is relayed on its own. Whether it follows onError or onSuccess, and
                // whether it fires at all, is decided by ApiClient, not here.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 提交薪税云签约信息
     */
    public void submitSalaryTaxSignInfo(String bankId, String bankCard, String name, String tel, String idCard, int idType, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Unlike most requests here, no userId is added. idType goes out as its decimal text, so 2
        // becomes "2".
        params.clear();
        params.put("bankId", bankId);
        params.put("bankCard", bankCard);
        params.put("name", name);
        params.put("tel", tel);
        params.put("idCard", idCard);
        params.put("idType", String.valueOf(idType));
        // This is the only request that serializes params into a JSON object string with fastjson
        // and sends it through postJson. The six fields therefore arrive as one JSON body with
        // keys bankId, bankCard, name, tel, idCard and idType.
        ApiClient.getInstance().postJson("https://api.shop.example/salaryTaxCloudSignInfo", JSON.toJSONString(params), new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parses into the library's BaseResult and keeps the same 255 fallback for a null
                // parse.
                BaseResult json = JSON.parseObject(result, BaseResult.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }


    /**
     * 获取薪税云签约信息
     */
    public void getSalaryTaxSignInfo(final TaskCallback<String, Pair<Integer, String>> callback) {
        // The map is cleared even though nothing is added, so this request carries no leftover
        // fields from an earlier call.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/salaryTaxCloudSignInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The raw response text is passed through unparsed, so the caller must decode it.
                // No 255 fallback applies here, and whatever string ApiClient delivers reaches
                // onSuccess as is.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取回款金额
     */
    public void getReturnMoneyInfo(final TaskCallback<MoneyAndAccountJson, Pair<Integer, String>> callback) {
        // Same shape as getReturnMoneyRecords: userId is the only field and the result is parsed
        // into MoneyAndAccountJson.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.shop.example/userAccount/getUserReturnMoney", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null parse becomes error 255.
                MoneyAndAccountJson json = JSON.parseObject(result, MoneyAndAccountJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取招商推广明细
     *
     * @param timeType      时间类型
     * @param start         分页开始
     * @param stockType     库存类型
     * @param integralType  积分类型
     */
    public void getInvestmentDetails(String roleId, String timeType, int start, String stockType, String integralType, final TaskCallback<InvestmentDetailJson, Pair<Integer, String>> callback) {
        // Optional filters are added only when non-empty, while userId, timeType, start and length
        // are always present.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        // TextUtils.isEmpty is true for both null and "". A null or blank roleId therefore leaves
        // the key out rather than sending an empty value. When present, the role id is sent under
        // the key roldId.
        if(!TextUtils.isEmpty(roleId)) {
            params.put("roldId", roleId);
        }
        if(!TextUtils.isEmpty(stockType)) {
            params.put("stockType", stockType);
        }
        if(!TextUtils.isEmpty(integralType)) {
            params.put("integralType", integralType);
        }
        // timeType is added even when null or empty, unlike the three optional filters above.
        params.put("timeType", timeType);
        // start goes out as decimal text, so 20 becomes "20".
        params.put("start", String.valueOf(start));
        // Page size is fixed at 10 and cannot be changed by the caller.
        params.put("length", "10");//每页10条
        // Sent through ApiClient.putForm, the only use of that method in this class.
        ApiClient.getInstance().putForm("https://api.shop.example/member/investmentPromotionList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parsed into InvestmentDetailJson, with error 255 when the parse yields null.
                InvestmentDetailJson json = JSON.parseObject(result, InvestmentDetailJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取收益账单
     *
     * @param page 页码
     * @param type 账单类型
     */
    public void getProfitBills(int page, int type, final TaskCallback<BillListJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        // The page number goes out as text, so page 3 sends pageNo "3". The value is not checked
        // here, so zero or negative pages reach the server unchanged.
        params.put("pageNo", String.valueOf(page));
        // Page size is fixed at 10 here as well, so with pageNo 3 the server is asked for the
        // third block of ten.
        params.put("pageSize", "10");
        params.put("type", String.valueOf(type));
        // type is sent as its decimal text next to userId, pageNo and pageSize.
        ApiClient.getInstance().getWithParams("https://api.shop.example/profitBill", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parsed into BillListJson, with error 255 when the parse yields null.
                BillListJson json = JSON.parseObject(result, BillListJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 查询可提现金额
     */
    public void getBalance(final TaskCallback<BalanceJson, Pair<Integer, String>> callback) {
        // Clearing matters here because the request must carry only the user id.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        // The balance query is sent with postForm and carries only userId.
        ApiClient.getInstance().postForm("https://api.shop.example/teller/queryBalance", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Debug log written before parsing on every successful transport.
                LogUtils.debug("获取可提现金额===onSuccess");
                BalanceJson json = JSON.parseObject(result, BalanceJson.class);
                if (callback != null) {
                    // Stricter than most methods: both the wrapper and its getData() must be
                    // non-null. A response that parses but has no data is reported as error 255,
                    // so onSuccess here guarantees data is present.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 申请提现
     */
    public void applyWithdraw(String amount, String userPaymentId, String realName, String idCardNo, String payment, String bankCardNo, String bankName, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        // Amount and identity fields are put in exactly as given. No format or range check is made
        // here, so an empty amount or a null bank name is passed straight to the client.
        params.clear();
        params.put("amount", amount);
        params.put("userPaymentId", userPaymentId);
        params.put("realName", realName);
        params.put("idCardNo", idCardNo);
        params.put("payment", payment);
        params.put("bankCardNo", bankCardNo);
        params.put("bankName", bankName);
        // userId is added last. Because the map was cleared first, the request carries exactly
        // these eight fields.
        params.put("userId", UserManager.getInstance().getUserId());
        // Submitted through postForm, like the other teller requests.
        ApiClient.getInstance().postForm("https://api.shop.example/teller/applyFor/withdrawMoney", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("申请提现===onSuccess");
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    // A parsed StringJson without data counts as failure with code 255, the same
                    // rule as getBalance.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取提现历史
     */
    public void getWithdrawHistory(final TaskCallback<DrawCashHistoryJson, Pair<Integer, String>> callback) {
        // Only userId is sent, and the full history comes back in one response because no paging
        // fields are added.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().postForm("https://api.shop.example/teller/find/withdrawMoney", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("获取提现历史===onSuccess");
                DrawCashHistoryJson json = JSON.parseObject(result, DrawCashHistoryJson.class);
                if (callback != null) {
                    // The same data check as getBalance applies: a missing data field becomes
                    // error 255.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 查询银行列表
     */
    public void getBankCards(final TaskCallback<BankCardJson, Pair<Integer, String>> callback) {
        // No user id is sent. This request asks the sign-info service for its bank list, which
        // differs from getBankList, where the user id selects the caller's own cards.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/salaryTaxCloudSignInfo/listBanks", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parsed into BankCardJson. Only a null wrapper is treated as failure; empty data
                // is still passed to onSuccess.
                BankCardJson json = JSON.parseObject(result, BankCardJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }


    /**
     * 获取用户银行卡列表
     */
    public void getBankList(final TaskCallback<BankListJson, Pair<Integer, String>> callback) {
        // The current user id selects whose linked cards are returned.
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        ApiClient.getInstance().getWithParams("https://api.shop.example/userBankRelation/getUserBankList", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parsed into BankListJson, with the usual 255 fallback.
                BankListJson json = JSON.parseObject(result, BankListJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Links a bank card to the current user with postForm. It sends userId plus five card and
     * identity fields, while submitSalaryTaxSignInfo sends a similar set as JSON without userId.
     */
    public void addBankInfo(String bankId, String bankCard, String name, String idCard, String tel, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("bankId", bankId);
        params.put("bankCard", bankCard);
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("tel", tel);
        // The response is read as StringJson. Only a null parse is turned into error 255; the data
        // field is not checked.
        ApiClient.getInstance().postForm("https://api.shop.example/userBankRelation/addUserBankInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Sends only the given id, with no user id, so the id alone selects the record.
     */
    public void setDefaultBank(String id, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("id", id);
        // Passed to getWithParams even though this request changes server state.
        ApiClient.getInstance().getWithParams("https://api.shop.example/userBankRelation/setDefaultBank", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null parse becomes error 255, and any other parsed StringJson is returned as
                // success.
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Records transfer details for the current user with postForm, mixing caller-supplied profile
     * fields with a fixed type.
     */
    public void addWxTransferInfo(String openId, String nickName, String avatarUrl, String realName, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("avatarUrl", avatarUrl);
        params.put("realName", realName);
        // type is hard-coded to "1" and cannot be set by the caller.
        params.put("type", "1");
        ApiClient.getInstance().postForm("https://api.shop.example/userWxTransferInfo/addUserWxTransferInfo", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null parse becomes error 255.
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Sends the code, phone and area number without a user id, so the check depends only on these
     * three values.
     */
    public void verifyCode(String code, String phone, String areaNum, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("code", code);
        params.put("phone", phone);
        params.put("areaNum", areaNum);
        // Dispatched through getWithParams, the same method sendCode uses.
        ApiClient.getInstance().getWithParams("https://api.shop.example/userBankRelation/verifyCode", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The server's verdict is carried inside the returned StringJson. Only a null
                // parse is reported as an error here.
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Unlike verifyCode, this request includes the user id and a caller-supplied type alongside
     * phone and area number.
     */
    public void sendCode(String type, String phone, String areaNum, final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("type", type);
        params.put("phone", phone);
        params.put("areaNum", areaNum);
        // Dispatched through getWithParams.
        ApiClient.getInstance().getWithParams("https://api.shop.example/userBankRelation/sendCode", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null parse becomes error 255.
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Records that the current user confirmed the recharge agreement. It sends a fixed action
     * text, the user id, a client-side timestamp and a fixed agreement address.
     */
    public void confirmAgreement(final TaskCallback<StringJson, Pair<Integer, String>> callback) {
        params.clear();
        // The action text is a constant, so every confirmation carries the same wording.
        params.put("action", "已阅读并确认该协议");
        params.put("userId", UserManager.getInstance().getUserId());
        // Locale.CHINA affects only calendar conventions, not the time zone. The instant comes
        // from the device clock and is later shown in the device's default zone.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The pattern uses a 24-hour clock and zero-padded fields, so a nine o'clock morning time
        // is written with hour 09 and the string is 19 characters long. A new formatter is built
        // on each call and is never shared between threads.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // new Date(calendar.getTimeInMillis()) is simply the current instant, formatted in the
        // device's default time zone.
        params.put("confirmTime", simpleDateFormat.format(new Date(calendar.getTimeInMillis())));
        // The agreement address is fixed and sent with every confirmation, recording which
        // document was accepted.
        params.put("agreementUrl", "https://treaty.shop.example/recharge/index.html");
        // The confirmation goes out through postForm with the four fields above.
        ApiClient.getInstance().postForm("https://api.shop.example/userRechargeLog", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null parse becomes error 255.
                StringJson json = JSON.parseObject(result, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Completion is forwarded last, as in every method here.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
