/*
 * Hides the soft keyboard when a touch-down lands outside both the focused text field and every
 * listed exempt view. It is meant to be called from an activity's touch dispatch. Each hit test
 * compares the view's on-screen visible rectangle with the event's raw screen coordinates.
 */
package com.pro.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * 屏幕与软键盘相关
 */
public class DisplayUtils {

    /**
     * 在 Activity.dispatchTouchEvent 中调用：按下点不在当前获得焦点的输入框内、
     * 也不在 excludeViews 中任何一个 View 内时，收起软键盘。
     */
    public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> excludeViews) {
        // Only ACTION_DOWN is checked, so the moves and the lift of the same gesture never run the
        // test again.
        if (ev == null || ev.getAction() != MotionEvent.ACTION_DOWN) return;
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText) || isTouchInView(focus, ev)) return;
        if (excludeViews != null) {
            for (View view : excludeViews) {
                if (isTouchInView(view, ev)) return;
            }
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static boolean isTouchInView(View view, MotionEvent ev) {
        if (view == null) return false;
        Rect rect = new Rect();
        // A view with no visible part gets false from getGlobalVisibleRect, so it never stops the
        // keyboard from hiding.
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
