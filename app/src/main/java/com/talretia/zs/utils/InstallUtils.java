package com.talretia.zs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 打开、卸载应用
 */
public class InstallUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * 启动游戏; special status "3" games run under the package name with the ".hhvxqq" suffix.
     */
    public static void startApp(Context context, String packageName, String specialStatus) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        ApkUtils.startApp(context, packageName, specialStatus);
    }

    /**
     * 卸载应用: opens the system uninstall screen for the package.
     */
    public static void uninstallApk(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    /**
     * 打开QQ, or says QQ is not installed.
     */
    public static void openQQClient(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            ToastUtils.showShort("未安装QQ");
            return;
        }
        activity.startActivity(intent);
    }
}
