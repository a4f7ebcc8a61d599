/*
 * Reacts to package broadcasts by keeping a JSON list of installed package names in
 * AppSharedPreferences. On install or replace it also matches the package against download records
 * stored with LitePal and posts events. The broadcast is checked on the calling thread, and the
 * rest runs inside a Runnable given to ZZThreadPool.execute, which reads the intent and context
 * captured as finals. Install and replace add to the list and notify about at most one matching
 * record. Removal drops the name from the list and posts an uninstall event.
 */
package com.talretia.zs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.talretia.data.model.game.GameDownloadBean;
import com.talretia.data.utils.ZZThreadPool;
import com.talretia.zs.data.DataClient;
import com.talretia.zs.down.GameDownloadManager;
import com.talretia.zs.shared.AppSharedPreferences;
import com.talretia.zs.utils.ApkUtils;
import com.talretia.zs.utils.umeng.UMUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        handlerReceiver(context, intent);
    }

    private void handlerReceiver(final Context context, final Intent intent) {
        // The Runnable calls getAction() and getData() again without checks, so a broadcast
        // missing either is dropped here.
        if (intent == null || intent.getAction() == null || intent.getData() == null){
            return;
        }
        ZZThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ApkUtils.cleanPackageNames();
                // For a package broadcast the data URI has the form package:<name>, so the
                // scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
                    //安装
                    //存缓存列表
                    if (!TextUtils.isEmpty(packageName)) {
                        String installAppList = AppSharedPreferences.INSTANCE.getString("install_app_list", "");
                        // The list is only extended when one is already stored and non-empty; with
                        // nothing cached, the new name is not saved.
                        if (!TextUtils.isEmpty(installAppList)) {
                            List<String> appPackageNames = new Gson().fromJson(installAppList, List.class);
                            if (ObjectUtils.isNotEmpty(appPackageNames)) {
                                if (!appPackageNames.contains(packageName)) {
                                    appPackageNames.add(packageName);
                                    AppSharedPreferences.INSTANCE.saveString("install_app_list",
                                            new Gson().toJson(appPackageNames));
                                }
                            }
                        }
                    }

                    List<GameDownloadBean> downloadBeans = LitePal.findAll(GameDownloadBean.class);
                    for (GameDownloadBean downloadBean : downloadBeans) {
                        String specialStatus = downloadBean.getApp_special_status();
                        String gamePackageName;
                        // Records with special status "3" are matched against their stored package
                        // name plus a fixed suffix, and others against the name as stored.
                        if (TextUtils.equals("3", specialStatus)) {
                            gamePackageName = downloadBean.getApp_package_name() + ".hhvxqq";
                        } else {
                            gamePackageName = downloadBean.getApp_package_name();
                        }
                        if (gamePackageName.equals(packageName)) {
                            //更新下载列表
                            GameDownloadManager.Companion.get().getDownloadTask(downloadBean.getApp_id());
                            //修改app安装状态
                            Intent installIntent = new Intent("ACTION_APK_INSTALL");
                            // Subscribers get the matched record's id as a string, the same value
                            // sent as content in the analytics event below.
                            installIntent.putExtra("downloadId", String.valueOf(downloadBean.getId()));
                            EventBus.getDefault().post(installIntent);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("content", String.valueOf(downloadBean.getId()));
                            DataClient.INSTANCE.postEvent("I_id1_1", map);
                            // The tag is skipped when the record has no md5 value.
                            if (!TextUtils.isEmpty(downloadBean.getApp_package_md5())) {
                                UMUtils.INSTANCE.addTag(context, "install_plug_" + downloadBean.getApp_package_md5());
                            }
                            // Only the first matching record is handled; others with the same
                            // package name are left alone.
                            break;
                        }
                    }
                }else  if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                    //更新缓存列表
                    if (!TextUtils.isEmpty(packageName)) {
                        String installAppList = AppSharedPreferences.INSTANCE.getString("install_app_list", "");
                        if (!TextUtils.isEmpty(installAppList)) {
                            List<String> appPackageNames = new Gson().fromJson(installAppList, List.class);
                            if (ObjectUtils.isNotEmpty(appPackageNames)) {
                                if (appPackageNames.contains(packageName)) {
                                    appPackageNames.remove(packageName);
                                    AppSharedPreferences.INSTANCE.saveString("install_app_list",
                                            new Gson().toJson(appPackageNames));
                                }
                            }
                        }
                    }
                    //卸载
                    Intent uninstallIntent = new Intent("ACTION_APP_UNINSTALL");
                    uninstallIntent.putExtra("packageName",packageName);
                    EventBus.getDefault().post(uninstallIntent);

                }

            }
        });
    }


}
