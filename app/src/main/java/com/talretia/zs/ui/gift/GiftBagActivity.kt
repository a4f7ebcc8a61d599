/*
 * Shows the user's gift bags in two tabs, each a GiftBagListFragment told which set to list by a
 * "status" argument: "2" for the usable tab, "1" for the overdue tab. setPagerTab builds the pager
 * and highlights tab 0 once. After that, the page listener repaints the tabs, so showIndex must
 * always name the tab currently painted as selected.
 */
package com.talretia.zs.ui.gift

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.pro.framework.util.ViewUtil
import kotlinx.android.synthetic.main.activity_gift_bag.*

class GiftBagActivity : BaseActivity() {

    private lateinit var adapter: FragmentPagerItemAdapter
    // Index of the tab drawn as selected; it starts at 0 to match the highlight applied in
    // setPagerTab.
    private var showIndex = 0

    override fun initEnv() {
        tvCenterToolbarTitle?.text = getString(R.string.mine_gift_bag)
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        setPagerTab()
    }

    private fun setPagerTab() {
        val pages = FragmentPagerItems.with(this)
        pages.add(FragmentPagerItem.of(getString(R.string.usable_gift_bag), GiftBagListFragment::class.java, Bundle().also { bundle ->
            bundle.putString("status", "2")
        }))
        pages.add(FragmentPagerItem.of(getString(R.string.overdue_gift_bag), GiftBagListFragment::class.java, Bundle().also { bundle ->
            bundle.putString("status", "1")
        }))
        adapter = FragmentPagerItemAdapter(supportFragmentManager, pages.create())
        tlGiftBagTab?.setOnPageChangeListener(sortPagerListener)
        vpGiftBag?.setCurrentItem(1)
        vpGiftBag?.adapter = adapter
        tlGiftBagTab?.setViewPager(vpGiftBag)
        setTabSelectDefaultTag(0)
    }

    // Paints one tab's custom text view. The defaults give the selected look, and callers pass the
    // grey colour and drawable 0 to restore an unselected tab.
    private fun setTabSelectDefaultTag(index : Int, textColor : Int = R.color.text_color_2C2C2C, bottomDrawableRes : Int = R.drawable.select_tab_tip) {
        val tab = tlGiftBagTab?.getTabAt(index)
        val tvCustomText = tab?.findViewById<View>(R.id.tvCustomText) as? TextView
        tvCustomText?.setTextColor(ContextCompat.getColor(this@GiftBagActivity, textColor))
        ViewUtil.setDrawable(this@GiftBagActivity, tvCustomText, bottomDrawableRes, ViewUtil.DrawablePosition.BOTTOM)
    }

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_gift_bag

    private val sortPagerListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Runs before the duplicate check, so it fires even when the page equals showIndex; it
            // passes true for any page after the first.
            lockSwipe(position > 0)
            if(showIndex == position) return
            // Example: moving from tab 0 to tab 1 greys tab 0, highlights tab 1 and stores 1.
            setTabSelectDefaultTag(showIndex, R.color.text_color_9F9F9F, 0)
            setTabSelectDefaultTag(position)
            showIndex = position
        }
    }
}
