/*
 * Shows a bottom sheet where the user picks one of two gender values, 1 for tvGenderWoman or 2 for
 * tvGenderMan, and reports the choice when they confirm. Call setFragmentManagers and
 * setUserGender before showDialog. setUserGender stores the starting value and callback,
 * onViewCreated draws that value, the option clicks change it, and confirm passes it to the
 * callback.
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
import com.pro.framework.util.ViewUtils
import kotlinx.android.synthetic.main.dialog_gender_bottom.*

class UserGanderBottomDialog : BottomSheetDialogFragment() {

    private var fragmentManager: FragmentManager? = null
    private val TAG = "UserGanderBottomDialog"
    private var genderListener: ((Int) -> Unit)? = null

    // Holds the current selection. It is 1 by default and also when setUserGender gets null; the
    // option clicks only ever set 1 or 2.
    private var sex: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val rootView = inflater.inflate(R.layout.dialog_gender_bottom, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        // The stored value is applied here because the synthetic view references can only be
        // reached after the layout has been inflated.
        updateSex(sex)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, R.style.CustomerDialog)
    }

    private fun initListeners() {
        // Confirm sends the current sex to the callback and then closes, while cancel closes
        // without calling it.
        tvGenderConfirm.setOnClickListener {
            genderListener?.invoke(sex)
            dismiss()
        }

        tvGenderCancel.setOnClickListener { dismiss() }
        tvGenderMan.setOnClickListener { updateSex(2) }
        tvGenderWoman.setOnClickListener {
            updateSex(1)
        }
    }

    /**
     * 更新性别状态
     */
    private fun updateSex(sex: Int) {
        this.sex = sex
        // Any value other than 1 is drawn as the man option. For example, sex 2 leaves the woman
        // option unselected with color_F4F4F4 and makes the man option selected with white.
        val isWoman = sex == 1
        tvGenderWoman.isSelected = isWoman
        tvGenderMan.isSelected = !isWoman

        ViewUtils.setColor(context, tvGenderWoman, if (isWoman) R.color.white else R.color.color_F4F4F4)
        ViewUtils.setColor(context, tvGenderMan, if (isWoman) R.color.color_F4F4F4 else R.color.white)
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun setUserGender(sex: Int?, genderListener: (sex: Int) -> Unit) {
        this.genderListener = genderListener
        // A null sex falls back to 1, so one option is always highlighted when the sheet opens.
        this.sex = sex ?: 1
    }

    fun showDialog() {
        if (fragmentManager != null) {
            // If the fragment is already added, a separate transaction removes it first so the add
            // below does not act on an attached fragment.
            if (isAdded) {
                fragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
            fragmentManager?.beginTransaction()?.add(this, TAG)?.commitAllowingStateLoss()
        } else {
            // Thrown when setFragmentManagers was never called or was given null.
            throw NullPointerException("must set dialog fragmentManager!")
        }
    }
}
