package com.bravofen.guardware.sdk.utils;

import java.util.Collections;
import java.util.List;

public class CalculateUtil {

    /**
     * The smallest number in the list; the list must not be empty.
     */
    public static long getMinNumber(List<Long> numbers) {
        return Collections.min(numbers);
    }
}
