/*
 * ViewPager subclass that adds no behaviour. Its two constructors allow creation both in code and
 * from XML layouts.
 */
package com.pro.framework.widget.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 标签页的 ViewPager
 */
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
