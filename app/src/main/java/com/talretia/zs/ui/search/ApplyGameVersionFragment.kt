/*
 * Shows the list of votes on one game's versions, with a header row that opens the screen for
 * adding a version. newInstance puts the game id and name into the arguments. initEnv reads them
 * back, sets the title, attaches the header and adapter to the list, then calls onRefresh.
 * onRefresh asks the presenter for the votes, and the presenter answers through getVoteListSuccess
 * or loadDataFail.
 */
package com.talretia.zs.ui.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.talretia.data.model.home.VoteBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.ui.search.adapter.VoteListAdapter
import com.talretia.zs.ui.search.sp.ApplyGameVersionPresenter
import com.talretia.zs.ui.search.sv.ApplyGameVersionView
import kotlinx.android.synthetic.main.fragment_apply_game_version.*

class ApplyGameVersionFragment : BaseLoadingFragment(),ApplyGameVersionView{

    override fun getVoteListSuccess(data: List<VoteBean>) {
        // Replaces the adapter's whole contents, so each refresh overwrites the earlier list
        // rather than appending to it.
        mAdapter.setNewData(data)
    }

    override fun voteVersionSuccess() {
    }

    override fun onRefresh() {
        mPresenter.getVoteList(mGameID)
    }


    private val mPresenter by lazy { ApplyGameVersionPresenter(this) }
    private val mAdapter by lazy { VoteListAdapter(_mActivity) }
    private var mGameID: String? = null
    private val headerView by lazy { LayoutInflater.from(_mActivity).inflate(R.layout.item_apply_my_version, null) }

    companion object {
        fun newInstance(name:String,gameID: String):ApplyGameVersionFragment{
            val bundle = Bundle()
            bundle.putString("name",name)
            bundle.putString("game_id",gameID)
            val fragment = ApplyGameVersionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initEnv(view: View?) {
        ivTitleBarBack.setOnClickListener { _mActivity.finish() }
        // Stays null when arguments or the key is missing, and is then passed on as null to both
        // the presenter and the add-version screen.
        mGameID = arguments?.getString("game_id")
        val name = arguments?.getString("name")?:""
        val title = getString(R.string.apply_version,name)

        tvCenterToolbarTitle.visibility = View.VISIBLE
        tvCenterToolbarTitle.text = title

        // The header is inflated lazily on first access here, so its click listener is set before
        // it is added to the adapter.
        headerView?.findViewById<LinearLayout>(R.id.ll_add_my_version)?.setOnClickListener {
            AddGameVersionActivity.showClass(_mActivity,mGameID)
        }
        mAdapter.addHeaderView(headerView)
        rlVersion.layoutManager = LinearLayoutManager(_mActivity)
        rlVersion.adapter = mAdapter
        // Runs only after the adapter is attached, so the success callback always has a list to
        // fill.
        onRefresh()
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_apply_game_version
    }

}
