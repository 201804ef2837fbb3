package com.bradevik.oil.utils;

public class AccountValidatorUtil {
    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string, so spaces or a +86 prefix fail; a null number throws.
        return mobile.matches("1[3-9]\\d{9}");
    }
}
