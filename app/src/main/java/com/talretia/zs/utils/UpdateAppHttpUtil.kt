/*
 * Implements the update library's two network hooks on the OkHttpClient shared through OkGo.
 * asyncGet builds a URL with the params as its query and hands back either the reply body or an
 * error text. download first reports onBefore, then streams the reply body into path/fileName,
 * reporting progress while it writes and the finished file at the end. Both calls return at once,
 * because OkHttp runs the callbacks on its own background threads, so whatever the callbacks do
 * must be safe off the main thread.
 */
package com.talretia.zs.utils

import com.lzy.okgo.OkGo
import com.vector.update_app.HttpManager
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 版本更新的网络请求: the update check and the APK download, over OkGo's OkHttpClient.
 */
class UpdateAppHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: MutableMap<String, String>?, callBack: HttpManager.Callback) {
        // OkHttp 3 returns null here for text it cannot parse as an http or https URL, so that
        // case is reported instead of throwing.
        val httpUrl = HttpUrl.parse(url)
        if (httpUrl == null) {
            callBack.onError("bad url: $url")
            return
        }
        val builder = httpUrl.newBuilder()
        // Each pair is encoded as it is added, so a value "1 2" goes out as "1%202"; a null map
        // adds no query at all.
        params?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        OkGo.getInstance().okHttpClient.newCall(Request.Builder().url(builder.build()).build())
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Some IOExceptions have no message, so the exception's own text is the
                    // fallback.
                    callBack.onError(e.message ?: e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response even if a callback throws, which frees the
                    // connection.
                    response.use {
                        // A 2xx reply with no body arrives as an empty string; any other status
                        // arrives as an error such as "HTTP 404".
                        if (it.isSuccessful) callBack.onResponse(it.body()?.string() ?: "")
                        else callBack.onError("HTTP " + it.code())
                    }
                }
            })
    }

    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        // Called on the caller's thread before the request is queued.
        callback.onBefore()
        OkGo.getInstance().okHttpClient.newCall(Request.Builder().url(url).build())
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(e.message ?: e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use {
                            val body = it.body()
                            // A failed status or a missing body both end here, and nothing is
                            // written to disk.
                            if (!it.isSuccessful || body == null) {
                                callback.onError("HTTP " + it.code())
                                // This returns from onResponse itself; use still closes the
                                // response on the way out.
                                return
                            }
                            // This is -1 when the server sends no length, and progress is then
                            // skipped.
                            val total = body.contentLength()
                            val folder = File(path)
                            if (!folder.exists()) folder.mkdirs()
                            // outputStream truncates any file already at this name.
                            val file = File(folder, fileName)
                            var done = 0L
                            body.byteStream().use { input ->
                                file.outputStream().use { output ->
                                    val buffer = ByteArray(8192)
                                    var read = input.read(buffer)
                                    while (read != -1) {
                                        output.write(buffer, 0, read)
                                        done += read
                                        // For example, 8192 bytes out of 16384 reports 0.5 with
                                        // the total of 16384.
                                        if (total > 0) callback.onProgress(done.toFloat() / total, total)
                                        read = input.read(buffer)
                                    }
                                }
                            }
                            // Reached only after both streams are closed, so the file is complete.
                            callback.onResponse(file)
                        }
                    } catch (e: IOException) {
                        // Read or write failures part way through, such as a full disk, end here.
                        callback.onError(e.message ?: e.toString())
                    }
                }
            })
    }
}
