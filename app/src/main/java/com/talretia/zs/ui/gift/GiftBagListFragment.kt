/*
 * Shows a paged list of gift bags and lets the user copy a bag's code. Each refresh reads the
 * status argument and asks GiftBagPresenter for that page. The presenter calls back
 * onLoadGiftListComplete, which hands the list and pagination to the base refresh fragment. The
 * row adapter styles its button by the same status. In-progress rows get a small copy button wired
 * to copyGiftBagCode; all other rows get a larger, unlabelled, non-clickable expired badge.
 */
package com.talretia.zs.ui.gift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.gift.GiftBagBean
import com.talretia.data.model.gift.GiftBagListResponse
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshFragment
import com.talretia.zs.ui.gift.gp.GiftBagPresenter
import com.talretia.zs.ui.gift.gv.GiftBagView
import com.pro.framework.util.StringUtils

/**
 * 礼包列表页面
 */
class GiftBagListFragment : BaseRefreshFragment<GiftBagBean, BaseViewHolder>(), GiftBagView {

    /**
     * Created on first use and given this fragment as its view, so results come back through
     * onLoadGiftListComplete.
     */
    private val giftPresenter: GiftBagPresenter by lazy { GiftBagPresenter(this) }

    private lateinit var giftStatus: String   //2为进行中

    override fun refreshDataList() {
        // A missing "status" argument counts as in progress. The row binding reads giftStatus, so
        // rows must not bind before the first refresh assigns it.
        giftStatus = arguments?.getString("status") ?: "2"
        // page comes from the base refresh fragment, and the status string goes to the presenter
        // unchanged.
        giftPresenter.getGiftList(page,giftStatus)
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<GiftBagBean, BaseViewHolder> {
        // The fragment's view must already exist here, since it is dereferenced with !!. The 24dp
        // top padding spaces the first row from the top of the list.
        view!!.findViewById<RecyclerView>(R.id.can_content_view)?.layoutManager = LinearLayoutManager(_mActivity)
        view!!.findViewById<RecyclerView>(R.id.can_content_view)?.setPadding(0, SizeUtils.dp2px(24f), 0, 0)
        return object : BaseQuickAdapter<GiftBagBean, BaseViewHolder>(R.layout.item_gift_bag, null) {

                override fun convert(helper: BaseViewHolder, item: GiftBagBean) {
                    helper.setText(R.id.tvGiftBagName, item.gift_title)
                    helper.setText(R.id.tvGiftBagGameName, item.gift_game)
                    helper.setText(R.id.tvGiftBagDesc, item.gift_desc)
                    helper.setText(R.id.tvGiftBagCode, StringUtils.fromHtml(context?.getString(R.string.gift_bag_code, item.user_gift_code)))

                    helper.getView<TextView>(R.id.btGiftBagGit)?.let {
                        // Only the exact string "2" counts as in progress; any other status draws
                        // the expired badge.
                        val isPlaying = giftStatus == "2"
                        it.setBackgroundResource(if (isPlaying) R.drawable.shape_d2edff_90 else R.drawable.gift_bag_stale_dated)
                        it.layoutParams.width = if (isPlaying) SizeUtils.dp2px(54f) else SizeUtils.dp2px(81f)
                        it.layoutParams.height = if (isPlaying) SizeUtils.dp2px(33f) else SizeUtils.dp2px(81f)
                        it.text = if (isPlaying) getString(R.string.copy) else ""
                        // Rows that are not in progress get no listener, so a recycled button can
                        // still hold one from an earlier row; isClickable = false is what keeps it
                        // from firing.
                        it.isClickable = isPlaying
                        if (isPlaying) {
                            it.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    copyGiftBagCode(item.user_gift_code)
                                }
                            })
                        }
                    }
                }
            }
    }

    override fun onLoadGiftListComplete(res: GiftBagListResponse?) {
        // A null response passes null for both the list and the pagination to loadDataSuccess.
        loadDataSuccess(res?.list, res?.pagination)
    }

    /**复制礼包码*/
    fun copyGiftBagCode(giftBagCode: String?) {
        // A null or empty code shows the failure toast and leaves the clipboard untouched.
        if (TextUtils.isEmpty(giftBagCode)) {
            ToastUtils.showLong(R.string.copy_fail)
            return
        }
        val clipboardManager = (context?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
        // The clip label is the app name, and the plain text is the code itself.
        clipboardManager.primaryClip = ClipData.newPlainText(context?.getString(R.string.app_name), giftBagCode)
        ToastUtils.showLong(R.string.copy_success)
    }
}
