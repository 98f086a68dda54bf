package com.evtevia.evs.dalrinex.utils;

import java.math.BigDecimal;

/**
 * Number checks and rounding for prices.
 */
public class ValidateUtils {

    /** The value rounded half up to the given number of decimals. */
    public static double mathRound(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
