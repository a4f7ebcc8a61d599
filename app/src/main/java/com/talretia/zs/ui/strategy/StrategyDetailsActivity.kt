/*
 * Shows a strategy article together with the game it belongs to. showClass puts news_id and app_id
 * in the start bundle. Every onResume reads them back and asks the two presenters for the article
 * and the game, whose callbacks fill the header, the download button and the WebView. The article
 * HTML gets a styled title and author line before loading, and the toolbar title fades in as the
 * page scrolls. EventBus registration spans initEnv to onDestroy, so install messages can update
 * the download button.
 */
package com.talretia.zs.ui.strategy

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDetailsResponse
import com.talretia.data.model.strategy.StrategyDetailBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.ui.detail.dp.GameDetailPresenter
import com.talretia.zs.ui.detail.dv.GameDetailView
import com.talretia.zs.ui.strategy.sp.StrategyDetailPresenter
import com.talretia.zs.ui.strategy.sv.StrategyDetailView
import com.talretia.zs.ui.strategy.web.StrategyWebViewClient
import com.talretia.zs.ui.strategy.web.WebJavascriptInterface
import com.pro.framework.util.StringUtils
import com.pro.framework.util.VerificationUtils
import com.tencent.smtt.sdk.WebSettings
import kotlinx.android.synthetic.main.activity_strategy_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StrategyDetailsActivity : BaseLoadingActivity(), StrategyDetailView, GameDetailView {
    companion object {
        fun showClass(newsId: String? = null, appId: String? = null) {
            // Returns without starting anything when the click counts as a fast double click, so
            // repeated taps open one screen.
            if (VerificationUtils.isFastDoubleClick())
                return
            val bundle = Bundle()
            // These keys must match the ones loadData reads; a null id is stored as null.
            bundle.putString("app_id", appId)
            bundle.putString("news_id", newsId)
            ActivityUtils.startActivity(bundle, StrategyDetailsActivity::class.java)
        }
    }

    private var game: GameBean? = null
    /**
     * Built once on first use; the download button gets these codes for its download, pause,
     * continue, install and all-version actions.
     */
    private val downloadDataEvent by lazy {
        ItemDataEvent()
            .setcDownload("E_id1_7_1")
            .setcPluDownload("E_id1_7_5")
            .setcPause("E_id1_7_2")
            .setcPluPause("D_id1_7_6")
            .setcContinue("E_id1_7_3")
            .setcPluContinue("D_id1_7_7")
            .setcInstall("E_id1_7_4")
            .setcPluInstall("D_id1_7_8")
            .setcAllVersion("E_id1_7_9")
    }

    private val strategyPresenter: StrategyDetailPresenter by lazy { StrategyDetailPresenter(this) }
    private val gameDetailPresenter: GameDetailPresenter by lazy { GameDetailPresenter(this) }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_strategy_detail
    }

    override fun initEnv() {
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both details are fetched again each time the screen comes back.
        loadData()
    }

    private fun loadData() {
        val newsId = intent?.getStringExtra("news_id")
        val appId = intent?.getStringExtra("app_id")
        strategyPresenter.getStrategyDetail(newsId)
        // A missing app id is sent as an empty string.
        gameDetailPresenter.getGameDetail(appId ?: "")
    }

    /**
     * 加载游戏详情成功
     */
    override fun onLoadGameDetailComplete(res: GameDetailsResponse) {
        game = res?.data
        tvStrategyGameName?.text = game?.app_name
        tvStrategyGameDesc?.text = game?.app_desc_small
        // The button also gets the event codes; onMessageEvent later switches it to its installed
        // state.
        btGameDownload?.bindGameBean(game, downloadDataEvent)
        ivItemGameIcon?.setBackground(game?.app_icon, SizeUtils.dp2px(9F))
    }

    /**
     * 加载攻略详情成功
     */
    override fun onLoadStrategyDetailComplete(res: StrategyDetailBean?) {

        wvStrategyContent?.settings?.javaScriptEnabled = true
        wvStrategyContent?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        wvStrategyContent?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        wvStrategyContent?.settings?.defaultTextEncodingName = "UTF-8"
        wvStrategyContent?.settings?.setSupportZoom(true)
        wvStrategyContent?.settings?.builtInZoomControls = true
        //让webview读取图片支持缩放，双缩放
        wvStrategyContent?.settings?.useWideViewPort = true
        // This later assignment replaces the NARROW_COLUMNS algorithm set above, so SINGLE_COLUMN
        // is what applies.
        wvStrategyContent?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        wvStrategyContent?.settings?.loadWithOverviewMode = true
        if (Build.VERSION.SDK_INT >= 21) {
            wvStrategyContent?.settings?.let { it.mixedContentMode = it.mixedContentMode }
        }
        // Author and time fill the two arguments of the strategy_author_time string.
        val authorAndTime = getString(R.string.strategy_author_time,res?.news_auth,res?.news_time)
        val newContent = getNewContent(res?.news_detail, res?.news_title, authorAndTime)
        wvStrategyContent?.loadDataWithBaseURL(null, newContent, "text/html", "UTF-8", null)
        // Exposes a WebJavascriptInterface holding the same wrapped HTML to page scripts under the
        // name imageListener.
        wvStrategyContent?.addJavascriptInterface(WebJavascriptInterface(newContent),"imageListener")

        wvStrategyContent?.setWebViewClient(StrategyWebViewClient())
        tvCenterToolbarTitle?.text = StringUtils.replaceOmit(res?.news_title,16)
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        // Starts fully transparent so the title is hidden until scrolling; below Android M no
        // listener is set and it stays hidden.
        tvCenterToolbarTitle?.setTextColor(Color.argb(0,0,0,0))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 标题随滚动距离渐显
            wvStrategyContent?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                tvCenterToolbarTitle?.setTextColor(Color.argb(when {
                    scrollY <= 50 -> 0
                    // Alpha grows linearly: scrollY 300 gives 100 and 765 gives 255, the full
                    // value used beyond it; at 50 or less it is 0.
                    50 <= scrollY && 765 >= scrollY -> scrollY / 3
                    else -> 255
                },44,44,44))
            }
        }
    }


    /**
     * Wraps the article in a full HTML page: a viewport meta, an image rule that scales pictures
     * to the page width, then an h1 title and a grey author line before the body. Title and author
     * text are HTML-encoded, while the body is inserted as is. If building fails, the raw body
     * text is returned.
     */
    private fun getNewContent(
        htmlText: String?, newsTitle: String?, authorAndTime: String?
    ): String {
        return try {
            val titleHtml =
                "<h1 style=\"font-family: PingFangSC-Semibold;font-size: 24px;color: #2C2C2C;letter-spacing: 0;text-align: justify;line-height: 34px;\">" + TextUtils.htmlEncode(newsTitle.toString()) + "</h1>\n" +
                        "<p style=\"font-family: PingFangSC-Regular;font-size: 12px;color: #9F9F9F;letter-spacing: 0;line-height: 12px;\">" + TextUtils.htmlEncode(authorAndTime.toString()) + "</p>\n"
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:100%; height:auto;}</style></head>" +
                        "<body style:'height:auto; max-width: 100%; width:100%; background-color:\"#FFFFFFFF\"'>" + titleHtml + htmlText + "</body></html>"
        } catch (e: Exception) {
            "$htmlText"
        }
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
    }

    /**
     * Delivered on the main thread for each Intent posted to the default EventBus while
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent?) {
        if (event == null) return
        if (event.action == "ACTION_APK_INSTALL") {
            btGameDownload?.setGameInstall()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initEnv so the bus holds no reference after destruction.
        EventBus.getDefault().unregister(this)
    }
}
