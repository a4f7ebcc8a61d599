/*
 * Collects string keys shared as request parameters or intent extras, covering paging, IDs, news,
 * plugins and downloads. DownloadNotification, for example, passes the game id to
 * GameDetailActivity under ID.
 */
package com.talretia.zs.constant

/**
 * 常用参数
 */
object ParamsConstants {

    const val PAGE = "page"

    const val DAY = "day"

    const val ID = "id"

    const val GIFT_ID = "gift_id"

    /**
     * The key is the bare "status", without a gift prefix like GIFT_ID's "gift_id".
     */
    const val GIFT_STATUS = "status"

    const val MSG_TIP = "msgTip"

    const val TITLE = "title"

    const val APP_ID = "app_id"

    const val NEWS_TYPE_ID = "news_type_id"

    const val NEWS_ID = "news_id"

    const val CONTAINER_ONLY_CODE = "container_only_code"

    const val RUL = "url"

    const val PLUGIN_NAME = "pluginName"

    const val PACKAGE_NAME = "packName"

    const val DOWNLOAD_ID = "downloadId"

    const val DOWNLOAD_PATH = "downloadPath"

}
