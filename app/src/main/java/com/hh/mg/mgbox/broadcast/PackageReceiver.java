/*
 * Keeps a JSON list of package names in SharedPrefs under "install_app_list" in step with package
 * install, replace and removal broadcasts. On install or replace it adds the name to that list,
 * then scans the DownloadDbHelper records for one whose package matches. The first match is handed
 * to G.e().a, deleted from the database and announced through e_2.c().c as an Intent with the
 * installed action and its downloadId. On removal it drops the name from the list and then posts
 * an Intent with the removed action carrying the package name.
 */
package com.hh.mg.mgbox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.D;
import com.google.gson.Gson;
import com.hh.mg.mgbox.action.DownloadAction;
import com.hh.mg.mgbox.base.XApplication;
import com.hh.mg.mgbox.db.DownloadDbHelper;
import com.hh.mg.mgbox.db.DownloadInfo;
import com.hh.mg.mgbox.storage.SharedPrefs;
import com.liulishuo.filedownloader.G;

import java.util.List;

import org.greenrobot.eventbus.e_2;

public class PackageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be added or replaced and the data URI present; for package broadcasts
        // the scheme-specific part of the package: URI is the package name.
        if (intent != null && intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) && intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();

            if (!TextUtils.isEmpty(packageName)) {
                // An empty stored string means no list exists yet, and in that case nothing is
                // added here, so the list only grows once something else has stored it.
                String installedApp = SharedPrefs.instance.getString("install_app_list", "");
                if (!TextUtils.isEmpty(installedApp)) {
                    Gson gson = new Gson();
                    // With the raw List class, Gson yields a mutable list of the JSON strings, so
                    // it can be changed and written straight back.
                    List<String> installedAppList = gson.fromJson(installedApp, List.class);
                    if (D.c(installedAppList)) {
                        // Skipping names already present keeps the list free of duplicates when
                        // the same package is replaced again.
                        if (!installedAppList.contains(packageName)) {
                            installedAppList.add(packageName);
                            SharedPrefs.instance.putString("install_app_list", new Gson().toJson(installedAppList));
                        }
                    }
                }

            }


            // The download scan runs even when the name was empty or the list update was skipped.
            DownloadDbHelper dbHelper = new DownloadDbHelper(XApplication.getInstance());
            List<DownloadInfo> downloadInfoList = dbHelper.getAllDownloads();
            for (DownloadInfo sqLiteDownloadInfo : downloadInfoList) {
                String pkg;
                // Records of type "3" are compared using their stored package name with ".hhvxqq"
                // appended, so a stored "a.b" matches an installed "a.b.hhvxqq".
                if (TextUtils.equals("3", sqLiteDownloadInfo.getType())) {
                    pkg = sqLiteDownloadInfo.getPackageName() + ".hhvxqq";
                } else {
                    pkg = sqLiteDownloadInfo.getPackageName();
                }

                if (pkg.equals(packageName)) {
                    G.e().a(sqLiteDownloadInfo.getDownloadId(), sqLiteDownloadInfo.getPath());
                    dbHelper.deleteDownload(String.valueOf(sqLiteDownloadInfo.getDownloadId()));
                    Intent removeIntent = new Intent(DownloadAction.instance.getInstalledAction());
                    removeIntent.putExtra("downloadId", String.valueOf(sqLiteDownloadInfo.getDownloadId()));
                    e_2.c().c(removeIntent);
                    // Stops at the first matching record, so any other record for the same package
                    // stays in the database.
                    return;
                }

            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && intent.getData() != null) {
            // Same list handling as the install branch in reverse: the name is removed only if it
            // is present.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName)) {
                String installedApp = SharedPrefs.instance.getString("install_app_list", "");
                if (!TextUtils.isEmpty(installedApp)) {
                    Gson gson = new Gson();
                    List<String> installedAppList = gson.fromJson(installedApp, List.class);
                    if (D.c(installedAppList)) {
                        if (installedAppList.contains(packageName)) {
                            installedAppList.remove(packageName);
                            Log.i("receiver_log", "packageName" + packageName);
                            SharedPrefs.instance.putString("install_app_list", new Gson().toJson(installedAppList));
                        }
                    }
                }

            }
            // Posted even when no list was stored or the list did not contain the name.
            Intent installIntent = new Intent(DownloadAction.instance.getRemovedAction());
            installIntent.putExtra("packageName", packageName);
            e_2.c().c(installIntent);

        }
    }
}
