/*
 * A NestedScrollView with the three standard view constructors, each passing straight to the super
 * class, so it can be inflated from XML or built in code.
 */
package com.talretia.zs.widget.helper;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView base of ObservableScrollView.
 */
public class FCNestedScrollView extends NestedScrollView {

    public FCNestedScrollView(Context context) {
        super(context);
    }

    public FCNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
