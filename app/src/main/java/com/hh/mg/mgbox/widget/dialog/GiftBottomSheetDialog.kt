/*
 * A full bottom sheet that shows a game's name, a rounded icon and a vertical RecyclerView.
 * Callers set the name, icon and fragment manager, then call showDialog, which adds the fragment
 * by tag. When the view is created, onViewCreated puts the stored values into it. The RecyclerView
 * is looked up through a per-view cache that onDestroyView empties.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.S
import com.hh.mg.mgbox.R
import com.pro.framework.image.ImageLoader
import com.pro.framework.widget.sheetdialog.BaseFullBottomSheetFragment

class GiftBottomSheetDialog : BaseFullBottomSheetFragment() {

    private val tag = "GiftBottomSheetDialog"

    private var gameName: String = ""

    private var icon: String = ""

    private var fragmentManager: FragmentManager? = null

    /**
     * Must be given a non-null manager before showDialog, or showDialog throws.
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is built.
     */
    fun setGameName(mGameName: String) {
        this.gameName = mGameName
    }

    /**
     * Passed as the image source to ImageLoader when the view is created.
     */
    fun setIcon(mIcon: String) {
        this.icon = mIcon
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_gift_bottom_sheet, container, false)
    }

    /**
     * getView() already returns the inflated root here, so findCachedView can resolve the
     * RecyclerView. The other two views are looked up directly and are not cached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.mRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        val mIconTv = view.findViewById<ImageView>(R.id.mIconTv)
        val mGameNameTv: TextView = view.findViewById(R.id.mGameNameTv)
        mGameNameTv.text = gameName
        ImageLoader(context).loadRoundedImage(icon, mIconTv, S.a(7f))
    }


    /**
     * commitAllowingStateLoss lets the add go through even after the host has saved its state, at
     * the cost of the add being lost on restore.
     */
    fun showDialog() {
        if (fragmentManager == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft = fragmentManager!!.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private var isFinish = false

    fun isFinish(isFinish: Boolean) {
        this.isFinish = isFinish
    }


    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it until the view is destroyed
    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing id is stored as null and reads back as null, so the search is repeated on
        // every call.
        var view = viewCache!!.get(i)
        if (view == null) {
            val v = getView()
            // Returns null without caching when the view does not exist yet or has been destroyed.
            if (v == null) {
                view = null
            } else {
                view = v.findViewById<View>(i)
                viewCache!!.put(i, view)
            }
        }
        return view
    }

    /**
     * Emptying the cache keeps views from a destroyed hierarchy from being returned after the view
     * is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null)
            viewCache!!.clear()
    }


}
