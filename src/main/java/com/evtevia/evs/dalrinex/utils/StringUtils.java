/*
 * Treats null and the zero-length string as empty; whitespace counts as text.
 */
package com.evtevia.evs.dalrinex.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
