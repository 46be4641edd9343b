/*
 * Translates membership role ids, passed as strings such as "0", "12" or "13", into an icon
 * drawable, display names and a short tag, and maps Chinese role names back to ids. Text comes
 * from string resources through the App application context. The name, next-level and tag lookups
 * accept null. The icon and code lookups switch directly on their argument, and a Java switch on a
 * null String throws NullPointerException.
 */
package com.lantanor.mall.util;

import com.lantanor.mall.App;
import com.lantanor.mall.R;

public class MemberLevelUtils {

    public static int getMemberLevelIcon(String roleId) {
        // Ids without a case, such as "2", fall back to the generic member icon. "13" and "14"
        // share the purple icon.
        return switch (roleId) {
            case "0" -> //金鲸会员
                    R.drawable.img_gold_icon;
            case "1" -> //VIP会员
                    R.drawable.img_vip_icon;
            case "3" -> //全球买手
                    R.drawable.global_buyer;
            case "4" -> //金牌买手
                    R.drawable.gold_buyer;
            case "5" -> //顶级买手
                    R.drawable.top_buyer;
            case "12" -> //黑鲸会员
                    R.drawable.black_vip;
            case "13", "14" ->
                    R.drawable.purple_vip;
            default -> R.drawable.img_member_icon;
        };
    }

    public static String getMemberLevelName(String roleId) {
        if(roleId == null) return App.getInstance().getApplicationContext().getString(R.string.text_member);
        // Null and every id other than "12" and "13" yield text_member.
        return switch (roleId) {
            case "0" -> //金鲸会员
                    App.getInstance().getApplicationContext().getString(R.string.text_member);
            case "12" -> //黑鲸会员
                    App.getInstance().getApplicationContext().getString(R.string.text_purple_member);
            case "13" -> //紫鲸会员
                    App.getInstance().getApplicationContext().getString(R.string.text_global_artist);
            default -> App.getInstance().getApplicationContext().getString(R.string.text_member);
        };
    }

    /**
     * The name of the level above roleId's: "0" (and any id below black whale) is followed by
     * "12", "12" by "13", and "13" by the top level "14", which is also its own next level.
     */
    public static String getNextLevelName(String roleId) {
        if (roleId == null) return getMemberLevelName("12");
        // For "13" and "14" the text comes from getMemberLevelTag("14"). That resolves to
        // text_global_artist, the same string getMemberLevelName("13") gives.
        return switch (roleId) {
            case "12" -> getMemberLevelName("13");
            case "13", "14" -> getMemberLevelTag("14");
            default -> getMemberLevelName("12");
        };
    }

    public static String getMemberLevelCode(String roleName) {
        // Only exact role names match. Any other name, including one with extra spaces, returns an
        // empty string rather than an id.
        return switch (roleName) {
            case "全球买手" -> //全球买手
                    "3";
            case "金牌买手" -> //金牌买手
                    "4";
            case "顶级买手" -> //顶级买手
                    "5";
            case "黑鲸会员" -> //黑鲸会员
                    "12";
            case "金鲸会员" -> //金鲸会员
                    "0";
            case "VIP会员" -> //VIP会员
                    "1";
            case "SVIP会员" -> //SVIP会员
                    "2";
            case "紫鲸会员" -> //紫鲸会员
                    "13";
            default -> "";
        };
    }

    public static String getMemberLevelTag(String roleId) {
        if(roleId == null) return App.getInstance().getApplicationContext().getString(R.string.text_app_name);
        // Null and unlisted ids yield the app name. Id "12" shares its tag with "3" and "4", and
        // "13" shares its tag with "5".
        return switch (roleId) {
            case "3", "4", "12" ->
                    App.getInstance().getApplicationContext().getString(R.string.text_member);
            case "5","13" ->
                    App.getInstance().getApplicationContext().getString(R.string.text_purple_member);
            case "0", "1" ->
                    App.getInstance().getApplicationContext().getString(R.string.str_yn_agent);
            case "2" -> //SVIP会员
                    App.getInstance().getApplicationContext().getString(R.string.text_svip_member);
            case "14" ->
                    App.getInstance().getApplicationContext().getString(R.string.text_global_artist);
            default -> App.getInstance().getApplicationContext().getString(R.string.text_app_name);
        };
    }
}
