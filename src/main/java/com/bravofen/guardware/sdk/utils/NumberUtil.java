/*
 * Checks a number against inclusive bounds. For example, isBetween(5, 1, 5) is true, and start
 * greater than end always gives false.
 */
package com.bravofen.guardware.sdk.utils;

public class NumberUtil {

    public static boolean isBetween(int number, int start, int end) {
        return start <= number && number <= end;
    }
}
