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
        if (intent == null || intent.getAction() == null || intent.getData() == null){
            return;
        }
        ZZThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ApkUtils.cleanPackageNames();
                String packageName = intent.getData().getSchemeSpecificPart();
                if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
                    //安装
                    //存缓存列表
                    if (!TextUtils.isEmpty(packageName)) {
                        String versionCode = AppSharedPreferences.INSTANCE.getString("install_app_list", "");
                        if (!TextUtils.isEmpty(versionCode)) {
                            List<String> apppackageNames = new Gson().fromJson(versionCode, List.class);
                            if (ObjectUtils.isNotEmpty(apppackageNames)) {
                                if (!apppackageNames.contains(packageName)) {
                                    apppackageNames.add(packageName);
                                    AppSharedPreferences.INSTANCE.saveString("install_app_list",
                                            new Gson().toJson(apppackageNames));
                                }
                            }
                        }
                    }

                    List<GameDownloadBean> downloadBeans = LitePal.findAll(GameDownloadBean.class);
                    for (GameDownloadBean spec : downloadBeans) {
                        String gamespecialStatus = spec.getApp_special_status();
                        String gamePackageName;
                        if (TextUtils.equals("3", gamespecialStatus)) {
                            gamePackageName = spec.getApp_package_name() + ".hhvxqq";
                        } else {
                            gamePackageName = spec.getApp_package_name();
                        }
                        if (gamePackageName.equals(packageName)) {
                            //更新下载列表
                            GameDownloadManager.Companion.get().getDownloadTask(spec.getApp_id());
                            //修改app安装状态
                            Intent intent1 = new Intent("ACTION_APK_INSTALL");
                            intent1.putExtra("downloadId", String.valueOf(spec.getId()));
                            EventBus.getDefault().post(intent1);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("content", String.valueOf(spec.getId()));
                            DataClient.INSTANCE.postEvent("I_id1_1", map);
                            if (!TextUtils.isEmpty(spec.getApp_package_md5())) {
                                UMUtils.INSTANCE.addTag(context, "install_plug_" + spec.getApp_package_md5());
                            }
                            break;
                        }
                    }
                }else  if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                    //更新缓存列表
                    if (!TextUtils.isEmpty(packageName)) {
                        String versionCode = AppSharedPreferences.INSTANCE.getString("install_app_list", "");
                        if (!TextUtils.isEmpty(versionCode)) {
                            List<String> apppackageNames = new Gson().fromJson(versionCode, List.class);
                            if (ObjectUtils.isNotEmpty(apppackageNames)) {
                                if (apppackageNames.contains(packageName)) {
                                    apppackageNames.remove(packageName);
                                    AppSharedPreferences.INSTANCE.saveString("install_app_list",
                                            new Gson().toJson(apppackageNames));
                                }
                            }
                        }
                    }
                    //卸载
                    Intent intent1 = new Intent("ACTION_APP_UNINSTALL");
                    intent1.putExtra("packageName",packageName);
                    EventBus.getDefault().post(intent1);

                }

            }
        });
    }


}
