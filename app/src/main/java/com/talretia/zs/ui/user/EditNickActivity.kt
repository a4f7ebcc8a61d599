/*
 * Lets the user edit a nickname and hands it back to the caller. showClass starts the screen for a
 * result, passing the current nick under USER_NICK. initEnv fills the field, shows the clear icon
 * only while there is text and caps input at 12 characters. The Save button returns the trimmed
 * text with RESULT_OK.
 */
package com.talretia.zs.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.pro.framework.widget.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_edit_nick.*

class EditNickActivity : BaseActivity() {

    companion object {

        const val USER_NICK = "userNick"

        /**
         * The same USER_NICK key carries the nick in and the result out, so callers read the
         * result back with this constant.
         */
        fun showClass(activity: Activity, requestCode: Int, userNick: String) {
            val intent = Intent(activity, EditNickActivity::class.java)
            intent.putExtra(USER_NICK, userNick)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_edit_nick
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        tvCenterToolbarTitle?.text = getString(R.string.user_nick)
        tvCenterToolbarTitle?.visibility = View.VISIBLE

        tvToolbarRight.text = getString(R.string.save)
        tvToolbarRight.visibility = View.VISIBLE
        tvToolbarRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                // Surrounding spaces are dropped, so "  ab " comes back as "ab", and an entry of
                // only spaces returns an empty string.
                intent.putExtra(USER_NICK, etUserNick.text.toString().trim())
                setResult(Activity.RESULT_OK, intent)
                hideSoftKeyboard()
                closePage()
            }
        })

        // A missing extra leaves the field empty, so the clear icon starts hidden.
        etUserNick.setText(intent.getStringExtra(USER_NICK))
        val userNick = etUserNick.editableText.toString()
        if (TextUtils.isEmpty(userNick)) {
            icClear.visibility = View.INVISIBLE
        } else {
            icClear.visibility = View.VISIBLE
        }

        openSoftInput(etUserNick)

        // Enter key events are reported as handled, so the field does nothing further with them;
        // actions that arrive without an event return false.
        etUserNick.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                true
            else
                false
        }
        icClear.setOnClickListener { etUserNick.setText("") }

        etUserNick.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // setText below fires this watcher again, so each pass drops the last character
                // until 12 remain. Pasting 15 characters goes 14, 13, then 12. Null text counts as
                // length 0.
                if (s?.length ?: 0 > 12) {
                    showNotice(R.string.user_nick_max_hint)
                    etUserNick.setText(s?.subSequence(0, s.length - 1))
                    // Moves the cursor to the end so that typing continues after the last
                    // character.
                    etUserNick.setSelection(etUserNick.length())
                }
                if (etUserNick.editableText.toString().isNotEmpty()) {
                    if (icClear.visibility == View.INVISIBLE) {
                        icClear.visibility = View.VISIBLE
                    }
                } else {
                    icClear.visibility = View.INVISIBLE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}
