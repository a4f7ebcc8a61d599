/*
 * Shows one game's detail page. The id comes from the launching intent and is passed to the
 * presenter, which calls back into onLoadGameDetailComplete or loadDataFail. A successful load
 * fills the header and rebuilds the pager: an optional strategy tab, then an introduction tab,
 * with the game pushed into each page. showIndex and refreshData decide which tab is highlighted
 * across reloads. EventBus registration starts in initEnv and ends in onDestroy, so install
 * intents can update the download button while the page is alive.
 */
package com.talretia.zs.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDetailsResponse
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.ui.app.FeedbackActivity
import com.talretia.zs.ui.detail.dp.GameDetailPresenter
import com.talretia.zs.ui.detail.dv.GameDetailView
import com.talretia.zs.ui.detail.listener.AppBarStateChangeListener
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.ShareBottomDialog
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.pro.framework.util.VerificationUtils
import com.pro.framework.util.ViewUtil
import com.pro.framework.widget.emptyview.EmptyEnum
import com.pro.framework.widget.emptyview.OtherViewHolder
import com.pro.framework.widget.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_game_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : 游戏详情页面
 * </pre>
 */
class GameDetailActivity : BaseLoadingActivity(), GameDetailView {
  /**
   * Built on first use with this activity as its view, so its results come back through the
   * GameDetailView callbacks below.
   */
  private val mPresenter by lazy {
    GameDetailPresenter(this)
  }

  /**
   * Event keys handed to the download button in setDetailHead; the chain is built once and reused
   * on every reload.
   */
  private val itemDataEvent by lazy {
    ItemDataEvent().setcDownload("E_id1_1_1").setcPluDownload("D_id1_1_1").setcPause("E_id1_1_2")
        .setcPluPause("D_id1_1_2").setcContinue("E_id1_1_3").setcPluContinue("D_id1_1_3")
        .setcInstall("E_id1_1_4").setcPluInstall("D_id1_1_4").setcAllVersion("E_id1_1_5")
  }

  /**
   * Starts as an empty bean and is replaced by the response data, which may be null; the share
   * click checks for null first.
   */
  var game: GameBean? = GameBean()
  private var gameId: String? = ""
  /**
   * Index of the highlighted tab; both the page listener and setPagerItem read and write it.
   */
  private var showIndex: Int = 0
  /**
   * Set by onActivityResult so the next setPagerItem keeps the current showIndex instead of
   * choosing a default; it is cleared right after that use.
   */
  private var refreshData: Boolean = false
  private var adapter: FragmentPagerItemAdapter? = null
  private var shareDialog: ShareBottomDialog? = null

  companion object {
    /**
     * The id goes under the "id" extra that loadData reads on every request.
     */
    fun showClass(activity: Activity, id: String?) {
      val intent = Intent(activity, GameDetailActivity::class.java)
      intent.putExtra("id", id)
      activity.startActivity(intent)
    }
  }

  override fun getLayoutId(savedInstanceState: Bundle?): Int {
    return R.layout.activity_game_detail
  }

  override fun initEnv() {
    // Needed for onMessageEvent to receive posts, and paired with the unregister in onDestroy.
    EventBus.getDefault().register(this)
    StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
    val holderView = OtherViewHolder(this)
    ovHintView?.setHolder(holderView)
    // The retry action shows the loading view again and repeats the same request.
    ovHintView?.setErrorAnewRequestListener(View.OnClickListener {
      ovHintView?.showLoadingView()
      loadData()
    })

    loadData()
    setClickListener()
  }

  private fun setClickListener() {
    ivDetailsBack?.setOnClickListener {
      closePage()
    }

    ivDetailsShare?.setOnClickListener {
      if (game != null)
        showShareDialog()
    }

    ablGameTitle?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
      override fun onOffsetChanged(appBarLayout: AppBarLayout) {
      }

      // The title shows only in the collapsed state and hides when expanded; other states change
      // nothing.
      override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
        when (state) {
          AppBarStateChangeListener.State.COLLAPSED -> {
            tvDetailsTitle?.visibility = View.VISIBLE
            // Once the bar collapses, the unsupported-download hint stays hidden until a later
            // load shows it again.
            if (flNonsupportHint.visibility != View.GONE)
              flNonsupportHint.visibility = View.GONE
          }
          AppBarStateChangeListener.State.EXPANDED -> {
            tvDetailsTitle?.visibility = View.INVISIBLE
          }
          else -> {}
        }
      }
    })

    tvDetailsFeedback?.setOnClickListener {
      val bundle = Bundle()
      bundle.putString("app_id", gameId)
      ActivityUtils.startActivity(bundle, FeedbackActivity::class.java)
    }
  }

  /**
   * 加载数据
   */
  private fun loadData() {
    // The extra is re-read on each load; a missing extra becomes an empty id, which is still sent
    // to the presenter.
    gameId = intent.getStringExtra("id") ?: ""
    mPresenter.getGameDetail(gameId ?: "")
  }

  /**
   * 加载数据完成
   */
  override fun onLoadGameDetailComplete(res: GameDetailsResponse) {
    ovHintView?.showContentView()
    game = res?.data
    setDetailHead()
    setPagerItem()
    // Status "3" shows the hint, using the configured text when present and the bundled string
    // otherwise.
    if (game?.app_btn_status == "3") {
      val hint = ConfigUtils.getConfig()?.app_btn_status_text
      tvNonsupportHint?.text = hint ?: getString(R.string.game_nonsupport_download_hint)
      flNonsupportHint?.visibility = View.VISIBLE
    }
  }

  /**
   * 设置导航条
   */
  private fun setPagerItem() {
    val creator = FragmentPagerItems.with(this)
    // A strategy tab is added only when the game has strategy content; it then sits at index 0 and
    // the introduction at index 1.
    val isTab = game != null && game!!.strategyIsNotEmpty()
    if (isTab) {
      creator?.add(
          FragmentPagerItem.of(
              getString(R.string.detail_tab_strategy_dynamic),
              GameDynamicFragment::class.java
          )
      )
      // With tabs, the divider below is 9dp tall and full width. Without tabs it is 0.5dp, inset
      // 12dp on each side, and the tab strip is hidden.
      stTabViewLine?.layoutParams?.height = SizeUtils.dp2px(9f)
      ViewUtil.setMargin(stTabViewLine, 0, 0, 0, 0)
      tlGameDetail?.visibility = View.VISIBLE
    } else {
      stTabViewLine?.layoutParams?.height = SizeUtils.dp2px(0.5f)
      ViewUtil.setMargin(stTabViewLine, SizeUtils.dp2px(12f), 0, SizeUtils.dp2px(12f), 0)
      tlGameDetail?.visibility = View.GONE
    }
    creator?.add(
        FragmentPagerItem.of(
            getString(R.string.detail_tab_game_desc),
            GameIntroduceFragment::class.java
        )
    )

    // A new adapter is created on every load, replacing the previous pages.
    adapter = FragmentPagerItemAdapter(supportFragmentManager, creator?.create())

    vpGameDetail?.adapter = adapter
    tlGameDetail?.setViewPager(vpGameDetail)
    tlGameDetail?.setOnPageChangeListener(sortPagerListener)
    setGameFragment()
    // Example: with tabs present and the game not installed, index 1 (introduction) is chosen, and
    // in every other case index 0. After a RESULT_OK return, refreshData keeps the earlier index,
    // say 1, unchanged.
    if (!refreshData) showIndex = if (isTab && !ConfigUtils.isInstall(this, game)) 1 else 0
    refreshData = false
    setTabSelectDefaultTag(showIndex)
    vpGameDetail?.currentItem = showIndex
  }

  private val sortPagerListener = object : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
      // lockSwipe is passed true for any page after the first.
      lockSwipe(position > 0)
      // Re-selecting the highlighted tab does nothing more.
      if (showIndex == position) return
      // The old tab goes back to grey with no bottom drawable (0), and the new one gets the
      // default highlight.
      setTabSelectDefaultTag(showIndex, R.color.text_color_9F9F9F, 0)
      setTabSelectDefaultTag(position)
      showIndex = position
    }
  }

  /**
   * The default arguments give the selected style. If the tab or its text view is missing, the
   * cast yields null and the colour change is skipped.
   */
  private fun setTabSelectDefaultTag(
      index: Int,
      textColor: Int = R.color.text_color_2C2C2C,
      bottomDrawableRes: Int = R.drawable.select_tab_tip
  ) {
    val tabView = tlGameDetail?.getTabAt(index)
        ?.findViewById<View>(R.id.tvCustomText) as? TextView
    tabView?.setTextColor(ContextCompat.getColor(this@GameDetailActivity, textColor))
    ViewUtil.setDrawable(this, tabView, bottomDrawableRes, ViewUtil.DrawablePosition.BOTTOM)
  }

  private fun setDetailHead() {
    ivGameDetailsIcon?.setBackground(game?.app_icon ?: "")
    tvGameName?.text = game?.app_name
    // The channel label is shown only when the text is non-empty; its text is set inside that
    // branch.
    gtvGameChannel?.visibility = if (game?.app_channel?.isNotEmpty() == true) {
      gtvGameChannel?.text = game?.app_channel
      View.VISIBLE
    } else {
      View.GONE
    }
    tvGameShortDesc?.text = game?.app_desc_small
    tvGameVersion?.text = game?.app_version
    tvGameSize?.text = game?.app_size

    btGameDownload?.bindGameBean(game, itemDataEvent)

    tvDetailsTitle?.text = game?.app_name
    // The toolbar title is set but hidden until the app bar reports a collapse.
    tvDetailsTitle?.visibility = View.GONE
  }

  private fun setGameFragment() {
    // With no adapter the count falls back to 1, but getPage on a null adapter gives null, so no
    // page is updated.
    val count = adapter?.count ?: 1
    for (index in 0 until count) {
      when (val page = adapter?.getPage(index)) {
        is GameIntroduceFragment -> page.setDetailIntroduce(game)
        is GameDynamicFragment -> page.setDetailDynamic(game)
      }
    }
  }

  override fun loadDataFail(
      errorInfo: String?,
      obj: Any?
  ) {
    // Only EmptyEnum failures switch to the empty view; other failures leave the current view as
    // it is.
    if (obj is EmptyEnum) {
      ovHintView?.showEmptyView(obj)
    }
  }

  private fun showShareDialog() {
    // Rapid repeat taps are ignored, and one dialog instance is reused across shares.
    if (VerificationUtils.isFastDoubleClick()) return
    if (null == shareDialog) shareDialog = ShareBottomDialog()
    shareDialog?.run {
      setFragmentManagers(supportFragmentManager)
      setShareType("appInfo", gameId ?: "")
      showDialog()
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: Intent?) {
    if (event == null) return
    // Only install broadcasts that leave this game installed are handled, and the event posted
    // depends on the button status at that moment.
    if (event.action == "ACTION_APK_INSTALL" && ConfigUtils.isInstall(this, game)) {
      // Other statuses, or a missing one, post no event, but the button is still switched to its
      // installed state.
      when (game?.app_btn_status ?: "") {
        "2" -> DataClient.postEvent("A_id1_1_5")
        "1" -> DataClient.postEvent("B_id1_1_4")
      }
      btGameDownload?.setGameInstall()
    }
  }

  /**
   * Lets other code trigger the same action as tapping the download button.
   */
  fun gameButtonClick() {
    btGameDownload?.buttonClick()
  }

  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only RESULT_OK triggers a reload, marked as a refresh so the current tab is kept.
    if (resultCode == Activity.RESULT_OK) {
      refreshData = true
      loadData()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }
}
