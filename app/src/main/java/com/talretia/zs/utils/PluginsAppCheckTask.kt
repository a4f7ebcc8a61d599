/*
 * Acts as a Callable that scans indices mStart up to, but not including, mEnd of mList. It returns
 * the non-empty package names whose app lacks a "libhhassist.so" asset. The bounds let separate
 * tasks cover slices of one list, and mEnd must not exceed the list's size.
 */
package com.talretia.zs.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.talretia.zs.MGApplication
import java.io.IOException
import java.util.concurrent.Callable

class PluginsAppCheckTask(var mList: List<String>, var mStart: Int, var mEnd: Int) : Callable<List<String>> {

    override fun call(): List<String> {
        val plugsList: MutableList<String> = ArrayList()
        for (i in mStart until mEnd) {
            val packageName = mList[i]
            if (!TextUtils.isEmpty(packageName) && !isHuohouApp(packageName)) {
                plugsList.add(packageName)
            }
        }
        return plugsList
    }

    private fun isHuohouApp(packageName : String):Boolean{
        try{
            val application = MGApplication.getInstance()
            val context = application.createPackageContext(packageName,Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
            // Opening succeeds only if the asset exists; a missing asset throws IOException, which
            // gives false, as does an uninstalled package.
            val inputStream = context?.assets?.open("libhhassist.so")
            if (inputStream != null) {
                inputStream.close()
                return true
            }
        }catch (e : PackageManager.NameNotFoundException){
            e.printStackTrace()
        }catch (e : IOException){
        }
        return false
    }
}
