/*
 * Shows a notice dialog whose image is loaded from the inform value of the app config, with a
 * close button wired to NoticeCloseClickListener. setFragmentManagers must be called before
 * showDialog, which otherwise throws.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hh.data.image.display.DisplayOptions
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.util.ConfigManager
import com.pro.framework.util.ImageLoader
import com.pro.framework.widget.dialog.BaseDialogFragment

class URGNoticeDialog : BaseDialogFragment() {
    private val tag = "ConfirmDialog"
    private var fragmentManager: FragmentManager? = null

    override fun isShowAnim(): Boolean {
        return true
    }

    fun setFragmentManagers(manager: FragmentManager?) {
        fragmentManager = manager
    }

    override fun showDialog() {
        // Adds this dialog under the ConfirmDialog tag with commitAllowingStateLoss, so it does
        // not throw after the host has saved its state.
        val fm = fragmentManager ?: throw NullPointerException("must set dialog fragmentManager!")
        fm.beginTransaction()?.add(this, tag)?.commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_urg_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.mClose).setOnClickListener(NoticeCloseClickListener(this))
        // When the config or its inform value is null, no image is loaded and the image view keeps
        // what the layout gives it.
        val config = ConfigManager.config
        val notice = config?.inform
        if (notice != null) {
            ImageLoader(view).display(
                notice,
                view.findViewById<ImageView>(R.id.mImageView),
                DisplayOptions.DEFAULT
            )
        }
    }
}
