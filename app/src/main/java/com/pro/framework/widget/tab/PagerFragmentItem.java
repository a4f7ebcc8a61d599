package com.pro.framework.widget.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * 标签页的一页：标题 + Fragment 类（+ 参数）
 */
public class PagerFragmentItem {

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return FragmentPagerItem.of(title, clazz);
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return FragmentPagerItem.of(title, clazz, args);
    }
}
