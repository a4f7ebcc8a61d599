/*
 * Shows a bottom sheet that lets the user take a photo, pick one from the album, or cancel. The
 * caller sets a fragment manager and an action callback, then calls showDialog. Once the view
 * exists, setClickListener wires the three text views. The two choice taps pass
 * PersonalCenterActivity.PHOTOGRAPH or PHOTO_ALBUM to the callback, and every tap dismisses the
 * sheet.
 */
package com.talretia.zs.widget.dialog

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
import android.widget.TextView
import com.talretia.zs.R
import com.talretia.zs.ui.user.PersonalCenterActivity

class PicBottomDialog : BottomSheetDialogFragment() {
    /**
     * Used only by showDialog; it stays null until setFragmentManagers is called.
     */
    private var fragmentManagers: FragmentManager? = null
    private val TAG = "PicBottomDialog"
    private var editListener: ((actionType: Int) -> Unit)? = null

    /**
     * Uses the CustomerDialog style; context!! throws if this runs while the fragment is not
     * attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(context!!, R.style.CustomerDialog)

    /**
     * Removes any already-added instance first so the add does not fail; both transactions run in
     * commit order. Throws if setFragmentManagers was not given a non-null manager.
     */
    fun showDialog() {
        val fragmentManager =
            fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        if (isAdded) {
            fragmentManager.beginTransaction()?.remove(this)?.commit()
        }
        fragmentManager.beginTransaction()?.apply {
            add(this@PicBottomDialog, TAG)
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before the dialog content is set; the transparent window lets only the inflated
        // layout's own background show.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_pic_bottom, container, false)
    }

    /**
     * A null here makes a later showDialog throw.
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    /**
     * Keeps only one callback; a later call replaces the earlier one.
     */
    fun setEditHeadListener(editListener: ((actionType: Int) -> Unit)) {
        this.editListener = editListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired here because view is only non-null after onCreateView has returned;
        // calling setClickListener earlier would fail on view!!.
        setClickListener()
    }

    private fun setClickListener() {
        view!!.findViewById<TextView>(R.id.tvPicCancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvPhotograph).setOnClickListener {
            // With no listener set, the tap only dismisses.
            editListener?.invoke(PersonalCenterActivity.PHOTOGRAPH)
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvPhotoAlbum).setOnClickListener {
            // Same pattern as the photograph tap: the callback gets the album code, then the sheet
            // closes.
            editListener?.invoke(PersonalCenterActivity.PHOTO_ALBUM)
            dismiss()
        }
    }
}
