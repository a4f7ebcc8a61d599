/*
 * Looks up the views of a game row once, when the holder is built. Each property is non-null, so a
 * layout that lacks any of these ids fails as soon as the holder is created.
 */
package com.talretia.zs.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talretia.zs.R
import com.talretia.zs.widget.GameDownloadButton
import com.talretia.zs.widget.GameIconImageView

class GameHorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val llItemView: LinearLayout = itemView.findViewById(R.id.llItemView)
    val ivItemGameIcon: GameIconImageView = itemView.findViewById(R.id.ivItemGameIcon)
    val tvItemGameName: TextView = itemView.findViewById(R.id.tvItemGameName)
    val tvItemGameDec: TextView = itemView.findViewById(R.id.tvItemGameDec)
    val btItemDownload: GameDownloadButton = itemView.findViewById(R.id.btItemDownload)
}
