/*
 * Provides number and string helpers that return default values instead of throwing.
 */
package jp.ralravex.smaad.util;

import java.math.BigDecimal;

public final class NumberUtil {

    /**
     * Returns 0 for null or unparsable input. A lowercase "0x" prefix selects base 16, and an
     * uppercase "0X" fails and yields 0.
     */
    public static int parseInt(String value) {
        int result = 0;
        try {
            int radix = 0;
            if (value.startsWith("0x")) {
                radix = 16;
                value = value.substring(2);
            } else {
                radix = 10;
            }
            // The value is parsed as a long and then narrowed, so "0xFFFFFFFF" becomes 4294967295
            // and wraps to -1.
            result = (int) Long.parseLong(value, radix);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static Double toDouble(int value) {
        try {
            return Double.valueOf(value);
        } catch (Exception ignore) {
        }
        return 0d;
    }

    public static BigDecimal toBigDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (Exception ignore) {
        }
        // A null or malformed string yields zero instead of an exception.
        return new BigDecimal(0);
    }

    /**
     * int値をmin以上、max以下の範囲に収めて返します.
     * @param target int値
     * @param min 最小値
     * @param max 最大値
     * @return min以上、max以下に収められたint値
     */
    public static int clamp(int target, int min, int max) {
        // If min exceeds max, max wins, for example clamp(5, 10, 3) gives max(5, 10) = 10, then
        // min(10, 3) = 3.
        return Math.min(Math.max(target, min), max);
    }

    /**
     * 文字列を連結して返します.<br/>
     * {@link StringBuilder}のショートカット.
     * @param args 可変長引数
     * @return 連結した文字列
     */
    public static String concat(String... args) {
        StringBuilder sb = new StringBuilder();
        if (args == null) {
            return sb.toString();
        }
        for (String arg : args) {
            // A null element is appended as the text "null".
            sb.append(arg);
        }
        return sb.toString();
    }

    /**
     * オブジェクトのhash値を返します.<br/>
     * オブジェクトが{@code null}の場合、0を返します.
     * @param obj オブジェクト
     * @return ハッシュ値
     */
    public static int hashOrZero(Object obj) {
        return (obj == null)? 0 : obj.hashCode();
    }

}
