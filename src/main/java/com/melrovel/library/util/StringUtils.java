/*
 * Validates, compares and formats the strings the app gets from input fields and server data:
 * blankness, integer and decimal shapes, mainland mobile numbers, bank card numbers, and money,
 * rate and percent values. Patterns compiled once in static fields back the phone, URL, ratio and
 * prefix checks. The numeric checks use inline regexes and guard the BigDecimal comparisons, which
 * round both sides to two places first. Most formatters put a placeholder such as "--", "0" or
 * "0.00" in place of blank or invalid input, and some pass multiplication and addition to
 * BigDecimalUtils. The second half holds alternate names that forward to these core helpers.
 */
package com.melrovel.library.util;

import android.text.Editable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串处理辅助方法
 */
public class StringUtils {

    private static final Pattern phonePattern;
    private static final Pattern urlPattern;
    private static final Pattern emailPattern;
    private static final Pattern colorPattern;
    private static final Pattern ratioPattern;
    private static final Pattern intlPrefixPattern;

    static {
        // Eleven digits starting with 13 through 19. Spaces, dashes and a country code make it
        // fail.
        phonePattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        urlPattern = Pattern.compile("^(http|https)://.*");
        emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        // A # followed by exactly six hex digits, with no alpha pair.
        colorPattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
        // A 0 or 1 with an optional dot and one or two decimals, so "0.25" and "1.5" match but "2"
        // and "0.255" don't.
        ratioPattern = Pattern.compile("^[0-1]{1}([.]([0-9]){1,2})?$");
        // Two zeros and then a digit; anything may follow.
        intlPrefixPattern = Pattern.compile("^00[0-9].*$");
    }

    /**
     * 判断字符串是否为空或全为空白
     */
    public static boolean isBlank(String str) {
        // String.trim drops only characters up to U+0020, so text made only of full-width spaces
        // counts as non-blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否为 http/https 地址
     */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        return urlPattern.matcher(url).matches();
    }

    /**
     * 判断字符串是否为整数
     */
    public static boolean isInteger(String str) {
        if (isBlank(str)) {
            return false;
        }
        // An optional minus, no plus sign and no length limit, so digit strings beyond int range
        // also pass.
        return str.matches("^-?\\d+$");
    }

    /**
     * 判断字符串是否为小数
     */
    public static boolean isDecimal(String str) {
        // Accepts an optional sign and forms such as "5", "5.25" and ".5", but not "5." or
        // exponents like "1e3".
        if (isBlank(str)) {
            return false;
        }
        // The second branch needs a dot and at least one digit, so neither an empty string nor a
        // lone sign matches.
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
    }

    /**
     * 判断字符串是否为中国大陆手机号
     */
    public static boolean isPhone(String phone) {
        if (phone == null || phone.trim().length() == 0) {
            return false;
        }
        return phonePattern.matcher(phone).matches();
    }

    /**
     * 判断字符串是否为正整数
     */
    public static boolean isPositiveInteger(String str) {
        if (isBlank(str)) {
            return false;
        }
        // Leading zeros are rejected, so "0" and "012" fail.
        return str.matches("^[1-9]\\d*$");
    }

    /**
     * 比较两个金额字符串是否相等（先按小数解析，缺省按 0.00 处理）
     */
    public static boolean isMoneyEqual(String left, String right) {
        // Empty input stands for zero, but whitespace-only input is not empty; it then fails
        // isDecimal and the result is false.
        String leftValue = TextUtils.isEmpty(left) ? "0.00" : left;
        String rightValue = TextUtils.isEmpty(right) ? "0.00" : right;
        if (!isDecimal(leftValue) || !isDecimal(rightValue)) {
            return false;
        }
        BigDecimal leftDecimal = new BigDecimal(leftValue);
        BigDecimal rightDecimal = new BigDecimal(rightValue);
        // Rounding first makes "1.005" equal "1.01"; compareTo ignores scale, so "1" also equals
        // "1.00".
        BigDecimal leftScaled = leftDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal rightScaled = rightDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return leftScaled.compareTo(rightScaled) == 0;
    }

    /**
     * 判断 a >= b（整数比较）
     */
    public static boolean isIntegerGreaterOrEqual(String aVal, String bVal) {
        if (!isInteger(aVal) || !isInteger(bVal)) {
            return false;
        }
        return Integer.parseInt(aVal) >= Integer.parseInt(bVal);
    }

    /**
     * 判断整数 value >= min
     */
    public static boolean isIntegerAtLeast(String value, int min) {
        if (!isInteger(value)) {
            return false;
        }
        // The bound itself counts: ("5", 5) is true.
        return Integer.parseInt(value) >= min;
    }

    /**
     * 判断 a >= b（金额比较，无效值在左侧视为 false，右侧无效视为 true）
     */
    public static boolean isDecimalGreaterOrEqual(String aVal, String bVal) {
        if (!isDecimal(aVal)) {
            return false;
        }
        // An invalid right side counts as smaller than any valid left side.
        if (!isDecimal(bVal)) {
            return true;
        }
        BigDecimal aDecimal = new BigDecimal(aVal);
        BigDecimal bDecimal = new BigDecimal(bVal);
        BigDecimal aScaled = aDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bScaled = bDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return aScaled.compareTo(bScaled) >= 0;
    }

    /**
     * 判断 a > b（整数比较，非数字按 0 处理）
     */
    public static boolean isIntegerGreater(String aVal, String bVal) {
        // Non-integers, blank and null all count as 0, so ("abc", "-1") returns true.
        return toInt(aVal) > toInt(bVal);
    }

    /**
     * 判断金额是否严格大于给定的数值
     */
    public static boolean isDecimalGreaterThan(String value, float threshold) {
        if (!isDecimal(value)) {
            return false;
        }
        BigDecimal decimal = new BigDecimal(value);
        // Rounds to two places before comparing, so "0.014" becomes 0.01 and is not greater than
        // 0.01f.
        double valueDouble = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The threshold goes through String.valueOf, so 0.01f is taken as exactly 0.01.
        return valueDouble > Double.parseDouble(String.valueOf(threshold));
    }

    /**
     * 判断整数 value 是否严格大于 min
     */
    public static boolean isIntegerGreaterThan(String value, int min) {
        if (!isInteger(value)) {
            return false;
        }
        // Strict: ("5", 5) is false.
        return Integer.parseInt(value) > min;
    }

    /**
     * 判断 a > b（金额比较，无效值在左侧视为 false，右侧无效视为 true）
     */
    public static boolean isDecimalGreater(String aVal, String bVal) {
        if (!isDecimal(aVal)) {
            return false;
        }
        if (!isDecimal(bVal)) {
            return true;
        }
        BigDecimal aDecimal = new BigDecimal(aVal);
        BigDecimal bDecimal = new BigDecimal(bVal);
        BigDecimal aScaled = aDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bScaled = bDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        // "1.004" rounds to 1.00, so it is not greater than "1".
        return aScaled.compareTo(bScaled) > 0;
    }

    /**
     * 校验银行卡号，合法返回空字符串，否则返回错误提示
     */
    public static String validateBankCard(String bankCard) {
        // The card must be non-null. Checks run in this order: length, all digits, the first two
        // digits, then the Luhn check digit. The message of the first check that fails is
        // returned, and "" means every check passed.
        if (bankCard.length() < 16 || bankCard.length() > 19) {
            return "银行卡号长度必须在16到19之间";
        }
        // With matches() every character must be a digit; the length check has already ruled out
        // empty input.
        Pattern num = Pattern.compile("[0-9]*");
        if (!num.matcher(bankCard).matches()) {
            return "银行卡必须全部为数字";
        }
//开头两位
        String strbin = "10,18,30,35,37,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,58,60,62,65,68,69,84,87,88,94,95,98,99";
        // Each list entry is two digits between commas, so a two-digit, all-digit substring found
        // here is always a whole entry.
        if (!strbin.contains(bankCard.substring(0, 2))) {
            return "银行卡号开头6位不符合规范";
        }
//Luhn 算法校验
        int lastNum = Integer.parseInt(bankCard.substring(bankCard.length() - 1, bankCard.length()));//取出最后一位（与luhn进行比较）
        String first15Num = bankCard.substring(0, bankCard.length() - 1);//除最后一位外的所有位

        int length = first15Num.length();
        char[] newArr = new char[length];
        char[] valueArr = first15Num.toCharArray();
        //除最后一位外的所有位倒序存进数组
        for (int i = 0; i < valueArr.length; i++) {
            // Reversed so that index 0 is the digit just before the check digit; the even indexes
            // are the ones Luhn doubles.
            newArr[valueArr.length - 1 - i] = valueArr[i];
        }

        int[] arrJiShu = new int[length];//奇数位*2的积 <9
        int[] arrJiShu2 = new int[length];//奇数位*2的积 >9
        int[] arrOuShu = new int[length];//偶数位数组
        for (int j = 0; j < first15Num.length(); j = j + 1) {
            int parity = (j + 1) % 2;
            // A doubled digit is even, so it is either below 9 or at least 10. For example, 7
            // doubles to 14, and the loop below splits that into 1 and 4.
            if (parity == 1) {
                //奇数位
                if ((newArr[j] - '0') * 2 < 9) {
                    arrJiShu[j] = (newArr[j] - '0') * 2;
                } else {
                    arrJiShu2[j] = (newArr[j] - '0') * 2;
                }
            } else {
                //偶数位
                arrOuShu[j] = newArr[j] - '0';
            }
        }
        int[] jishu_Ge = new int[length];//奇数位*2 >9 的分割之后的数组个位
        int[] jishu_Shi = new int[length];//奇数位*2 >9 的分割之后的数组十位
        for (int k = 0; k < first15Num.length(); k = k + 1) {
            jishu_Ge[k] = arrJiShu2[k] % 10;
            jishu_Shi[k] = arrJiShu2[k] / 10;
        }
        int sumJiShu = 0;//奇数数组和
        int sumOuShu = 0;//偶数数组和
        int sumJiShu2 = 0;//奇数分割之后数组个位之和
        int sumJiShuShi = 0;//奇数分割之后数组十位之和
        for (int m = 0; m < first15Num.length(); m = m + 1) {
            sumOuShu += arrOuShu[m];//偶数和
        }
        for (int n = 0; n < first15Num.length(); n = n + 1) {
            sumJiShu += arrJiShu[n];//奇数和
        }
        for (int q = 0; q < first15Num.length(); q = q + 1) {
            sumJiShu2 += jishu_Ge[q];//奇数分割之后数组个位之和
            sumJiShuShi += jishu_Shi[q];//奇数分割之后数组十位之和
        }
        int sumTotal = sumJiShu + sumOuShu + sumJiShu2 + sumJiShuShi;
        // Example "4111111111111111": the reversed first 15 digits double to seven 2s plus 8,
        // which is 22, the odd indexes add 7, the total is 29 and mod is 9, and 10 - 9 = 1 matches
        // the last digit. A total ending in 0 needs a check digit of 0.
        int mod = sumTotal % 10;
        int jiaoyan = mod == 0 ? mod + 10 : mod;//互补数
        if (lastNum == 10 - jiaoyan) {
            return "";
        } else {
            return "银行卡不符合规则";
        }
    }

    /**
     * 使用分隔符连接字符串
     */
    public static String join(List<String> parts, String separator) {
        // A list that ListUtils.isListEmpty reports empty gives "".
        if (ListUtils.isListEmpty(parts)) {
            return "";
        }
        // A blank separator, including a single space, falls back to a comma.
        String separatorValue = isBlank(separator) ? "," : separator;
        StringBuilder builder = new StringBuilder();
        for (Iterator<String> iterator = parts.iterator(); iterator.hasNext(); ) {
            // Null elements are appended as the text "null".
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(separatorValue);
            }
        }
        return builder.toString();
    }

    /**
     * 手机号中间四位脱敏，非法手机号返回空字符串
     */
    public static String maskPhone(String phone) {
        if (!isPhone(phone)) {
            return "";
        }
        // Keeps the first three and last four digits: "13812345678" becomes "138****5678".
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 格式化金额（保留两位小数，空值按 0.00 处理）
     */
    public static String formatMoney(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        // Groups by three with exactly two decimals; DecimalFormat rounds half-even, so
        // "1234567.891" gives "1,234,567.89". The value must parse as a double, or
        // Double.parseDouble throws.
        decimalFormat.applyPattern("##,###.00");
        String formatted = decimalFormat.format(Double.parseDouble(value));
        // The pattern drops a zero integer part, so 0.5 formats as ".50" and gets a leading "0".
        if (formatted.startsWith(".")) {
            formatted = "0" + formatted;
        }
        return formatted;
    }

    /**
     * 格式化金额，同时去掉末尾 .00
     */
    public static String formatMoneyTrimmed(String value) {
        String formatted = formatMoney(value);
        // "1,200.00" becomes "1,200", while "1,200.50" keeps its decimals.
        if (formatted.endsWith(".00")) {
            formatted = formatted.substring(0, formatted.length() - 3);
        }
        return formatted;
    }

    /**
     * 小数按四舍五入取整
     */
    public static String roundToInteger(String value) {
        if (!TextUtils.isEmpty(value) && isDecimal(value)) {
            // HALF_UP rounds halves away from zero: "2.5" gives "3" and "-2.5" gives "-3".
            return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        }
        return "0";
    }

    /**
     * 生成不带横线的 UUID
     */
    public static String generateUuid() {
        // Leaves the 32 hex characters of a random UUID.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取字符串后四位，空值返回 --
     */
    public static String lastFour(String value) {
        if (isBlank(value)) {
            return "--";
        }
        // "6222020012345678" gives "5678"; strings of four characters or fewer come back whole and
        // untrimmed.
        if (value.length() > 4) {
            value = value.substring(value.length() - 4);
        }
        return value;
    }

    /**
     * 将 0~1 的比例转换为百分比整数串，空值返回 --
     */
    public static String formatRate(String value) {
        if (isBlank(value)) {
            return "--";
        }
        // Values outside the pattern, such as "25" or "2.5", are returned as given and not scaled.
        if (ratioPattern.matcher(value).matches()) {
            // 乘以 100 取整（无小数位）
            value = BigDecimalUtils.multiplyStringByFloatWithScale(value, 100f, 0);
        }
        return value;
    }

    /**
     * 获取 Editable 去除首尾空白后的长度
     */
    public static int textLength(Editable editable) {
        if (editable == null) {
            return 0;
        }
        return editable.toString().trim().length();
    }

    /**
     * 获取 Editable 去除首尾空白后的文本，空值返回空串
     */
    public static String trimmedText(Editable editable) {
        if (editable == null) {
            return "";
        }
        return editable.toString().trim();
    }

    /**
     * 安全解析整数，非数字返回 0
     */
    public static int toInt(String value) {
        if (!isInteger(value)) {
            return 0;
        }
        try {
            // isInteger accepts any length, so this catch turns values beyond int range into 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 安全解析长整数，非数字返回 0
     */
    public static long toLong(String value) {
        if (!isInteger(value)) {
            return 0L;
        }
        // No catch here, so digit strings beyond long range throw NumberFormatException.
        return Long.parseLong(value);
    }

    /**
     * 格式化金额为整数或最多两位小数（空值/非法值返回 0）
     */
    public static String formatAmount(String value) {
        // Blank input becomes "0" first, so it gives "0" rather than a placeholder.
        String source = orZero(value);
        if (!isDecimal(source)) {
            return "0";
        }
        String result = BigDecimalUtils.multiplyStringByFloatWithScale(source, 1f, 2);
        // A two-place result of "12.00" becomes "12", "12.50" becomes "12.5", and "12.34" is kept.
        if (result.endsWith(".00")) {
            // 没有小数
            result = result.substring(0, result.length() - 3);
        } else if (result.contains(".") && result.endsWith("0")) {
            // 一位小数
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 解析金额，非法值返回 0.00
     */
    public static String orZeroDecimal(String value) {
        // Null, blank and non-numeric text give "0.00"; valid input keeps its own scale, so "3.5"
        // stays "3.5".
        if (!isDecimal(value)) {
            return "0.00";
        }
        return value;
    }

    /**
     * 小数按五舍六入取整
     */
    public static String roundHalfDownToInteger(String value) {
        if (!TextUtils.isEmpty(value) && isDecimal(value)) {
            // HALF_DOWN sends exact halves toward zero: "2.5" gives "2", while "2.51" gives "3".
            return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_DOWN).toString();
        }
        return "0";
    }

    /**
     * 空白字符串替换为 无
     */
    public static String orNone(String value) {
        return isBlank(value) ? "无" : value;
    }

    /**
     * 空白字符串替换为 0
     */
    public static String orZero(String value) {
        return isBlank(value) ? "0" : value;
    }

    /**
     * 空白字符串替换为 --
     */
    public static String orDash(String value) {
        return isBlank(value) ? "--" : value;
    }

    /**
     * 解析金额为代表值（一位小数或整数），空值返回 --
     */
    public static String formatAmountOrDash(String value) {
        // Blank gives "--", while non-blank text that isn't a number gives "0" from formatAmount.
        return isBlank(value) ? "--" : formatAmount(value);
    }

    /**
     * 将小数转换为百分比代表数（一位小数、如 0.1234 -> 12.3）
     */
    public static String formatPercent(String value) {
        // Empty or non-decimal input gives "0", not "--".
        if (TextUtils.isEmpty(value) || !isDecimal(value)) {
            return "0";
        }
        String result = BigDecimalUtils.multiplyStringsWithScale(value, "100", 1);
        // A one-place product of "12.0" becomes "12", and "12.3" is kept.
        if (result.endsWith(".0")) {
            // 没有小数
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * 解析小数，非法返回 0.00，四舍五入保留两位小数
     */
    public static String formatTwoDecimals(String value) {
        if (TextUtils.isEmpty(value) || !isDecimal(value)) {
            return "0.00";
        }
        // "3.456" gives "3.46" and "3" gives "3.00".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 自定义安全获取字符串方法 获取一个 CharSequence 的 trimmed 后的字符串
     */
    public static String trimmedString(CharSequence input) {
        if (input == null) {
            return "";
        }
        return input.toString().trim();
    }

    /**
     * 把名字的第一个字符换成*号，如：李三  —-》  *三
     */
    public static String maskFirstChar(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Replaces only the first char: "李三" becomes "*三", and a one-character name becomes "*".
        return "*" + name.substring(1);
    }

    /**
     * 是否为国际手机号（00+）
     */
    public static boolean isIntlPrefix(String str) {
        if (isBlank(str)) {
            return false;
        }
        return intlPrefixPattern.matcher(str).matches();
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(CharSequence str) {
        // No trimming here, unlike isBlank, so " " is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 空的默认字串
     */
    public static String orEmpty(String str) {
        return str == null ? "" : str;
    }

    // Names the app's callers use for the helpers above.

    public static boolean isEmpty(String str) {
        // The cast selects the CharSequence overload; without it this call would resolve to this
        // same method and recurse.
        return isEmpty((CharSequence) str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty((CharSequence) str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty((CharSequence) str);
    }

    public static boolean isEmptyText(Editable editable) {
        // Whitespace-only text counts as empty, because textLength trims.
        return textLength(editable) == 0;
    }

    public static String nullToEmpty(String str) {
        return orEmpty(str);
    }

    public static String emptyIfNull(String str) {
        return orEmpty(str);
    }

    public static String safeString(String str) {
        return orEmpty(str);
    }

    public static String getNoneNullString(String str) {
        return orEmpty(str);
    }

    public static String getString(String str) {
        return orEmpty(str);
    }

    public static String valueOf(String str) {
        return orEmpty(str);
    }

    public static String safeText(String str) {
        return orEmpty(str);
    }

    public static String toSafeString(String str) {
        return orEmpty(str);
    }

    public static String toStringValue(String str) {
        return orEmpty(str);
    }

    public static String toDisplayText(String str) {
        return orEmpty(str);
    }

    public static String toPlainText(String str) {
        return orEmpty(str);
    }

    public static String formatText(String str) {
        return orEmpty(str);
    }

    public static String formatTitle(String str) {
        return orEmpty(str);
    }

    public static String formatAddressPart(String str) {
        return orEmpty(str);
    }

    public static String formatHtml(String str) {
        return orEmpty(str);
    }

    public static String formatDisplay(String str) {
        return orDash(str);
    }

    public static String getNumberString(String str) {
        return orZero(str);
    }

    public static String formatRatio(String str) {
        return orZero(str);
    }

    public static String asString(CharSequence input) {
        return trimmedString(input);
    }

    public static String charSequenceToString(CharSequence input) {
        return trimmedString(input);
    }

    /**
     * Overloaded with valueOf(String): a String argument selects that one, which does not trim.
     */
    public static String valueOf(CharSequence input) {
        return trimmedString(input);
    }

    public static String trim(CharSequence input) {
        return trimmedString(input);
    }

    public static String trim(String input) {
        return trimmedString(input);
    }

    public static String normalize(String input) {
        return trimmedString(input);
    }

    /**
     * A String argument selects getString(String), which does not trim.
     */
    public static String getString(Editable editable) {
        return trimmedText(editable);
    }

    public static String textOf(Editable editable) {
        return trimmedText(editable);
    }

    public static String toStringSafe(Editable editable) {
        return trimmedText(editable);
    }

    public static String getTrimmedText(Editable editable) {
        return trimmedText(editable);
    }

    public static int getLength(Editable editable) {
        return textLength(editable);
    }

    public static String getTimestamp() {
        // Gives the same text as DateUtils.nowString: the epoch milliseconds.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String checkBankCard(String bankCard) {
        return validateBankCard(bankCard);
    }

    public static boolean isMobile(String phone) {
        return isPhone(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhone(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isPhone(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isPhone(phone);
    }

    public static boolean isImageUrl(String url) {
        return isUrl(url);
    }

    public static boolean isWebUrl(String url) {
        return isUrl(url);
    }

    public static boolean isNumeric(String str) {
        return isInteger(str);
    }

    public static boolean isValidNumber(String str) {
        return isDecimal(str);
    }

    public static boolean hasInternationalPrefix(String str) {
        return isIntlPrefix(str);
    }

    public static boolean hasLeadingPrefix(String str) {
        return isIntlPrefix(str);
    }

    public static boolean hasZeroPrefix(String str) {
        return isIntlPrefix(str);
    }

    public static boolean hasDoubleZeroPrefix(String str) {
        return isIntlPrefix(str);
    }

    public static boolean isZeroPrefixed(String str) {
        return isIntlPrefix(str);
    }

    public static String hidePhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String hideName(String name) {
        return maskFirstChar(name);
    }

    public static String maskName(String name) {
        return maskFirstChar(name);
    }

    public static String formatName(String name) {
        return maskFirstChar(name);
    }

    public static String formatCardNumber(String cardNumber) {
        return lastFour(cardNumber);
    }

    public static String getCardTail(String cardNumber) {
        return lastFour(cardNumber);
    }

    public static String formatPrice(String value) {
        // Two decimals, as the price views' spans expect ("12.50": the last two characters keep
        // the view's size).
        return formatTwoDecimals(value);
    }

    public static String formatPriceValue(String value) {
        // Two decimals: the home goods and package cards size the price up to its last three or
        // two characters ("12.50").
        return formatTwoDecimals(value);
    }

    public static String formatDecimalPrice(String value) {
        // Two decimals: the package contents and super-zone cards keep ".50" small ("12.50").
        return formatTwoDecimals(value);
    }

    public static String formatDiscount(String value) {
        return formatAmount(value);
    }

    public static String formatValue(String value) {
        return formatAmount(value);
    }

    public static String formatDecimal(String value) {
        return formatAmount(value);
    }

    public static String formatCount(String value) {
        return formatAmount(value);
    }

    /**
     * A like count shown as the real count plus the adjustment, e.g. "3" and "10" give "13".
     */
    public static String formatCount(String count, String adjustCount) {
        return formatCount(BigDecimalUtils.addStrings(count, adjustCount));
    }

    public static String toText(String value) {
        return formatAmount(value);
    }

    public static String toNumberText(String value) {
        return formatAmount(value);
    }

    public static String trimDecimalZeros(String value) {
        return formatAmount(value);
    }

    public static String formatInteger(String value) {
        return roundToInteger(value);
    }

    public static String toIntString(String value) {
        return roundToInteger(value);
    }

    public static String formatNumber(String value) {
        return orZeroDecimal(value);
    }

    public static String toNumberString(String value) {
        return orZeroDecimal(value);
    }

    public static String toDecimalText(String value) {
        return orZeroDecimal(value);
    }

    public static String normalizeAmount(String value) {
        return orZeroDecimal(value);
    }

    public static String formatTwoDecimal(String value) {
        return formatTwoDecimals(value);
    }

    public static boolean isEqual(String left, String right) {
        return isMoneyEqual(left, right);
    }

    public static boolean isEqualValue(String left, String right) {
        return isMoneyEqual(left, right);
    }

    public static boolean isNumberEqual(String left, String right) {
        return isMoneyEqual(left, right);
    }

    public static boolean equalsAsNumber(String left, String right) {
        return isMoneyEqual(left, right);
    }

    public static boolean isNotEqual(String left, String right) {
        // Invalid input makes isMoneyEqual false, so these return true for it.
        return !isMoneyEqual(left, right);
    }

    public static boolean isNotEqualNumber(String left, String right) {
        return !isMoneyEqual(left, right);
    }

    public static boolean notEquals(String left, String right) {
        return !isMoneyEqual(left, right);
    }

    public static boolean isEquals(String left, String right) {
        // Exact text comparison, unlike isEqual, so "1.0" and "1.00" differ here.
        return TextUtils.equals(left, right);
    }

    public static boolean isSame(String left, String right) {
        return TextUtils.equals(left, right);
    }

    public static boolean isGreater(String aVal, String bVal) {
        return isDecimalGreater(aVal, bVal);
    }

    public static boolean isGreaterThan(String aVal, String bVal) {
        return isDecimalGreater(aVal, bVal);
    }

    public static boolean greaterThan(String aVal, String bVal) {
        return isDecimalGreater(aVal, bVal);
    }

    public static boolean isNumberGreater(String aVal, String bVal) {
        return isDecimalGreater(aVal, bVal);
    }

    public static boolean isLessThan(String aVal, String bVal) {
        // Swaps the arguments of isDecimalGreater, so an invalid aVal with a valid bVal returns
        // true and an invalid bVal returns false.
        return isDecimalGreater(bVal, aVal);
    }

    public static boolean isGreaterOrEqual(String aVal, String bVal) {
        return isDecimalGreaterOrEqual(aVal, bVal);
    }

    public static boolean isGreaterOrEqualString(String aVal, String bVal) {
        return isDecimalGreaterOrEqual(aVal, bVal);
    }

    public static boolean isNotLessThan(String aVal, String bVal) {
        return isDecimalGreaterOrEqual(aVal, bVal);
    }

    public static boolean isGreaterThan(String value, float threshold) {
        // An int argument selects this float overload rather than the String one.
        return isDecimalGreaterThan(value, threshold);
    }

    public static boolean isGreaterThanZero(String value) {
        // Integers only, so "0.5" returns false.
        return isIntegerGreaterThan(value, 0);
    }

    public static boolean isPositive(String value) {
        return isIntegerGreaterThan(value, 0);
    }

    public static boolean isNotLessThan(String value, int min) {
        // Overloads the String version: an int bound means an integer check, while a String bound
        // means the two-place decimal comparison.
        return isIntegerAtLeast(value, min);
    }

    public static boolean isGreaterOrEqual(String value, int min) {
        return isIntegerAtLeast(value, min);
    }

    public static boolean isEnough(String value, int min) {
        return isIntegerAtLeast(value, min);
    }

    public static boolean isIntEqual(String value, int other) {
        // The isInteger guard keeps non-integers from matching 0 through toInt's fallback.
        return isInteger(value) && toInt(value) == other;
    }

    public static boolean equalsIntValue(String value, int other) {
        return isIntEqual(value, other);
    }

    public static boolean matchesRole(String value, int other) {
        return isIntEqual(value, other);
    }

    public static boolean isLessThan(String value, int max) {
        // Non-integers return false, even against a positive max.
        return isInteger(value) && toInt(value) < max;
    }
}
