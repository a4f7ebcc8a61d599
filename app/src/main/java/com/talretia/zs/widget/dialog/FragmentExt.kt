package com.talretia.zs.widget.dialog

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, which must exist by the time it is asked for (support 28's Fragment has no requireView).
 */
internal fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
