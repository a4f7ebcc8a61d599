/*
 * Static helper that reads a dimension resource as whole pixels, and returns 0 when the context is
 * null.
 */
package com.pro.framework.widget.tagsedittext.utils;

import android.content.Context;

/**
 * 资源读取
 */
public class ResourceUtils {

    /**
     * 尺寸资源的像素值，context 为 null 时为 0
     */
    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context == null ? 0 : context.getResources().getDimensionPixelSize(dimenRes);
    }
}
