/*
 * Turns a banner, either as JSON or as a parsed BannerBean, into navigation from the current top
 * activity. The string overload parses the JSON and hands the result to the bean overload. The
 * bean overload first sends the user to login when the banner requires it, and otherwise
 * dispatches on bannerGotoType. The Boolean result is false only for null input, unparseable JSON
 * or no top activity; every other path returns true, even when nothing opens.
 */
package com.talretia.zs.base.listener

import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.convert.Convert
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.ui.activi.ActiviFragment
import com.talretia.zs.ui.app.MainActivity
import com.talretia.zs.ui.cash.WithdrawDepositActivity
import com.talretia.zs.ui.detail.GameDetailActivity
import com.talretia.zs.ui.home.HomeGameFragment
import com.talretia.zs.ui.rank.RankFragment
import com.talretia.zs.ui.strategy.StrategyDetailsActivity
import com.talretia.zs.ui.user.LoginActivity
import com.talretia.zs.ui.webview.CommonWebActivity

/**
 * 调用[bannerJump]解析Banner数据并进行跳转
 *
 *       type(1:APP详情,2:URL,4:任务,200:攻略)
 */
object BannerClickImpl {
    fun bannerJump(bannerJson: String?) : Boolean {
        // A null string returns false without attempting to parse.
        bannerJson?:let{return false}
        // Any parse exception is swallowed, so malformed JSON becomes a null bean and the overload
        // below returns false.
        val bannerBean = try {
            Convert.fromJson(bannerJson, BannerBean::class.java)
        } catch (ex: Exception) {
            null
        }
        return bannerJump(bannerBean)
    }

    fun bannerJump(banner: BannerBean?) : Boolean {
        // The activity is checked before the banner, so either one missing gives false.
        val activity = ActivityUtils.getTopActivity()?: return false
        banner ?: return false
        // Only the exact string "1" demands login. The banner is passed to LoginActivity in the
        // bundle under the key "BannerBean".
        if (banner.is_must_login == "1" && !UserOperationUtil.whetherLogin()) {
            val args = Bundle().apply {
                putSerializable("BannerBean", banner)
            }
            ActivityUtils.startActivity(args, LoginActivity::class.java)

            // The redirect to login counts as handled, even though the banner's own target has not
            // opened.
            return true
        }

        // Types "1" (detail), "2" (web), "4" (in-app task pages) and "200" (strategy) are matched.
        // Any other type, including null, opens the home tab.
        when (banner.bannerGotoType) {
            "1" -> {
                GameDetailActivity.showClass(activity, banner.bannerGoToUrl ?: "")
            }
            "2" -> {
                // An empty or null URL shows a toast instead of opening a page, and the method
                // still returns true.
                if (!TextUtils.isEmpty(banner.bannerGoToUrl)) {
                    CommonWebActivity.showClass(
                        activity,
                        banner.bannerGoToUrl,
                        banner.bannerTitle
                    )
                } else {
                    ToastUtils.showShort("请输入正确的url")
                }
            }
            "4" -> {
                // For type "4", bannerGoToUrl carries a sub-code instead of a URL. "2" opens the
                // rank tab, "1000" the activity tab, and "3" or "4" opens the withdraw screen with
                // that code. Any other code opens nothing.
                when (banner.bannerGoToUrl) {
                    "2" -> {
                        MainActivity.showClass(activity, RankFragment.MAIN_INDEX)
                    }
                    "1000" -> {
                        MainActivity.showClass(activity, ActiviFragment.MAIN_INDEX)
                    }
                    "3" -> {
                        WithdrawDepositActivity.showClass("3")
                    }
                    "4" -> {
                        WithdrawDepositActivity.showClass("4")
                    }
                }
            }
            "200" -> {//攻略
                StrategyDetailsActivity.showClass(
                    newsId = banner.bannerGoToUrl
                )
            }
            else -> {
                MainActivity.showClass(activity, HomeGameFragment.MAIN_INDEX)
            }
        }
        return true
    }
}
