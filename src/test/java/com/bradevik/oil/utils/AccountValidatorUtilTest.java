/*
 * Checks that isMobile accepts eleven-digit numbers starting 13 or 19 and rejects ten digits, a
 * second digit of 2 and a trailing letter.
 */
package com.bradevik.oil.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mobile number rule of the login and Alipay account screens.
 */
public class AccountValidatorUtilTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(AccountValidatorUtil.isMobile("13750000001"));
        assertTrue(AccountValidatorUtil.isMobile("19912345678"));
        assertFalse(AccountValidatorUtil.isMobile("1375000000"));
        assertFalse(AccountValidatorUtil.isMobile("12750000001"));
        assertFalse(AccountValidatorUtil.isMobile("1375000000a"));
    }
}
