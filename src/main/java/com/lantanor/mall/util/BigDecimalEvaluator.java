package com.lantanor.mall.util;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

public class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {
    @Override
    public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
        BigDecimal subtract = endValue.subtract(startValue);
        BigDecimal multiply = subtract.multiply(new BigDecimal(String.valueOf(fraction)));
        return multiply.add(startValue);
    }
}
