/*
 * Maps a password to one of five levels. Null, or fewer than 8 chars, is EASY. Otherwise the score
 * is one point per character class present, plus one for 12 or more chars, and the score picks the
 * level.
 */
package com.aliyun.iot.ilop.herospeed.utils;

/**
 * 密码强度：按包含的字符种类（数字、小写、大写、其他符号）和长度打分
 */
public class CheckStrength {

    public enum LEVEL {
        EASY, MIDIUM, STRONG, VERY_STRONG, EXTREMELY_STRONG
    }

    public static LEVEL getPasswordLevel(String password) {
        if (password == null || password.length() < 8) {
            return LEVEL.EASY;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        int score = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0)
                + (password.length() >= 12 ? 1 : 0);
        // For "Abcdefg1" (digit, lower, upper) the score is 3, giving index 2, which is STRONG.
        // The max keeps the index at least 0.
        return LEVEL.values()[Math.max(score, 1) - 1];
    }
}
