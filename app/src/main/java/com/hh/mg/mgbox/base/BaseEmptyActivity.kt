/*
 * Base activity for screens without a list or any data to load.
 */
package com.hh.mg.mgbox.base

import android.support.v7.widget.RecyclerView

abstract class BaseEmptyActivity : BaseLoadActivity() {

    override fun getRecyclerView(): RecyclerView? = null

    override fun loadData() {
    }
}
