/*
 * Holds the views of a vertical game row, each looked up once when the holder is built.
 */
package com.talretia.zs.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talretia.zs.R
import com.talretia.zs.widget.GameDownloadButton
import com.talretia.zs.widget.GameIconImageView

class GameVerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property has a non-null type, so a layout missing any of these ids fails when the
     * holder is constructed.
     */
    val rlItemView: RelativeLayout = itemView.findViewById(R.id.rlItemView)
    val flGameRank: FrameLayout = itemView.findViewById(R.id.flGameRank)
    val ivItemGameIcon: GameIconImageView = itemView.findViewById(R.id.ivItemGameIcon)
    val tvItemGameName: TextView = itemView.findViewById(R.id.tvItemGameName)
    val gtvGameChannel: TextView = itemView.findViewById(R.id.gtvGameChannel)
    val tvItemGameDec: TextView = itemView.findViewById(R.id.tvItemGameDec)
    val tvGameFun1: TextView = itemView.findViewById(R.id.tvGameFun1)
    val tvGameFun2: TextView = itemView.findViewById(R.id.tvGameFun2)
    val tvGameFun3: TextView = itemView.findViewById(R.id.tvGameFun3)
    val btItemDownload: GameDownloadButton = itemView.findViewById(R.id.btItemDownload)
}
