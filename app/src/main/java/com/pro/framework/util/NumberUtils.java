/*
 * Masks phone numbers for display.
 */
package com.pro.framework.util;

/**
 * 数字、号码处理
 */
public class NumberUtils {

    /**
     * 隐藏手机号中间四位，如 13812345678 → 138****5678；不足 11 位的原样返回
     */
    public static String hiddenPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        // Keeps the first three characters and everything from index 7 on, so a string longer than
        // 11 keeps its whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
