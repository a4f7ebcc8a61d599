/*
 * Helpers around installed and archived packages: installing or uninstalling an APK through system
 * intents, checking whether a package is installed, reading a package name out of an APK file,
 * launching an app, and reading a channel name from an entry under META-INF in the app's own APK.
 * Installed-package checks go through a static list filled on first use. That list is reused until
 * cleanPackageNames drops it or it is found empty, so packages installed or removed after filling
 * are not reflected until then.
 */
package com.talretia.zs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {
    /**
     * 安装APK文件
     *
     * @param filePath APK 文件
     */
    public static void install(Context context, File filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 卸载APK
     *
     * @param packageName 包名
     */
    public static void uninstall(Context context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    /**
     * Cache of installed package names shared by every caller; null after cleanPackageNames and
     * rebuilt by getPackageNames.
     */
    private static List<String> packageNames = new ArrayList<>();

    public static void cleanPackageNames() {
        if (packageNames != null) {
            packageNames.clear();
            packageNames = null;
        }
    }

    public static boolean isAvailable(Context context, String packageName) {
        // Returns false for a null context or empty name before touching the cache; the second
        // getPackageNames call reuses the list the first one filled.
        return context != null && !TextUtils.isEmpty(packageName) && getPackageNames(context).size() > 0 && getPackageNames(context).contains(packageName);
    }

    private static List<String> getPackageNames(Context context) {
        synchronized (ApkUtils.class) {
            // An empty list is treated like a missing one, so a device query that returns no
            // packages is repeated on every call.
            if (packageNames == null || packageNames.isEmpty()) {
                packageNames = new ArrayList<>();
                //获取packagemanager
                final PackageManager packageManager = context.getPackageManager();
                //获取所有已安装程序的包信息
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                if (packageInfos != null && packageInfos.size() > 0) {
                    for (int i = 0; i < packageInfos.size(); i++) {
                        //包名
                        String packageName = packageInfos.get(i).packageName;
                        packageNames.add(packageName);
                    }
                }
            }
        }
        return packageNames;
    }

    public static boolean isAvailable(Context context, File file) {
        // An unreadable archive gives a null name, which the two-argument isAvailable turns into
        // false.
        String pkg = getPackageName(context, file.getAbsolutePath());
        return isAvailable(context, pkg);
    }

    /**
     * 获取未安装APK 包名
     *
     * @param context  context
     * @param filePath APK 路径
     * @return 包名
     */
    public static String getPackageName(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        } else {
            return null;
        }
    }

    /**
     * 启动app
     */
    public static void startApp(Context context, String packageName, String dataFrom) {
        //H5 游戏的包名带 .hhvxqq 后缀
        if (TextUtils.equals(dataFrom, GameType.H5_GAME)) {
            // For dataFrom equal to GameType.H5_GAME ("3") the suffix is appended, so package a.b
            // launches a.b.hhvxqq.
            packageName += ".hhvxqq";
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "未安装", Toast.LENGTH_LONG).show();
        } else {
            ActivityUtils.startActivity(intent);
        }
    }


    /**
     * 从APK获取渠道包渠道
     * @param context 上下文
     * @param channelHeader 渠道正则
     * @return 渠道
     */
    public static String getChannelFromApk(Context context, String channelHeader) {
        // 从APK中读取渠道信息
        String channelNumber = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        String key = "META-INF/" + channelHeader;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = ((ZipEntry) entries.nextElement());
                String entryName = ze.getName();
                // Only the first matching entry in zip order is kept.
                if (entryName.startsWith(key)) {
                    channelNumber = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // channelHeader is used as a regular expression here. For a header chan_ and entry
        // META-INF/chan_abc, the split gives two parts and the result is abc. An entry that is
        // exactly META-INF/chan_, or no match at all, splits into one part and yields the empty
        // string.
        if (channelNumber.split(channelHeader).length >= 2) {
            channelNumber = channelNumber.substring(key.length());
        } else {
            channelNumber = "";
        }
        return channelNumber;
    }
}
