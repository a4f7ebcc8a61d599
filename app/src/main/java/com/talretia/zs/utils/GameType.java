/*
 * String codes telling data sources apart; H5_GAME changes startApp's package name.
 */
package com.talretia.zs.utils;

public class GameType {
    public static final String COMMON_URL = "0";

    public static final String ORIGINAL_GAME = "2";
    public static final String H5_GAME = "3";
}
