/*
 * Validates input text and throttles clicks. Both click checks share one last-click time (and the
 * id check also keeps the last id), so a call to either moves the window used by the other.
 */
package com.pro.framework.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入校验与防重复点击
 */
public class VerificationUtils {

    /**
     * 两次点击间隔小于该值（毫秒）视为重复点击
     */
    private static final long CLICK_INTERVAL = 800;
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    private static long lastClickTime;
    private static int lastClickId;

    /**
     * 任意两次点击间隔过短时返回 true；返回 false 时记下本次点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // With an interval of 800, clicks at 0 and 500 ms: the second returns true and
        // lastClickTime stays 0, so a third at 900 ms passes.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 同一个 id（通常是 View 的 id）两次点击间隔过短时返回 true，点击不同 id 不受限制
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        // A different id always passes and becomes the tracked one, so taps on A then B within 100
        // ms both go through.
        if (id == lastClickId && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickId = id;
        lastClickTime = now;
        return false;
    }

    /**
     * 输入框为空（或只有空白）时返回 true，输入框为 null 也算空
     */
    public static boolean isEmpty(EditText editText) {
        return editText == null || editText.getText().toString().trim().isEmpty();
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobileNO(EditText editText) {
        // Surrounding whitespace is trimmed before matching, unlike isNumber, which matches the
        // text exactly as given.
        return editText != null && MOBILE.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * 只含数字且不为空
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }
}
