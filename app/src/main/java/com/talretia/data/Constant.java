/*
 * Shared key names and fixed values: keys for user id, token, app id and user info, the offline
 * extra key with its offline value -1 that BasePresenter puts on the offline intent, and the first
 * page number.
 */
package com.talretia.data;

/**
 * All members are static; showWifiDialog is the only non-final one, so a change to it is seen by
 * every reader in the process.
 */
public class Constant {

    /**
     * 用户账号 uid
     */
    public static final String UID = "UserId";
    /**
     * 用户登录的token
     */
    public static final String TOKEN = "UserToken";

    /**
     * 请求参数appId
     */
    public final static String APPID = "app_id";
    /**
     * 渠道名
     */
    public final static String APP_CHANNEL = "HHZS_CHANNEL";
    /**
     * 用户信息
     */
    public static final String USER_INFO = "UserInfo";
    /**
     * 判断设备在离线状态的key
     */
    public static final String OFF_LINE = "OffLine";
    /**
     * 判断设备在离线状态的为离线的值
     */
    public static final int OFF_LINE_VALUE = -1;
    /**
     * 用于接收服务器协议里面的content字段值
     */
    public static final String CONTENT = "content";

    /**
     * 接口参数标识
     */
    public final static String CMD = "cmd";


    /**
     * json文件key（用来显示弹出wifi弹窗）
     */
    public static boolean showWifiDialog = false;

    /**
     * 第一页 page=1
     */
    public static final int MIN_PAGE = 1;
}
