/*
 * Pins BD's string results for rounding, division, multiplication and fen-yuan conversion. It also
 * checks that the default locale sets the currency symbol and grouping but not the decimal point
 * of plain amounts; each locale change is undone in finally.
 */
package com.bradevik.oil.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The amount rules the screens rely on: two decimals rounded half up, fen to yuan, currency text.
 */
public class BDTest {

    @Test
    public void roundsAmountsToTwoDecimalsHalfUp() {
        assertEquals("12.50", BD.getStrDecimals("12.5"));
        // 1.005 must give 1.01, which holds only if the decimal digits are rounded as written: the
        // nearest double to 1.005 lies slightly below it and would round to 1.00.
        assertEquals("1.01", BD.getStrDecimals("1.005"));
        assertEquals("2.34", BD.getStrDecimals("2.344"));
        assertEquals("0.00", BD.getStrDecimals("0"));
        assertEquals("3.33", BD.divide("10", "3"));
        assertEquals("0.67", BD.divide("2", "3"));
        assertEquals("1.01", BD.multiply("1.005", "1"));
    }

    @Test
    public void convertsFenAndFormatsCurrency() {
        assertEquals("12.34", BD.changeF2Y(1234));
        assertEquals("0.05", BD.changeF2Y(5));
        assertEquals("12.34", BD.divide("1234", "100"));
        assertEquals(1234, BD.changeY2F(12.34));
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            assertEquals("¥1,234.50", BD.getCurrencyFormat(1234.5));
            assertEquals("¥0.10", BD.getCurrencyFormat("0.1"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void amountsKeepTheirPointWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1234, BD.changeY2F(12.34));
            assertEquals("12.50", BD.getStrDecimals("12.5"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
