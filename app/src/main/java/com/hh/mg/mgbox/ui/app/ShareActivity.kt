/*
 * Shows a share screen whose QR image, description and bottom text come from ConfigManager's share
 * section. Each value falls back when the config or the field is null.
 */
package com.hh.mg.mgbox.ui.app

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hh.data.image.option.DisplayOptions
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.hh.mg.mgbox.config.ConfigManager
import com.pro.framework.image.ImageLoader
import com.pro.framework.widget.statusbar.StatusBarUtil

class ShareActivity: BaseLoadActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_009CFF))
        setTitleText("分享")


        // A missing share config passes an empty URL to ImageLoader.
        ImageLoader(this)
                .display(ConfigManager.instance.getConfig()?.share?.code_img ?: "", findViewById(R.id.mImageQRCode), DisplayOptions.DEFAULT)

        // The fixed Chinese text is used only when the config or its title_desc is null.
        findViewById<TextView>(R.id.mTextDesc).text = ConfigManager.instance.getConfig()?.share?.title_desc ?: "让游戏更简单"

        // The bottom text is left blank when no config value is present.
        findViewById<TextView>(R.id.mTextWeb).text = ConfigManager.instance.getConfig()?.share?.bottom ?: ""


    }


    override fun getRecyclerView(): RecyclerView? = null

    override fun loadData() {

    }


}
