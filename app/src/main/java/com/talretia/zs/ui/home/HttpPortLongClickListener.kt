/*
 * Opens a PortListDialog on the held fragment's manager on long press, returning false so the
 * press is not reported as consumed.
 */
package com.talretia.zs.ui.home

import android.view.View
import com.talretia.zs.widget.dialog.PortListDialog

class HttpPortLongClickListener(homeGameFragment: HomeGameFragment?) : View.OnLongClickListener {
    private val fragment: HomeGameFragment

    override fun onLongClick(v: View): Boolean {
        val dialog = PortListDialog()
        dialog.setFragmentManagers(fragment.getFragmentManager())
        dialog.showDialog()
        return false
    }

    init {
        fragment = homeGameFragment!!
    }
}
