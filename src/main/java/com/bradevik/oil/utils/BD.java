/*
 * Performs decimal arithmetic and formatting on numbers given as strings. Each method parses its
 * inputs into BigDecimal, computes exactly, rounds half-up where a scale applies, and mostly
 * returns the result as a double's string form. It also formats currency and converts between yuan
 * and fen. A string that is not a valid decimal makes the BigDecimal constructor throw
 * NumberFormatException.
 */
package com.bradevik.oil.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class BD {
    private static int ROUND_HALF_UP = BigDecimal.ROUND_HALF_UP;
    private static BigDecimal getBd(String number) {
        return new BigDecimal(number);
    }

    public static String getCurrencyFormat(double number) {
        // String.valueOf gives the shortest decimal that maps back to the double, so 0.1 arrives
        // as 0.1 rather than its long binary expansion.
        return getCurrencyFormat(getBd(String.valueOf(number)));
    }

    public static String getCurrencyFormat(String number) {
        return getCurrencyFormat(getBd(number));
    }

    private static String getCurrencyFormat(BigDecimal bd) {
        // The currency symbol and separators follow the device's default locale.
        NumberFormat currFmt = NumberFormat.getCurrencyInstance();
        return currFmt.format(bd);
    }

    public static String add(String n1, String n2) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        // Going through doubleValue drops the scale, so add("1", "2") returns "3.0".
        return String.valueOf(b1.add(b2).doubleValue());
    }

    public static String addF(String n1, String n2, String n3, String n4) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        BigDecimal b3 = getBd(n3);
        BigDecimal b4 = getBd(n4);
        return String.valueOf(b1.add(b2).add(b3).add(b4).doubleValue());
    }

    public static String subtract(String n1, String n2) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        return String.valueOf(b1.subtract(b2).doubleValue());
    }

    public static String multiply(String n1, String n2, Integer num) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        // num is the number of decimal places kept; multiply("1.005", "3", 2) gives 3.015, rounds
        // to 3.02 and returns "3.02".
        return String.valueOf(b1.multiply(b2).setScale(num, ROUND_HALF_UP).doubleValue());
    }

    public static String multiply(String n1, String n2) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        return String.valueOf(b1.multiply(b2).setScale(2, ROUND_HALF_UP).doubleValue());
    }

    public static String divide(String n1, String n2, Integer num) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        // A zero divisor throws ArithmeticException; divide("10", "3", 2) yields "3.33".
        return String.valueOf(b1.divide(b2, num, ROUND_HALF_UP).doubleValue());
    }

    public static String divide(String n1, String n2) {
        BigDecimal b1 = getBd(n1);
        BigDecimal b2 = getBd(n2);
        return String.valueOf(b1.divide(b2, 2, ROUND_HALF_UP).doubleValue());
    }

    public static String getStrDecimals(String n1, Integer num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        BigDecimal bigDecimal = getBd(n1);
        // The pattern always prints two decimals after num has rounded, so getStrDecimals("2.345",
        // 1) rounds to 2.3 and prints "2.30". Locale.US keeps the point as the separator.
        return decimalFormat.format(bigDecimal.setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static String getStrDecimals(String n1) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        BigDecimal bigDecimal = getBd(n1);
        return decimalFormat.format(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static int compare(String n1, String n2) {
        // compareTo ignores scale, so "1.0" and "1.00" compare as 0.
        return getBd(n1).compareTo(getBd(n2));
    }

    /**
     * 元转换成分
     *
     * @param yuan
     */
    public static int changeY2F(double yuan) {
        // Rounds to two decimals as text, parses that back and scales by 100, with Math.round
        // absorbing float error: 12.3 gives "12.30", then 1230.0000000000002, then 1230.
        return (int) Math.round(Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(yuan)) * 100);
    }
    /**
     * 分转化为元
     *
     * @param fen
     */
    public static String changeF2Y(long fen) {
        // Division by 100 always terminates, so no scale is needed; 150 gives "1.5" and 100 gives
        // "1".
        return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).toString();
    }

}
