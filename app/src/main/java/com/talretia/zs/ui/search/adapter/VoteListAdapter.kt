/*
 * Binds each VoteBean to one row by writing its platform and vote count into two text views;
 * BaseQuickAdapter calls convert once per bound item.
 */
package com.talretia.zs.ui.search.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.home.VoteBean
import com.talretia.zs.R

/**
 * Rows use item_apply_version: a requested version's platform and its number of votes.
 */
class VoteListAdapter(private var context: Activity) :
    BaseQuickAdapter<VoteBean, BaseViewHolder>(R.layout.item_apply_version) {

    /**
     * A null helper skips both calls; a null item passes null to setText.
     */
    override fun convert(helper: BaseViewHolder?, item: VoteBean?) {
        helper?.setText(R.id.tvVersionPlatform, item?.vote_platform)
        helper?.setText(R.id.tvVoteNum, item?.vote_num)
    }

}
