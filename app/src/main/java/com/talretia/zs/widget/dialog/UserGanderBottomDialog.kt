/*
 * Bottom sheet for picking a gender, reported to a caller-supplied callback only when the user
 * confirms. Callers set the fragment manager and call setUserGender with the current value and a
 * listener, then call showDialog. The sex field is shared: setUserGender seeds it, the man/woman
 * taps overwrite it through setGender, and the confirm handler passes it to the listener. Cancel
 * dismisses without calling the listener.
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
import com.pro.framework.util.ViewUtil

class UserGanderBottomDialog : BottomSheetDialogFragment() {
    private val TAG = "UserGanderBottomDialog"
    /**
     * Defaults to MAN, so the sheet shows the male choice when setUserGender is never called or is
     * given null.
     */
    private var sex = PersonalCenterActivity.MAN
    private var fragmentManagers: FragmentManager? = null
    private var genderListener:((Int?)->Unit)? = null

    /**
     * Throws when the fragment has no context, i.e. before it is attached; the CustomerDialog
     * style is applied to the bottom sheet window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            return BottomSheetDialog(it,R.style.CustomerDialog)
        }?:throw NullPointerException()
    }

    fun showDialog(){
        val fragmentManager: FragmentManager? = fragmentManagers
        if (fragmentManager == null)
            throw  NullPointerException("must set dialog fragmentManager!")

        // 已添加时先移除，再重新添加
        if (isAdded && fragmentManager != null) {
            // The remove is committed before the add below, and committed transactions run in
            // order, so a still-attached instance is taken out before it is added again under the
            // same tag.
            fragmentManager.beginTransaction()?.remove(this)?.commit()
        }

        fragmentManager?.apply {
            beginTransaction().apply{
                add(this@UserGanderBottomDialog, TAG)
            }.run{
                commitAllowingStateLoss()
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No title bar and a transparent window background, so only the inflated layout's own
        // background is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_gender_bottom, container, false)
    }

    /**
     * 设置FragmentManager
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }
    /**
     * A null sex falls back to MAN; the listener is only stored here and is called only from the
     * confirm button.
     */
    fun setUserGender(sex: Int?, genderListener:((Int?)->Unit)) {
        this.genderListener = genderListener
        this.sex = sex?:PersonalCenterActivity.MAN
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListener()
        // Applies the stored value to the views each time the view is created, so the highlight
        // matches the last value from setUserGender or an earlier tap.
        setGender(sex)
    }
    private fun setClickListener() {
        requireView().findViewById<TextView>(R.id.tvGenderCancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvGenderConfirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                    // Passes the last value chosen through setGender or setUserGender; with no
                    // listener set, confirm only dismisses.
                    genderListener?.let {
                        it(this@UserGanderBottomDialog.sex)
                    }
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvGenderMan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Tapping a choice only updates the stored value and the highlight; nothing is
                // reported until confirm.
                setGender(PersonalCenterActivity.MAN)
            }
        })
        requireView().findViewById<TextView>(R.id.tvGenderWoman).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                setGender(PersonalCenterActivity.WOMAN)
            }
        })
    }

    /**
     * Uses requireView, so it must only run once the view exists, as it does from onViewCreated
     * and the click handlers.
     */
    private fun setGender(sex: Int) {
        this.sex = sex

        // With sex == 1 (male), tvGenderMan is selected and white and tvGenderWoman gets
        // color_F4F4F4. Any other value swaps the two.
        var isWoman = sex != PersonalCenterActivity.MAN
        requireView().findViewById<TextView>(R.id.tvGenderWoman).isSelected = isWoman
        requireView().findViewById<TextView>(R.id.tvGenderMan).isSelected = !isWoman

        ViewUtil.setBackgroundColor(context, requireView().findViewById<TextView>(R.id.tvGenderWoman),if(isWoman) R.color.white else R.color.color_F4F4F4)
        ViewUtil.setBackgroundColor(context, requireView().findViewById<TextView>(R.id.tvGenderMan), if(isWoman)R.color.color_F4F4F4 else R.color.white )
    }

}
