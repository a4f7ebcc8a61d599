/*
 * Base dialog fragment that drops the title in onCreate and sets up its window each time the
 * dialog starts. The dim amount and gravity come from the constructor. initWindows runs from
 * onStart only when both the dialog and its window exist. It makes the background transparent,
 * applies the dim and gravity, and widens the window to full width for bottom gravity. It then
 * picks the window animation from isShowAnim and the gravity.
 */
package com.pro.framework.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：无标题、透明窗口背景，背景变暗程度与位置由构造参数决定（默认 0.5、居中）。
 * 子类的布局在 onCreateView 中给出，自己实现 showDialog() 把对话框加到 FragmentManager 上。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private final float dimAmount;
    private final int gravity;

    public BaseDialogFragment() {
        this(0.5f, Gravity.CENTER);
    }

    /**
     * @param dimAmount 背景变暗程度 0~1
     * @param gravity   窗口位置，如 Gravity.BOTTOM（此时窗口与屏幕同宽）
     */
    public BaseDialogFragment(float dimAmount, int gravity) {
        this.dimAmount = dimAmount;
        this.gravity = gravity;
    }

    /**
     * 显示对话框
     */
    public abstract void showDialog();

    /**
     * 是否使用弹出/收起动画
     */
    public abstract boolean isShowAnim();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog is created, which is why it is called here.
        // Theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            initWindows();
        }
    }

    /**
     * 在 onStart（对话框显示时）设置窗口：透明背景、变暗、位置、动画。子类可覆盖自行设置。
     */
    protected void initWindows() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = gravity;
        // Masking means combined values such as Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL also
        // count as bottom.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Clearing the decor view's padding lets the content reach the screen edges once the
            // width is MATCH_PARENT.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (!isShowAnim()) {
            // Animation resource 0 turns window animations off.
            window.setWindowAnimations(0);
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        } else {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }
}
