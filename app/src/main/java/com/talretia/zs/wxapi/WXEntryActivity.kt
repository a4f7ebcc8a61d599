/*
 * Extends Umeng's WeChat callback activity with a lazily created cache of view lookups by id,
 * which clearViewCache empties.
 */
package com.talretia.zs.wxapi

import android.view.View
import com.umeng.socialize.weixin.view.WXCallbackActivity
import java.util.HashMap

class WXEntryActivity : WXCallbackActivity() {
    // 按 id 缓存 findViewById 的结果
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        var target: View?
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View?>()
        }
        target = viewCache!![id]
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        if (target == null) {
            target = this.findViewById<View>(id)
            viewCache!![id] = target
        }
        return target
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
