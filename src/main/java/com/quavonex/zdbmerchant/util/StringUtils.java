package com.quavonex.zdbmerchant.util;

import java.util.regex.Pattern;

/**
 * Static checks for user input: blankness, plus regex matches for a mobile number, a password and
 * an ID card, with a checksum on top for the ID card.
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        // Null and whitespace-only strings both count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 11 位手机号码，1 开头，第二位 3-9
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 6-16 位大小写字母及数字
     */
    public static boolean isPassWard(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    /**
     * 18 位身份证号码，末位校验码按 GB 11643 计算
     */
    public static boolean isIDCard(String str) {
        if (str == null || !ID_CARD.matcher(str).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // This runs only after the regex matched, so the first 17 characters are digits and
            // each gives a value from 0 to 9.
            sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes ID_CHECK_CODES. A remainder of 2 requires X, so a
        // lowercase x is upper-cased before the comparison.
        return Character.toUpperCase(str.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
