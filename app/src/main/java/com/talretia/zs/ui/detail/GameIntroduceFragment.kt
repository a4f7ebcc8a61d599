/*
 * Shows a game's introduction from a GameBean: a full description, a formatted update time, a
 * horizontal strip of description images that open a preview when tapped, and one inflated row per
 * tag. On setup, initEnv reads the game from the host activity. setDetailIntroduce is public, so
 * it can be called again with a new game; each call rebuilds the tag rows and shows or hides the
 * image strip. onRefresh does nothing.
 */
package com.talretia.zs.ui.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.ui.home.adapter.DetailFeatureAdapter
import com.pro.framework.util.DateUtil
import com.scrat.app.selectorlibrary.ImageSelector
import kotlinx.android.synthetic.main.fragment_detail_introduce.*

class GameIntroduceFragment : BaseLoadingFragment() {
    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.fragment_detail_introduce
    // The game is null when the host is not a GameDetailActivity; setDetailIntroduce then hides
    // the image strip and adds no tag rows.
    override fun initEnv(view: View) = setDetailIntroduce((_mActivity as? GameDetailActivity)?.game)
    override fun onRefresh() {}

    fun setDetailIntroduce(game: GameBean?) {
        tvGameDetailDesc?.setFullString(game?.app_desc_info)
        // A missing update time is passed to DateUtil as an empty string instead of null.
        tvGameUpdateTime?.text =
            getString(R.string.game_detail_update_time, DateUtil.getTimeStamp(game?.app_update_time ?: ""))
        // This is 0 when the game or its image list is null, so those cases take the hide branch.
        val imgCount = game?.app_desc_img?.size ?: 0
        if (imgCount > 0) {
            // The callback gets the tapped index, and the whole list goes to the preview so it
            // opens on that image.
            val detailFeatureAdapter = DetailFeatureAdapter { position ->
                //点击查看大图
                photoPreviewWrapper(position, game?.app_desc_img!!)
            }
            rvGameIntroduces?.layoutManager = LinearLayoutManager(_mActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            rvGameIntroduces?.adapter = detailFeatureAdapter
            // A call for a game without pictures may have hidden the list.
            rvGameIntroduces?.visibility = View.VISIBLE
            detailFeatureAdapter.setNewData(game?.app_desc_img!!)
        } else {
            rvGameIntroduces?.visibility = View.GONE
        }
        // Clearing first makes repeated calls replace the rows: two calls with three tags each
        // leave three rows, not six.
        llDetailsPlugin?.removeAllViews()
        game?.app_tag?.forEach {
            llDetailsPlugin?.addView(buildPluginView(it.tag_title, it.tag_desc))
        }
    }

    /**
     * 打开大图模式查看
     */
    private fun photoPreviewWrapper(position: Int, images: ArrayList<String>) {
        ImageSelector.preview(_mActivity, images, position)
    }

    private fun buildPluginView(title: String, desc: String): View {
        // Inflating without a parent leaves layout params to be set when the LinearLayout adds the
        // view.
        val item = LayoutInflater.from(_mActivity).inflate(R.layout.item_game_detail_plugin, null)
        // The nullable cast leaves the text unset, instead of throwing, if the layout has no view
        // with that id.
        val tvTitle = item.findViewById(R.id.tv_plugin_title) as TextView?
        val tvDesc = item.findViewById(R.id.tv_plugin_desc) as TextView?
        tvTitle?.text = title
        tvDesc?.text = desc
        return item
    }


}
