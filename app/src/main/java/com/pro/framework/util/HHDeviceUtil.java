/*
 * Classifies the device as a tablet when the screen-size bits of the current configuration are at
 * least the large size class.
 */
package com.pro.framework.util;

import android.content.Context;
import android.content.res.Configuration;

public class HHDeviceUtil {

    /**设备类型：屏幕尺寸为 large 及以上视为平板
     * @param context
     * @return
     */
    public static boolean isTabletDevice(Context context){
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
