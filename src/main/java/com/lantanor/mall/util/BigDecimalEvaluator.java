/*
 * Interpolates BigDecimal values linearly for property animations: start plus (end − start) ×
 * fraction.
 */
package com.lantanor.mall.util;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

public class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {
    @Override
    public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
        BigDecimal range = endValue.subtract(startValue);
        // Converting through String.valueOf avoids the float's binary expansion, so 0.1f becomes
        // exactly 0.1. From 10 to 20, a fraction of 0.25 gives 12.50.
        BigDecimal progress = range.multiply(new BigDecimal(String.valueOf(fraction)));
        return progress.add(startValue);
    }
}
