/*
 * Wraps the login-related HTTP calls (WeChat registration, logout, phone login, inviter lookup,
 * phone existence check and WeChat binding check) behind one lazily created shared instance. Each
 * method clears the inherited params map, fills it with that call's fields and hands it to
 * ApiClient with an anonymous string callback. That callback parses the response with fastjson
 * into the call's entity type and forwards success, error and completion to the caller's callback,
 * which may be null. A response that fails the method's own checks becomes an error pair with a
 * fixed code and message instead of a success.
 */
package com.lantanor.mall.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.NeedBindPhoneJson;
import com.lantanor.mall.entity.user.InvitorJson;
import com.lantanor.mall.entity.user.IsExistPhoneJson;
import com.lantanor.mall.entity.user.LoginJson;

/**
 * 用户登录请求类
 */
public class LoginApi extends BaseApi {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static LoginApi instance = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static LoginApi getInstance() {
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null)
                    instance = new LoginApi();
            }
        }
        return instance;
    }

    /**
     * 微信注册
     */
    public void registerByWechat(final String openId, final String nickname, final String sex,
                                 final String province, final String city, final String country,
                                 final String headImgUrl, final String wxUnionId, final String inviteCode,
                                 final String phone, final String areaCode, final TaskCallback<LoginJson,
            Pair<Integer, String>> callback) {
        // params is the one map inherited by this shared instance, so it is cleared first to keep
        // keys from an earlier call out of this request.
        this.params.clear();
        this.params.put("openId", openId);
        this.params.put("unionId", wxUnionId);
        this.params.put("nickName", nickname);
        this.params.put("sex", sex);
        this.params.put("province", province);
        this.params.put("city", city);
        this.params.put("country", country);
        this.params.put("avatarUrl", headImgUrl);
        // inviteCode is put as given, without the empty-to-blank substitution that loginByPhone
        // applies.
        this.params.put("inviteNum", inviteCode);
        this.params.put("phone", phone);
        this.params.put("areaNum", areaCode);

        // Unlike the other calls here, this one sends the map as a JSON body through postJson. The
        // body string is built at this point, so later changes to params cannot alter it.
        ApiClient.getInstance().postJson("https://api.shop.example/appLogin/appRegisterByWechat", JSON.toJSONString(this.params),
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        // The caller's callback may be null; every forwarding path checks it, so
                        // the request still runs with no one listening.
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only a null parse result is treated as failure here; data, token and
                        // user info are not checked, unlike in loginByPhone.
                        LoginJson json = JSON.parseObject(result, LoginJson.class);
                        if (null != callback) {
                            if (null != json) {
                                callback.onSuccess(json);
                            } else {
                                // This call and checkWechatBound report a null parse result with
                                // code 252, while the other calls in this class use 255.
                                callback.onError(new Pair<Integer, String>(252, "暂无数据"));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion is forwarded separately from onSuccess and onError, so the
                        // caller's onComplete is called through its own path.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 注销
     */
    public void logout(final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        this.params.clear();
        // The token is read from UserManager when logout is called, so it is whatever token is
        // stored at that moment.
        this.params.put("token", UserManager.getInstance().getToken());

        ApiClient.getInstance().deleteForm("https://api.shop.example/appLogin/appLogout", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The response is parsed into the generic BaseResult, and any non-null
                        // result counts as success.
                        BaseResult json = JSON.parseObject(result, BaseResult.class);

                        if (null != callback) {
                            if (null != json) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 登录接口
     *
     * @param senderId     手机号码
     * @param verifyCode   验证码
     * @param areaCode     区号
     * @param inviteCode   邀请码
     * @param callback     回调处理
     */
    public void loginByPhone(String senderId, String verifyCode, String areaCode, String inviteCode, final TaskCallback<LoginJson, Pair<Integer, String>> callback) {
        // params is cleared again because the map is shared by all calls on this singleton.
        params.clear();
        params.put("phone", senderId);
        params.put("code", verifyCode);
        params.put("areaNum", areaCode);
        // A null or empty invite code is replaced with an empty string, so the inviteCode key is
        // always present with a non-null value.
        params.put("inviteCode", TextUtils.isEmpty(inviteCode) ? "" : inviteCode);

        ApiClient.getInstance().deleteForm("https://api.shop.example/appLogin/appLogin", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug("用户登录===onSuccess");
                        LoginJson json = JSON.parseObject(result, LoginJson.class);

                        if (null != callback) {
                            // A login succeeds only if all four checks pass. For example, a
                            // response that has data but an empty token still goes to onError with
                            // code 255.
                            if (null != json && null != json.getData() && !StringUtils.isEmpty(json.getData().getToken())
                                    && null != json.getData().getUserInfoEntity()) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 获取邀请人信息
     *
     * @param inviteNo 邀请码
     * @param callback 回调处理
     */
    public void getInviterInfo(String inviteNo, final TaskCallback<InvitorJson, Pair<Integer, String>> callback) {
        params.clear();
        // The invite code is sent under the key inviteCode, the same key loginByPhone uses.
        params.put("inviteCode", inviteNo);

        ApiClient.getInstance().deleteForm("https://api.shop.example/user/appGetByInviteCode", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug("获取邀请人信息===onSuccess");
                        InvitorJson json = JSON.parseObject(result, InvitorJson.class);

                        if (null != callback) {
                            // A parsed wrapper whose data is null is treated as no result and
                            // reported as error 255.
                            if (null != json && null != json.getData()) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 验证手机号是否存在
     *
     * @param phone       手机号码
     * @param verifyCode  验证码
     * @param callback    回调处理
     */
    public void checkPhoneExists(String phone, String verifyCode, final TaskCallback<IsExistPhoneJson, Pair<Integer,
            String>> callback) {
        params.clear();
        params.put("phone", phone);
        // The phone and verification code are sent together, without an area code, unlike
        // loginByPhone.
        params.put("code", verifyCode);

        ApiClient.getInstance().deleteForm("https://api.shop.example/appLogin/exist", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug("验证手机号是否存在===onSuccess");
                        IsExistPhoneJson json = JSON.parseObject(result, IsExistPhoneJson.class);

                        if (null != callback) {
                            // Success needs both the wrapper and its data to be non-null; anything
                            // else becomes error 255.
                            if (null != json && null != json.getData()) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(255, "暂无数据"));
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
     * 验证微信用户是否需要绑定手机号码
     *
     * @param unionId  微信unionId
     * @param callback 回调处理
     */
    public void checkWechatBound(String unionId, final TaskCallback<NeedBindPhoneJson, Pair<Integer, String>> callback) {
        this.params.clear();
        this.params.put("unionId", unionId);

        // This is the only call here sent through getWithParams; the other form calls go through
        // deleteForm.
        ApiClient.getInstance().getWithParams("https://api.shop.example/appLogin/appLoginWechatUserExist", this.params,
                new TaskCallback<String, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        NeedBindPhoneJson json = JSON.parseObject(result, NeedBindPhoneJson.class);

                        if (null != callback) {
                            // As in registerByWechat, only the parsed wrapper is checked for null,
                            // not its data.
                            if (null != json) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Pair<Integer, String>(252, "暂无数据"));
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

}
