/*
 * Shows a bottom sheet with cancel, photograph and photo album actions, built as a
 * BottomSheetDialog in the CustomerDialog style with no title and a transparent window background.
 * Callers pass a FragmentManager before showDialog, which removes the fragment first if it is
 * already attached and then adds it again. A listener that takes an Int can be stored through
 * setEditHeadListener.
 */
package com.hh.mg.mgbox.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.hh.mg.mgbox.R
import kotlinx.android.synthetic.main.dialog_pic_bottom.*

class PicBottomDialog : BottomSheetDialogFragment() {

    private val TAG = "PicBottomDialog"

    private var fragmentManagers: FragmentManager? = null
    private var editListener: ((Int) -> Unit)? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! assumes the fragment is attached, which holds while the framework builds its
        // dialog.
        return BottomSheetDialog(context!!, R.style.CustomerDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The dialog already exists here, so the no-title flag and the transparent background are
        // applied before the inflated view is placed into it.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_pic_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    private fun setClickListeners() {
        tvPicCancel.setOnClickListener(PicCancelClickListener(this))
        tvPhotograph.setOnClickListener(PhotographClickListener(this))
        tvPhotoAlbum.setOnClickListener(PhotoAlbumClickListener(this))
    }

    fun showDialog() {
        if (null == fragmentManagers) {
            throw NullPointerException("must set dialog fragmentManager!")
        }

        // When the fragment is already added, the removal is queued first so that the following
        // add does not fail on a fragment that is already attached.
        if (isAdded) {
            fragmentManagers?.beginTransaction()?.remove(this)?.commit()
        }
        val ft = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    fun setEditHeadListener(listener: (Int) -> Unit) {
        this.editListener = listener
    }

}
