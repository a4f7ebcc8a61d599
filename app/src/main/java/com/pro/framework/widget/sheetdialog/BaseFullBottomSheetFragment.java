/*
 * Makes the bottom sheet as tall as the screen and opens it fully expanded, skipping the collapsed
 * state. This runs after super.onStart has shown the dialog, and does nothing if the fragment has
 * no view or the view's parent is not a View.
 */
package com.pro.framework.widget.sheetdialog;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全高的底部弹出对话框：面板与屏幕等高，显示时直接完全展开，下拉即关闭（不停在半展开处）。
 * 子类在 onCreateView 中给出布局。
 */
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        View content = getView();
        if (content == null || !(content.getParent() instanceof View)) return;
        // 内容的父 View 就是 BottomSheetBehavior 所在的底部面板
        View sheet = (View) content.getParent();
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        sheet.setLayoutParams(params);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
