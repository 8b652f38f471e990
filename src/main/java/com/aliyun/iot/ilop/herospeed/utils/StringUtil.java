/*
 * String helpers: a blank-or-"null" test, a password character-mix rule and a superscript unit
 * formatter.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text and the literal "null" also count as empty, but " null " with
        // spaces does not.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    /**
     * 密码至少包含字母、数字、符号中的两种
     */
    public static boolean checkPsw(String password) {
        boolean letter = false, digit = false, other = false;
        // Each character falls in exactly one class; non-Latin letters count as letters, and
        // everything else, spaces included, counts as a symbol.
        for (char c : password.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        // Counts the classes present: "abc123" gives 2 and passes, "abcdef" gives 1 and fails, an
        // empty string gives 0.
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0) >= 2;
    }

    /**
     * 数值后面加上右上角的单位，如 26℃
     */
    public static CharSequence upperRightCorner(String value, String unit) {
        SpannableString text = new SpannableString(value + unit);
        // Both spans cover only the unit, from value.length() to the end, raising it and halving
        // its size: for "26" and "℃" that is index 2 to 3.
        text.setSpan(new SuperscriptSpan(), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.5f), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
