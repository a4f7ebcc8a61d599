/*
 * Shows one game gift bag as a card. The constructor inflates the item layout into this frame,
 * setDetailGameGift fills it from a GiftBagBean and keeps that bean as the view's tag, and
 * setGiftGetClickListener wires the action button. The button's behaviour depends on
 * user_gift_code in the tagged bean. With no code, it acts as a claim button and forwards the
 * click to the caller. With a code, it copies that code to the clipboard. The handler reads the
 * tag at click time, so binding a new bean changes the button's behaviour without registering the
 * listener again.
 */
package com.talretia.zs.widget.gift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.gift.GiftBagBean
import com.talretia.zs.R
import com.pro.framework.util.StringUtils

/**
 * 游戏礼包的坑位
 */
class DetailGameGiftItemView(context: Context) : FrameLayout(context) {
    private var tvWdbTitle: TextView? = null
    private var tvWdbName: TextView? = null
    private var tvWdbDesc: TextView? = null
    private var tvGiftCode: TextView? = null
    private var tvWdbGit: TextView? = null

    init {
        val itemView = View.inflate(context, R.layout.item_detail_wgb, null)
        tvWdbTitle = itemView.findViewById(R.id.tvWdbTitle)
        tvWdbName = itemView.findViewById(R.id.tvWdbName)
        tvWdbDesc = itemView.findViewById(R.id.tvWdbDesc)
        tvGiftCode = itemView.findViewById(R.id.tvGiftCode)
        tvWdbGit = itemView.findViewById(R.id.tvWdbGit)

        // Sizes are given in dp and converted to pixels: 12dp on each side and 24dp below the card
        // to space stacked items apart.
        val layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = SizeUtils.dp2px(12f)
        layoutParams.bottomMargin = SizeUtils.dp2px(24f)
        layoutParams.marginEnd = SizeUtils.dp2px(12f)

        itemView.setPadding(
            SizeUtils.dp2px(18f),
            SizeUtils.dp2px(19f),
            SizeUtils.dp2px(18f),
            SizeUtils.dp2px(19f)
        )
        addView(itemView, layoutParams)
    }

    fun setDetailGameGift(giftBag: GiftBagBean?) {
        tag = giftBag
        tvWdbTitle?.text = giftBag?.gift_title
        tvWdbName?.text = giftBag?.gift_game
        tvWdbDesc?.text = giftBag?.gift_desc

        // A null or empty code, which includes a null bean, counts as not yet claimed. The button
        // shows the claim label and the code line is hidden.
        if (TextUtils.isEmpty(giftBag?.user_gift_code)) {
            tvWdbGit?.setTextColor(ContextCompat.getColor(context, R.color.white))
            tvWdbGit?.setBackgroundResource(R.drawable.shape_ff9c20_90)
            tvWdbGit?.text = context?.getString(R.string.gift_git)
            tvGiftCode?.visibility = View.GONE
        } else {
            // With a code present, the same button switches to blue copy styling and its copy
            // label.
            tvWdbGit?.setTextColor(ContextCompat.getColor(context, R.color.color_009CFF))
            tvWdbGit?.setBackgroundResource(R.drawable.shape_d2edff_90)
            tvWdbGit?.text = context?.getString(R.string.copy)

            // The gift_bag_code string resource is formatted with the code and then passed through
            // StringUtils.fromHtml before display.
            val code = context?.getString(R.string.gift_bag_code, giftBag?.user_gift_code)
            tvGiftCode?.visibility = View.VISIBLE
            tvGiftCode?.text = StringUtils.fromHtml(code)
        }
    }

    fun setGiftGetClickListener(clickListener: OnClickListener?) {
        tvWdbGit?.setOnClickListener {
            // the gift bag is stored as the tag of this item view, not of the clicked button
            val giftBagBean = tag as? GiftBagBean
            if (TextUtils.isEmpty(giftBagBean?.user_gift_code)) {
                clickListener?.onClick(it)
            } else {
                copyGiftBagCode(giftBagBean?.user_gift_code)
            }
        }
    }

    private fun copyGiftBagCode(giftBagCode: String?) {
        // A null or empty code shows the failure toast and leaves the clipboard unchanged.
        if (giftBagCode.isNullOrEmpty()) {
            ToastUtils.showLong(R.string.copy_fail)
        } else {
            val cm: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is the app name, while the clip content is the raw code.
            val data =
                ClipData.newPlainText(context?.getString(R.string.app_name), giftBagCode)
            cm.setPrimaryClip(data)
            ToastUtils.showLong(R.string.copy_success)
        }
    }
}
