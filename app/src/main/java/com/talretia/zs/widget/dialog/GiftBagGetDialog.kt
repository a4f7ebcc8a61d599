/*
 * Shows a gift-bag dialog that displays a gift code, lets the user copy it to the clipboard, and
 * offers confirm and close actions reported through OnConfirmClickListener. Callers set the game
 * and code with setGiftGame, the listener with setOnClickListener and the manager with
 * setFragmentManagers, then call showDialog. All of this must happen before the view is created,
 * because onViewCreated reads these fields only once. The confirm label depends on whether
 * ConfigUtils reports the game as installed. Confirm, close and a successful copy each end by
 * dismissing the dialog.
 */
package com.talretia.zs.widget.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.utils.ConfigUtils
import com.pro.framework.util.StringUtils
import com.pro.framework.widget.dialog.BaseDialogFragment

class GiftBagGetDialog : BaseDialogFragment() {

    private val TAG = "ConfirmDialog"
    /**
     * mGame and mGiftCode are read only in onViewCreated and the copy handler, so calling
     * setGiftGame after the view exists does not change the text already shown.
     */
    private var mGame: GameBean? = null
    private var mGiftCode: String? = null
    private var mShowCancelButton = true
    private var mListener: OnConfirmClickListener? = null

    private var fragmentManagers: FragmentManager? = null

    override fun isShowAnim(): Boolean {
        return true
    }

    /**
     * Throws NullPointerException when setFragmentManagers was not given a non-null manager.
     * Otherwise it adds the dialog with commitAllowingStateLoss, so showing it after the host has
     * saved its state does not throw.
     */
    override fun showDialog() {
        val fragmentManager =
            fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        fragmentManager.beginTransaction().run {
            add(this@GiftBagGetDialog, TAG)
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_gift_bag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        // The code is formatted into the gift_bag_code string and then rendered as HTML below.
        // giftBagCode is null when the fragment has no context.
        val giftBagCode = context?.getString(R.string.gift_bag_code, mGiftCode)

        requireView().findViewById<TextView>(R.id.tvGiftBagCode).also {
            it?.text = StringUtils.fromHtml(giftBagCode)
        }

        requireView().findViewById<TextView>(R.id.tvGiftBagConfirm).also {
            // The label reads go_us_gift when the game is installed and game_download otherwise.
            // The click handler set further down is the same in both cases.
            val confirmText = if (ConfigUtils.isInstall(context, mGame))
                context?.getString(R.string.go_us_gift)
            else
                context?.getString(R.string.game_download)
            it?.text = confirmText
        }

        requireView().findViewById<TextView>(R.id.tvGiftCodeCopy).also {
            it?.setOnClickListener {
                copyGiftBagCode(mGiftCode)
            }
        }

        requireView().findViewById<TextView>(R.id.tvGiftBagClose).also {
            it?.setOnClickListener {
                // The listener is notified before dismiss, so it runs while the dialog is still
                // attached.
                mListener?.onCancelClicked()
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tvGiftBagConfirm).also {
            it?.setOnClickListener {
                mListener?.onConfirmClicked()
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tvGiftBagConfirm).also {
            it?.visibility = if (mShowCancelButton) View.VISIBLE else View.GONE
        }
    }

    fun setGiftGame(game: GameBean? = null, giftCode: String? = null) {
        this.mGame = game
        this.mGiftCode = giftCode
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this@GiftBagGetDialog.fragmentManagers = fragmentManager
    }

    private fun copyGiftBagCode(giftBagCode: String?) {
        // A null or empty code shows copy_fail and leaves the dialog open, so only a successful
        // copy dismisses it.
        if (TextUtils.isEmpty(giftBagCode)) {
            ToastUtils.showLong(R.string.copy_fail)
            return
        }
        val cmb = context
                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the app name, and the copied text is the raw code, not the
        // HTML-formatted string shown in the dialog.
        cmb.primaryClip = ClipData.newPlainText(context
                ?.getString(R.string.app_name), giftBagCode)
        ToastUtils.showLong(R.string.copy_success)
        dismiss()
    }

    interface OnConfirmClickListener {
        /**
         * on confirm click
         */
        fun onConfirmClicked()

        fun onCancelClicked()
    }

}
