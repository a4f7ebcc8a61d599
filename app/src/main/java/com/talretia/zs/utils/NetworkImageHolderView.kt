/*
 * Shows one banner page as a center-cropped image. createView builds the image view and keeps a
 * reference to it, and UpdateUI later loads the banner's image URL into that same view.
 */
package com.talretia.zs.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.repository.http.DefaultValue
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.widget.cycleview.holder.CrystalHolder

/**
 * Banner 一页: an image loaded from the banner's image url.
 */
class NetworkImageHolderView : CrystalHolder<BannerBean> {
    /**
     * Null until createView runs, so createView must come before UpdateUI.
     */
    private var imageView: ImageView? = null

    override fun createView(context: Context): View {
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView = view
        return view
    }

    override fun UpdateUI(context: Context, position: Int, data: BannerBean?) {
        ImageLoadUtils(context).commonDisplayImage(data?.bannerImageUrl, imageView, DefaultValue.BACKGROUND)
    }
}
