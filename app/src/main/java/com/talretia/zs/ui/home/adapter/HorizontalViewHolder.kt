/*
 * Holds no fields; GameHorizontalAdapter works on itemView directly.
 */
package com.talretia.zs.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
}
