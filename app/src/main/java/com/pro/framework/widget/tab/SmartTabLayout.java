/*
 * Subclass of the smarttablayout library's SmartTabLayout that adds no behaviour, only
 * constructors for code and XML inflation.
 */
package com.pro.framework.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用的标签栏，即 smarttablayout 库的 SmartTabLayout（属性 stl_* 相同）
 */
public class SmartTabLayout extends com.ogaclejapan.smarttablayout.SmartTabLayout {

    public SmartTabLayout(Context context) {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
