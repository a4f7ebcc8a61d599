/*
 * Null-tolerant helpers for TextView drawables, colors, text size, margins and the status bar
 * height. The margin setters only touch views whose layout params already carry margins, and they
 * set the params back so the change gets laid out.
 */
package com.pro.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View 的常用设置，传入的 View 为 null 时什么也不做
 */
public class ViewUtil {

    /**
     * TextView 复合图片的位置，顺序与 getCompoundDrawables() 的下标一致
     */
    public enum DrawablePosition {
        /**
         * Keep this order, because setDrawable uses ordinal() directly as the index into the
         * four-slot drawable array.
         */
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * 设置 TextView 某一边的图片，res 为 0 时去掉这一边的图片，其他边不变
     */
    public static void setDrawable(Context context, TextView textView, int res, DrawablePosition position) {
        if (textView == null) return;
        Drawable drawable = res == 0 ? null : ContextCompat.getDrawable(context, res);
        if (drawable != null) {
            // setCompoundDrawables draws each drawable with the bounds it already has, so they are
            // set here to the intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The current four drawables are read first so the other sides stay: setting RIGHT keeps
        // an existing LEFT icon.
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[position.ordinal()] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setTextColor(Context context, TextView textView, int colorRes) {
        if (textView == null) return;
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setBackgroundColor(Context context, View view, int colorRes) {
        if (context == null || view == null) return;
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextSizeForDip(TextView textView, float size) {
        if (textView == null) return;
        // The size is in dp, so 14 becomes 28 px at density 2.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置外边距（像素），View 的 LayoutParams 须为 MarginLayoutParams
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params == null) return;
        params.setMargins(left, top, right, bottom);
        // Setting the params again requests a layout; changing the object alone would wait for
        // some other layout pass.
        view.setLayoutParams(params);
    }

    public static void setMarginStart(View view, int start) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params == null) return;
        // Start and end follow the layout direction, so in a right-to-left layout start is the
        // right margin.
        params.setMarginStart(start);
        view.setLayoutParams(params);
    }

    public static void setMarginEnd(View view, int end) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params == null) return;
        params.setMarginEnd(end);
        view.setLayoutParams(params);
    }

    /**
     * 系统状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The dimension is looked up by name in the android package; an id of 0 means it was not
        // found, and 0 is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }
}
