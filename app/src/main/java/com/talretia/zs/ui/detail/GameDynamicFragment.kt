/*
 * Renders a game detail page's dynamic tab: strategy news, gift packs and an open-server calendar,
 * all filled from one GameBean taken from the host GameDetailActivity. Taps on these views send
 * requests through a lazily built GameStrategyPresenter, which answers via the GameGiftCodeView
 * callbacks implemented here. A gift pack tapped while logged out is remembered, and its code is
 * requested once the login screen returns success. The gift list container's tag records whether
 * the list is collapsed to three items or fully expanded, and every redraw of the list reads it.
 */
package com.talretia.zs.ui.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.gift.GiftBagBean
import com.talretia.data.model.gift.GiftBagCodeResponse
import com.talretia.data.model.strategy.StrategyNewsBean
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.detail.dp.GameStrategyPresenter
import com.talretia.zs.ui.detail.dv.GameGiftCodeView
import com.talretia.zs.ui.strategy.StrategyDetailsActivity
import com.talretia.zs.ui.strategy.StrategyInformationActivity
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.widget.calendar.CalendarView
import com.talretia.zs.widget.dialog.GiftBagGetDialog
import com.talretia.zs.widget.dialog.OpenServerListBottomDialog
import com.talretia.zs.widget.gift.DetailGameGiftItemView
import com.pro.framework.util.DateUtil
import com.pro.framework.util.VerificationUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GameDynamicFragment : BaseLoadingFragment(), GameGiftCodeView {

    /**
     * Matched in onActivityResult to tell the login screen's result apart from other results.
     */
    private val LOGIN_REQUEST_CODE = 111

    private var mGame: GameBean? = null
    /**
     * Gift id saved when a logged-out user taps a gift, so its code can be requested after login
     * succeeds.
     */
    private var loginGiftId: String? = null
    /**
     * Both dialogs are created on first use, reused for later calls and dismissed in onDestroy.
     */
    private var gbgDialog: GiftBagGetDialog? = null
    private var osDialog: OpenServerListBottomDialog? = null

    /**
     * Built on first access, with this fragment as the view that receives its callbacks.
     */
    private val giftCodePresenter: GameStrategyPresenter by lazy {
        GameStrategyPresenter(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_detail_dynamic
    }

    override fun initEnv(view: View?) {

        //更多新礼包
        this.view?.findViewById<FrameLayout>(R.id.btDetailMoreGift)
            ?.setOnClickListener {
                // Passing the full gift count as the limit makes the size check fail, so the list
                // shows every gift and the tag flips to expanded; with no gifts the whole section
                // is hidden.
                this.view?.findViewById<FrameLayout>(R.id.btDetailMoreGift)?.visibility = View.GONE
                addMoreGameGift(mGame?.gifts, mGame?.gifts?.size ?: 0)
            }

        //查看全部攻略
        this.view?.findViewById<TextView>(R.id.tvStrategyAll)?.setOnClickListener {
            DataClient.postEvent("E_id1_1_8")
            StrategyInformationActivity.showClass(_mActivity, mGame?.app_id)
        }
        // If the host is not a GameDetailActivity, the game is null and every section hides
        // itself.
        setDetailDynamic((_mActivity as? GameDetailActivity)?.game)

    }

    override fun onRefresh() {

    }

    /**
     * Can be called again with new data; it resets the gift tag to false, so the gift list
     * collapses back to three items.
     */
    fun setDetailDynamic(mGame: GameBean?) {
        this.mGame = mGame
        //攻略资讯
        setStrategyNews(mGame?.news?.list)

        //游戏礼包
        view?.findViewById<LinearLayout>(R.id.llGameGift)?.tag = false

        // Uses the default limit of three gifts.
        addMoreGameGift(mGame?.gifts)

        //开服表（日历开服）
        setDynamicOpenServer(mGame?.opens?.list)

        //开服表下说明
        val opensDesc = mGame?.opens?.desc
        view?.findViewById<TextView>(R.id.tvDynamicOpenDesc)?.let {
            if (opensDesc.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.text = opensDesc
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置攻略咨询
     *
     * @param newsList
     */
    private fun setStrategyNews(newsList: List<StrategyNewsBean>?) {
        if (newsList.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.llStrategyInformation)?.visibility = View.GONE
            return
        }
        view?.findViewById<LinearLayout>(R.id.llStrategyNews)?.removeAllViews()
        view?.findViewById<LinearLayout>(R.id.llStrategyInformation)?.visibility = View.VISIBLE
        // The decision uses the server's total count, not the list length: totalNum 5 shows the
        // first three items and the view-all link, while totalNum 3 shows the whole list and hides
        // the link.
        var showList: List<StrategyNewsBean> = newsList
        val totalNum = mGame?.news?.pagination?.totalNum ?: 0
        val tvStrategyAll: TextView? = view?.findViewById<TextView>(R.id.tvStrategyAll)
        if (totalNum > 3) {
            showList = newsList.subList(0, 3)
            tvStrategyAll?.visibility = View.VISIBLE
        } else {
            tvStrategyAll?.visibility = View.GONE
        }
        showList.forEach { newsBean ->
            view?.findViewById<LinearLayout>(R.id.llStrategyNews)
                ?.addView(getStrategyNewsItemView(newsBean))
        }
    }

    private fun getStrategyNewsItemView(news: StrategyNewsBean?): View {
        // Inflated without a parent; addView in the caller attaches it.
        val itemView = View.inflate(_mActivity, R.layout.item_detail_guide, null)
        itemView?.findViewById<TextView>(R.id.tvGuideTitle)?.text = news?.news_type_name
        itemView?.findViewById<TextView>(R.id.tvGuideDesc)?.text = news?.news_title

        itemView?.setOnClickListener {
            DataClient.postEvent("E_id1_1_7")
            StrategyDetailsActivity.showClass(news?.news_id, mGame?.app_id)
        }
        return itemView
    }

    /**
     * 开服日历
     *
     * @param opens
     */
    private fun setDynamicOpenServer(opens: List<GameBean.OpenServerBean>?) {
        if (opens.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.llStrategyOpenServer)?.visibility = View.GONE
            return
        }
        view?.findViewById<LinearLayout>(R.id.llStrategyOpenServer)?.visibility = View.VISIBLE

        // The title always shows the current month, so open days are placed on the month being
        // shown.
        view?.findViewById<TextView>(R.id.tvOsDateTitle)
            ?.text = DateUtil.getCurrentTime("yyyy年MM月")

        // Keyed by day of month only, so a later entry with the same day number replaces the
        // earlier label.
        val osList = SparseArray<String>(opens.size)
        opens.forEach { os ->
            val c = Calendar.getInstance()
            c.time = DateUtil.getDate(os.app_open_day)
            val day = c[Calendar.DAY_OF_MONTH]

            osList.append(day, _mActivity.getString(R.string.open_server_num, os.num))
        }

        // Preselects today, formatted in the calendar's own pattern by initData.
        view?.findViewById<CalendarView>(R.id.calendarView)?.setSelectDate(initData())

        val calendar = view
            ?.findViewById<CalendarView>(R.id.calendarView)?.calendar
        calendar?.add(Calendar.MONTH, 0)
        view?.findViewById<CalendarView>(R.id.calendarView)?.calendar = calendar
        view?.findViewById<CalendarView>(R.id.calendarView)?.setTypeface(Typeface.DEFAULT_BOLD)
        view?.findViewById<CalendarView>(R.id.calendarView)?.setOpenServerDateList(osList)
        view?.findViewById<CalendarView>(R.id.calendarView)
            ?.setOnDateChangeListener { _, _, year, month, day ->
                val time = osList[day]
                //有开服，才能点击
                if (time != null) {
                    DataClient.postEvent("E_id1_1_10")
                    // Month is taken as zero-based, and "%2d" pads with a space that is turned
                    // into a zero: month 2 and day 5 become "03" and "05".
                    val monthText = String.format("%2d", month + 1).replace(" ", "0")
                    val dayText = String.format("%2d", day).replace(" ", "0")
                    val selectDay = "$year-$monthText-$dayText"
                    // The reply arrives in onLoadAppOpenComplete, along with the same day string.
                    giftCodePresenter.getGameAppOpen(selectDay, mGame?.app_id)
                }
            }
        view?.findViewById<CalendarView>(R.id.calendarView)?.setChangeDateStatus(true)
        //设置能点击
        view?.findViewById<CalendarView>(R.id.calendarView)?.isClickable = true
    }

    /**
     * Returns one string for today in the calendar's date pattern, or an empty list when the
     * calendar view is missing.
     */
    private fun initData(): List<String> {
        val dates: MutableList<String> = ArrayList()
        val calendar = Calendar.getInstance(Locale.CHINA)
        view?.findViewById<CalendarView>(R.id.calendarView)?.let {
            val dateFormatPattern = it.dateFormatPattern
            val format = SimpleDateFormat(dateFormatPattern, Locale.CHINA)
            dates.add(format.format(calendar.time))
        }
        return dates
    }

    /**
     * 游戏礼包
     *
     * @param giftList
     */
    private fun addMoreGameGift(giftList: List<GiftBagBean>?, maxSize: Int? = 3) {
        // A null limit falls back to three.
        val maxCount = maxSize ?: 3
        if (giftList.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.llGameGift)?.visibility = View.GONE
            return
        }
        view?.findViewById<LinearLayout>(R.id.llGameGift)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.llGameGiftList)?.removeAllViews()

        var showList: List<GiftBagBean> = giftList
        // Only an explicit false tag collapses the list: 5 gifts with limit 3 show the first three
        // plus the more button, while 2 gifts fall through to the expanded branch.
        if (view?.findViewById<LinearLayout>(R.id.llGameGift)?.tag == false && giftList.size > maxCount) {
            showList = giftList.subList(0, maxCount)
            view?.findViewById<FrameLayout>(R.id.btDetailMoreGift)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<FrameLayout>(R.id.btDetailMoreGift)?.visibility = View.GONE
            // Once expanded, later redraws, such as the one after a gift code arrives, keep
            // showing every gift until setDetailDynamic resets the tag.
            view?.findViewById<LinearLayout>(R.id.llGameGift)?.tag = true
        }
        showList.forEach { gift ->
            val itemView = DetailGameGiftItemView(_mActivity)
            itemView.setDetailGameGift(gift)
            view?.findViewById<LinearLayout>(R.id.llGameGiftList)?.addView(itemView)

            itemView.setGiftGetClickListener {
                // When logged in, the code is requested at once; otherwise the id is stored and
                // the login screen is opened for a result.
                if (UserOperationUtil.whetherLogin()) {
                    giftCodePresenter.getGameGiftCode(gift.gift_id)
                } else {
                    loginGiftId = gift.gift_id
                    startActivityForResult(
                        Intent(_mActivity, LoginActivity::class.java),
                        LOGIN_REQUEST_CODE
                    )
                }
            }
        }
    }

    /**
     * Presenter callback for the open-server request; an empty reply shows a notice instead of the
     * dialog.
     */
    override fun onLoadAppOpenComplete(response: List<GameBean.OpenServerBean>?, selectDay: String?) {
        if (response.isNullOrEmpty()) {
            showNotice("数据异常")
            return
        }

        showOsDetailDialog(response, selectDay)
    }

    private fun showOsDetailDialog(opens: List<GameBean.OpenServerBean>, selectDay: String?) {
        if (osDialog == null) {
            osDialog = OpenServerListBottomDialog()
        }

        // The same dialog instance gets fresh data and fragment manager on each tap.
        osDialog?.setFragmentManagers(fragmentManager, opens, selectDay)
        osDialog?.showDialog()
    }

    /**
     * Presenter callback for a gift code request. It shows the dialog, writes the code into the
     * matching gift and redraws the list.
     */
    override fun onLoadGiftCodeComplete(response: GiftBagCodeResponse?) {
        if (response?.gift_code.isNullOrEmpty()) {
            showNotice("数据异常")
            return
        }
        DataClient.postEvent("E_id1_1_9")
        showGiftBagGetDialog(mGame, response?.gift_code)
        if (mGame?.gifts.isNullOrEmpty()) {
            return
        }
        // Stops at the first gift whose id matches the response; if none matches, the gifts are
        // left unchanged.
        for (gift in mGame?.gifts!!) {
            if (gift.gift_id == response?.gift_id) {
                gift.user_gift_code = response?.gift_code
                break
            }
        }
        // Redraws with the current tag, so an expanded list stays expanded.
        addMoreGameGift(mGame?.gifts)
    }

    /**
     * 显示礼包的弹起
     *
     * @param mGame 实体
     */
    private fun showGiftBagGetDialog(mGame: GameBean?, giftBagCode: String?) {
        // Without a game there is nothing to show in the dialog.
        if (mGame == null) {
            return
        }

        // A rapid repeat call skips the dialog, but the caller still stores the code in the gift.
        if (VerificationUtils.isFastDoubleClick()) {
            return
        }
        if (gbgDialog == null) {
            gbgDialog = GiftBagGetDialog()
        }

        gbgDialog?.setGiftGame(mGame, giftBagCode)
        gbgDialog?.setFragmentManagers(fragmentManager)
        gbgDialog?.setOnClickListener(object : GiftBagGetDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                // Confirm is forwarded to the host's gameButtonClick; it does nothing if the host
                // is another activity type.
                val parentActivity = _mActivity as? GameDetailActivity
                parentActivity?.gameButtonClick()
            }

            override fun onCancelClicked() {}
        })
        gbgDialog?.showDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries the gift request with the stored id only after a successful login; a cancelled
        // login does nothing.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) giftCodePresenter.getGameGiftCode(loginGiftId)
    }

    /**
     * Errors from either presenter request are shown as a notice.
     */
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialogs and drops the references, so a later use builds new ones.
        gbgDialog?.dismiss()
        gbgDialog = null
        osDialog?.dismiss()
        osDialog = null
    }
}
