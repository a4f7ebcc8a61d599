package com.talretia.zs.ui.detail.listener

import android.support.design.widget.AppBarLayout

/**
 * Reports the app bar as EXPANDED (offset 0), COLLAPSED (scrolled its full range) or IDLE (in
 * between); onStateChanged fires only when the state changes, onOffsetChanged on every offset.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        onOffsetChanged(appBarLayout)
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onOffsetChanged(appBarLayout: AppBarLayout)

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
