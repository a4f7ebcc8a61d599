/*
 * Binds a game's tag list onto up to three TextViews and styles each tag by its tag_style. Callers
 * reach one lazily created shared instance through get(). setGameTags first hides all three views.
 * It then walks at most the first three tags, picks the view by index, chooses a background
 * drawable and text colour from the style, and finally shows the view with the tag's title.
 * Colours are resolved against the current top activity, not against the views' own context.
 */
package com.talretia.zs.widget.helper

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R

class GameItemHelper {
    companion object {
        const val TAG = "GameDownloadManager"
        private var instance: GameItemHelper? = null

        private fun setInstance(instance: GameItemHelper) {
            Companion.instance = instance
        }

        /**
         * Creates the shared instance on the first call and returns that same object afterwards,
         * which is why get() can assert it is non-null.
         */
        private fun getInstance(): GameItemHelper? {
            if (instance == null) {
                instance = GameItemHelper()
            }
            return instance
        }

        fun get(): GameItemHelper {
            return getInstance()!!
        }
    }

    fun setGameTags(
        item: GameBean,
        tvTag1: TextView?,
        tvTag2: TextView?,
        tvTag3: TextView?
    ) {
        item.app_tag.let {
            // All three views are hidden first so tags left from an earlier binding disappear
            // when this item has fewer. For example, 3 old tags and 1 new tag leaves only the
            // first view visible, and an empty tag list leaves none.
            tvTag1?.visibility = View.GONE
            tvTag2?.visibility = View.GONE
            tvTag3?.visibility = View.GONE
            if (it.isNotEmpty()) {
                var tags = it
                // Longer lists are cut to their first three entries. For example, five tags show
                // indices 0 to 2 and the last two are dropped.
                if (tags.size > 3) {
                    tags = tags.subList(0, 3)
                }
                tags.forEachIndexed { index, appTagBean ->
                    val tagView = when (index) {
                        0 -> tvTag1
                        1 -> tvTag2
                        else -> tvTag3
                    }
                    // "blue", "red" and "yellow" each have their own drawable and colour. Any
                    // other style value falls through to the default grey styling.
                    when (appTagBean.tag_style) {
                        "blue" -> {
                            tagView?.setBackgroundResource(R.drawable.game_function_blue)
                            tagView?.setTextColor(
                                ContextCompat.getColor(
                                    ActivityUtils.getTopActivity(),
                                    R.color.color_009CFF
                                )
                            )
                        }
                        "red" -> {
                            tagView?.setBackgroundResource(R.drawable.game_function_red)
                            tagView?.setTextColor(
                                ContextCompat.getColor(
                                    ActivityUtils.getTopActivity(),
                                    R.color.color_FF6152
                                )
                            )
                        }
                        "yellow" -> {
                            tagView?.setBackgroundResource(R.drawable.game_function_orange)
                            tagView?.setTextColor(
                                ContextCompat.getColor(
                                    ActivityUtils.getTopActivity(),
                                    R.color.color_FF9C20
                                )
                            )
                        }
                        else -> {
                            tagView?.setBackgroundResource(R.drawable.game_function_default)
                            tagView?.setTextColor(
                                ContextCompat.getColor(
                                    ActivityUtils.getTopActivity(),
                                    R.color.text_color_5E5E5E
                                )
                            )
                        }
                    }
                    // If the view for a slot is null, the safe calls skip it, so that tag is
                    // simply not shown.
                    tagView?.visibility = View.VISIBLE
                    tagView?.text = appTagBean.tag_title

                }
            }
        }
    }
}
