package com.talretia.zs.ui.home.adapter

import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.zs.R
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.ViewUtil

/**
 * 游戏详情 精彩画面
 */
class DetailFeatureAdapter (val photoPreviewWrapper: (position: Int) -> Unit = {})
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_feature_picture){

    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoadUtils(mContext).commonRoundImage(item, helper.getView(R.id.mImageView), SizeUtils.dp2px(18f))
        helper.getView<View>(R.id.mImageView).setOnClickListener {
            // The position is read at click time rather than bind time, so it stays correct if
            // rows move.
            photoPreviewWrapper.invoke(helper.adapterPosition)
        }
        // Only the last picture gets a 12dp end margin, which keeps it off the list's edge; a
        // recycled view that held the last picture gets its 0 back.
        if (helper.adapterPosition == data.size - 1){
            ViewUtil.setMarginEnd(helper.getView(R.id.mImageView), SizeUtils.dp2px(12f))
        } else {
            ViewUtil.setMarginEnd(helper.getView(R.id.mImageView), 0)
        }
    }

}
