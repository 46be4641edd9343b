/*
 * Does decimal arithmetic on amounts given as strings or floats: each method converts them to
 * BigDecimal, computes, and rounds to its own fixed or given scale and mode, or not at all. Float
 * operands mostly enter through String.valueOf, so 0.1f is read as 0.1. multiplyStringByFloat,
 * multiplyStringByFloatDown, multiplyFloatsWithScale and multiplyStringByFloatWithScale instead
 * pass floats to new BigDecimal(float), which uses the exact binary value. String operands that
 * StringUtils.isNotEmpty rejects mostly become "0", and divisors "1". Other non-numeric text
 * throws NumberFormatException, and where a scale is checked a negative one throws
 * IllegalArgumentException.
 */
package com.melrovel.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {


    /**
     * Rounds half up to two places: 0.1f + 0.2f is read as 0.1 + 0.2 = 0.30 and returned as 0.3f,
     * while 1.005f + 0f becomes 1.01.
     */
    public static float addFloats(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * No rounding, and the result keeps the larger input scale, so "1.10" + "2" gives "3.10".
     */
    public static String addStrings(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.add(b2).toString();
    }
    /**
     * Rounds half-even to a whole number: "1.25" + "1.25" = 2.50 gives "2", while "1.5" + "2" =
     * 3.5 gives "4".
     */
    public static String addStringsRounded(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.add(b2).setScale(0,BigDecimal.ROUND_HALF_EVEN).toString();
    }

    /**
     * Rounds half-even to two places: "0.125" + "0" gives "0.12" and "0.135" + "0" gives "0.14".
     */
    public static String addStringsScaled2(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        return new BigDecimal(f1).add(new BigDecimal(f2))
                .setScale(2, RoundingMode.HALF_EVEN).toString();
    }


    /**
     * Both sides round half down to two places before comparing, so 1.005f counts as 1.00 and
     * equals 1.0f, while 1.006f becomes 1.01 and does not. isGreaterOrEqualFloat below rounds the
     * same way.
     */
    public static boolean isEqualFloat(float v1, float v2){
        BigDecimal b1 = new BigDecimal(String.valueOf(v1)).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        BigDecimal b2 = new BigDecimal(String.valueOf(v2)).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        return b1.compareTo(b2) == 0;
    }
    public static boolean isGreaterOrEqualFloat(float v1, float v2){
        BigDecimal b1 = new BigDecimal(String.valueOf(v1)).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        BigDecimal b2 = new BigDecimal(String.valueOf(v2)).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        return b1.compareTo(b2) >= 0;
    }


    /**
     * An empty divisor becomes "1", so the result is the dividend itself, but an explicit "0"
     * throws ArithmeticException. Rounds half up at the given scale: "10" / "3" at 2 gives "3.33"
     * and "2" / "3" gives "0.67".
     */
    public static String divideStrings( String dividend,String devisor,int scale){
        if (!StringUtils.isNotEmpty(dividend)) {
            dividend = "0";
        }
        if (!StringUtils.isNotEmpty(devisor)) {
            devisor = "1";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal divide = new BigDecimal(dividend);
        BigDecimal divisor = new BigDecimal(devisor);
        return divide.divide(divisor,scale,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * No defaults and no scale check here. A null Float becomes the text "null" through
     * String.valueOf and throws NumberFormatException.
     */
    public static float divideFloats(Float v1, Float v2,int scale) {
        return new BigDecimal(String.valueOf(v1)).divide(new BigDecimal(String.valueOf(v2)), scale,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float divideToFloat( String dividend,String devisor){
        return divideToFloatWithScale(dividend,devisor,2);
    }

    public static float divideToFloatWithScale( String dividend,String devisor,int scale){
        if (!StringUtils.isNotEmpty(dividend)) {
            dividend = "0";
        }
        if (!StringUtils.isNotEmpty(devisor)) {
            devisor = "1";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal divide = new BigDecimal(dividend);
        BigDecimal divisor = new BigDecimal(devisor);
        return divide.divide(divisor,scale,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds half up to a whole number: "3" × 1.5f = 4.5 gives "5".
     */
    public static String multiplyStringByFloat(String f1, float f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.multiply(b2).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Exact product with no rounding: "1.25" × 3 gives "3.75".
     */
    public static String multiplyStringByInt(String f1, int f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(Integer.toString(f2));
        return b1.multiply(b2).toString();
    }
    /**
     * No rounding, and the scales add, so "1.10" × "2.0" gives "2.200".
     */
    public static String multiplyStrings(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.multiply(b2).toString();
    }

    /**
     * Truncates toward zero instead. 0.7f is exactly 0.699999988..., so "10" × 0.7f is
     * 6.99999988... and gives "6".
     */
    public static String multiplyStringByFloatDown(String f1, float f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.multiply(b2).setScale(0, BigDecimal.ROUND_DOWN).toString();
    }


    public static float multiplyFloats(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    /**
     * Here an empty f1 defaults to "1", so the result is f2 itself. longValue drops the fraction,
     * so "2.5" × 3 = 7.5 gives 7.
     */
    public static long multiplyStringByIntToLong(String f1, int f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "1";
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(Integer.toString(f2));
        return b1.multiply(b2).longValue();
    }


    public static int multiplyIntByString(int f1, String f2,int scale) {
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        // Rounded half-up to scale places, then intValue drops the fraction: 3 × "1.5" gives 4
        // at scale 2 and 5 at scale 0.
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).intValue();
    }
    public static String multiplyFloatsWithScale(float f1, float f2,int scale){
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(f1).multiply(new BigDecimal(f2))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
    /**
     * Both operands are first rounded half up to two places: "1.005" × 2f at scale 2 becomes 1.01
     * × 2.00 = "2.02", where the unrounded product would give "2.01".
     */
    public static String multiplyStringByFloatWithScale( String f1,float f2,int scale){
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(f1).setScale(2,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(f2).setScale(2,BigDecimal.ROUND_HALF_UP))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
    public static String multiplyStringsWithScale(String f1, String f2,int scale) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(f1).multiply(new BigDecimal(f2))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    public static int multiplyIntByStringToInt(int f1, String f2) {
        return multiplyIntByString(f1,f2,2);
    }

    public static String multiplyStringsScaled2(String f1, String f2) {
        return multiplyStringsWithScale(f1,f2,2);
    }

    public static float subtractFloats(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds half-even to two places: "1.005" - "0" gives "1.00" and "1.015" - "0" gives "1.02".
     */
    public static String subtractStrings(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        return new BigDecimal(f1).subtract(new BigDecimal(f2))
                .setScale(2, RoundingMode.HALF_EVEN).toString();
    }
    /**
     * Rounds half-even to a whole number: "3.5" - "1" = 2.5 gives "2".
     */
    public static String subtractStringsToInteger(String f1, String f2) {
        if (!StringUtils.isNotEmpty(f1)) {
            f1 = "0";
        }
        if (!StringUtils.isNotEmpty(f2)) {
            f2 = "0";
        }
        return new BigDecimal(f1).subtract(new BigDecimal(f2))
                .setScale(0, RoundingMode.HALF_EVEN).toString();
    }



    /**
     * Multiplies by 100 and intValue drops the fraction: "12.345" gives 1234 and an empty price
     * gives 0. Above the int range, about 21474836.47, intValue keeps only the low 32 bits.
     */
    public static int toCents( String price) {
        if (!StringUtils.isNotEmpty(price)) {
            price = "0.00";
        }
        return new BigDecimal(price).multiply(new BigDecimal(100)).intValue();
    }

    // Names the app's callers use for the operations above.

    public static String add(String f1, String f2) {
        return addStrings(f1, f2);
    }

    public static String subtract(String f1, String f2) {
        return subtractStrings(f1, f2);
    }

    public static String multiply(String f1, String f2) {
        return multiplyStrings(f1, f2);
    }

    public static String multiply(String f1, int f2) {
        return multiplyStringByInt(f1, f2);
    }

    public static int multiplyToInt(int f1, String f2, int scale) {
        return multiplyIntByString(f1, f2, scale);
    }

    /**
     * The two-argument divide returns a float at scale 2, while the three-argument one returns a
     * String. divideWithScale and divideNumber make the same call.
     */
    public static float divide(String dividend, String devisor) {
        return divideToFloat(dividend, devisor);
    }

    public static String divide(String dividend, String devisor, int scale) {
        return divideStrings(dividend, devisor, scale);
    }

    public static float divideWithScale(String dividend, String devisor, int scale) {
        return divideToFloatWithScale(dividend, devisor, scale);
    }

    public static float divideNumber(String dividend, String devisor, int scale) {
        return divideToFloatWithScale(dividend, devisor, scale);
    }
}
