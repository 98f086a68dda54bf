package com.evtevia.evs.dalrinex.utils;

import java.math.BigDecimal;

public class ValidateUtils {

    /**
     * The value rounded half up to the given number of decimals.
     */
    public static double mathRound(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
