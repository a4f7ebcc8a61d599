/*
 * Shows a banner image in a dialog fragment and turns a tap on that image into a banner jump.
 * Callers must call setFragmentManagers and setInform before showDialog, because showDialog reads
 * the stored manager and onViewCreated reads the stored fragment and banner. The close icon only
 * dismisses. A tap on the image passes mBanner to BannerClickImpl.bannerJump and then dismisses.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.talretia.data.model.banner.BannerBean
import com.talretia.data.repository.http.DefaultValue
import com.talretia.zs.R
import com.talretia.zs.base.listener.BannerClickImpl
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.widget.dialog.BaseDialogFragment

/**
 * @Description: 推送通知弹窗
 */
class URGNoticeDialog:BaseDialogFragment(){
    private val TAG = "ConfirmDialog"
    private var fragmentManagers: FragmentManager? = null
    private var mFragment: Fragment? = null
    private var mBanner : BannerBean? = null

    /**
     *  显示dialog
     */
    override fun showDialog() {
        // Throws if setFragmentManagers was not called or was given null; commitAllowingStateLoss
        // lets the add go through even after the host has saved its state, accepting that the
        // dialog may not come back after a restore.
        val fragmentManager: FragmentManager? = fragmentManagers
        if (fragmentManager == null)
            throw  NullPointerException("must set dialog fragmentManager!")

        fragmentManager?.apply {
            beginTransaction().apply{
                add(this@URGNoticeDialog, TAG)
            }.run{
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * 设置是否显示动画
     */
    override fun isShowAnim(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // dialog itself.
        return inflater.inflate(R.layout.dialog_urg_notice, container, false)
    }

    /**
     * Reads mFragment and mBanner, so setInform has to run before the view is created; the image
     * URL comes from mBanner and is null when no banner was given.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //关闭
        requireView().findViewById<ImageView>(R.id.ivNotifyClose)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })
        }
        //展示图片
        ImageLoadUtils(mFragment).commonDisplayImage(mBanner?.getBannerImageUrl(),requireView().findViewById(R.id.ivNotifyImgBg),
                DefaultValue.HEAD)
        //按钮
        requireView().findViewById<ImageView>(R.id.ivNotifyImgBg)?.apply {
            // The image that shows the banner also acts as the button; mBanner may be null here,
            // and it is passed to bannerJump as it is.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    BannerClickImpl.bannerJump(mBanner)
                    dismiss()
                }
            })
        }
    }

    /**
     * 设置FragmentManager
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    /**
     * Stores the fragment that ImageLoadUtils loads with and the banner used for both the image
     * URL and the jump target; neither value is checked here.
     */
    fun setInform(fragment:Fragment, banner:BannerBean?){
        mFragment = fragment;
        mBanner = banner;
    }

}
