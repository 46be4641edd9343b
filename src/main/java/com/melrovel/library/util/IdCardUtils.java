/*
 * Validates an ID number through a fixed sequence of checks, returning the message of the first
 * that fails, so each later check relies on the earlier ones; isValidBirthday parses the date
 * extracted for either length.
 */
package com.melrovel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 身份证号码校验（中国大陆居民身份证）
 */
public class IdCardUtils {

    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"));

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Indexed by the weighted sum mod 11: a remainder of 2, for example, requires a final X.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Checks a 15- or 18-digit ID number: digits (an 18-digit number may end in X), the region
     * code, the birth date and, for 18 digits, the check digit. Returns "" when it passes,
     * otherwise the message to show.
     */
    public static String checkIdCard(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Trimming and upper-casing let a lowercase final x and surrounding spaces pass.
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
            return "身份证号码格式错误";
        }
        if (!PROVINCE_CODES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        // A 15-digit number holds a two-digit year at positions 6 to 11, taken as 19xx: 800101
        // becomes 19800101.
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Subtracting '0' gives each digit's value, which holds because the body was
                // checked to be all digits.
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            return year >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
