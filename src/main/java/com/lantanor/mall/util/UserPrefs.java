/*
 * Stores session and history data in one private SharedPreferences file, opened lazily through the
 * App instance and reached through a lazily created singleton. Strings, booleans and ints go
 * through the put...2 helpers, which commit synchronously. User info and take-order objects are
 * stored as fastjson text. logout clears the token, user info and take-order entries, turns the
 * push flag off and then clears UserManager.
 */
package com.lantanor.mall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.App;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.order.TakeOrderInfo;

public class UserPrefs {

    private SharedPreferences.Editor editor;
    private static UserPrefs instance;
    private SharedPreferences prefs;
    /**
     * Every key lives in this one file, so renaming it would start from an empty file and lose
     * what was stored.
     */
    private static String prefsName = "yiNiangDrinksSp";
    private static int prefsMode = Context.MODE_PRIVATE;

    public static UserPrefs getInstance(){
        if(instance == null){
            instance = new UserPrefs();
        }
        return instance;
    }

    public void logout (){
        // Passing null to putString removes the key. Afterwards getUserToken reads "" and
        // getUserInfo returns null.
        setUserToken(null);
        setUserInfo(null);
        setTakeOrderInfo(null);
        setJpushEnabled(false);
        UserManager.getInstance().clear();
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * The default applies when the key is absent, and the int is returned boxed.
     */
    public Integer getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public String getMaterialSearchHistory(){
        return getString2("spMaterialSearchHistory");
    }

    public String getRecommendHistory(){
        return getString2("spRecommendHistory");
    }
    public String getRecommendSubHistory(){
        return getString2("spRecommendSubHistory");
    }

    public String getSearchHistory(){
        return getString2("spSearchHistory");
    }

    public SharedPreferences getPrefs() {
        // The file is opened on first use, so App must already be created by then.
        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences(prefsName,  prefsMode);
        }
        return prefs;
    }

    public String getString2(String key) {
        // A missing key reads as an empty string, never null, because null values are removed
        // rather than stored.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public UserInfoJson.UserInfoData getUserInfo(){
        UserInfoJson.UserInfoData userInfoData = null;
        String jsonString = getString2("spUserInfo");
        // A missing entry and empty text both give null without parsing.
        if(StringUtils.isEmpty(jsonString)){
            return null;
        }
        try{
            userInfoData = JSON.parseObject(jsonString, UserInfoJson.UserInfoData.class);
        }catch (Exception ex){
            // Malformed JSON is logged and null is returned, the same result as having no user.
            LogUtils.error("数据解析异常: "+ex.getMessage());
        }
        return userInfoData;
    }

    public String getUserToken(){
        return getString2("spUserToken");
    }

    public void putBoolean2(String key, boolean value) {
        // editor is replaced on every put. commit writes to disk before returning and blocks the
        // calling thread meanwhile.
        editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt2(String key, int value) {
        editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString2(String key, String value) {
        editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setJpushEnabled(boolean status) {
        putBoolean2("spJpush", status);
    }

    public void setMaterialSearchHistory(String json){
        putString2("spMaterialSearchHistory", json);
    }

    public void setRecommendHistory(String json){
        putString2("spRecommendHistory", json);
    }
    public void setRecommendSubHistory(String json){
        putString2("spRecommendSubHistory", json);
    }

    public void setSearchHistory(String json){
        putString2("spSearchHistory", json);
    }

    public void setUserInfo(UserInfoJson.UserInfoData userInfoData){
        // A null object clears the entry instead of storing the text "null".
        String jsonString = userInfoData != null ? JSON.toJSONString(userInfoData) : null;
        putString2("spUserInfo", jsonString);
    }

    public void setTakeOrderInfo(TakeOrderInfo info) {
        String jsonString = info != null ? JSON.toJSONString(info) : null;
        putString2("spUserTakeOrder", jsonString);
    }

    public void setUserToken(String token){
        putString2("spUserToken", token);
    }
}
