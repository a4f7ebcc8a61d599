package com.talretia.data.repository.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.pro.framework.FApplication;
import com.talretia.framework.R;

/**
 * The API root URL. The environments and their URLs are settings: the string arrays
 * environment_names and environment_urls, where a URL may be replaced by the preference
 * "url_<id>" of the "environment" preferences. The chosen environment id is the preference "type".
 */
public class EnvironmentConfig {

    public static EnvironmentData[] ROOT_LIST;
    public static int HTTP_ROOT_TYPE;

    private static EnvironmentConfig instance;
    private final SharedPreferences preferences;

    private EnvironmentConfig(Context context) {
        preferences = context.getSharedPreferences("environment", Context.MODE_PRIVATE);
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.environment_names);
        String[] urls = res.getStringArray(R.array.environment_urls);
        ROOT_LIST = new EnvironmentData[names.length];
        for (int i = 0; i < names.length; i++) {
            ROOT_LIST[i] = new EnvironmentData(i, names[i], preferences.getString("url_" + i, urls[i]));
        }
        HTTP_ROOT_TYPE = preferences.getInt("type", 0);
    }

    public static synchronized EnvironmentConfig getInstance() {
        if (instance == null) {
            instance = new EnvironmentConfig(FApplication.getFApplication());
        }
        return instance;
    }

    public String getHttpRootUrl() {
        return ROOT_LIST[HTTP_ROOT_TYPE].getUrl();
    }

    /** Stores the chosen environment at once: the caller ends the process right after. */
    public void setHttpRootUrl(int environmentId) {
        HTTP_ROOT_TYPE = environmentId;
        preferences.edit().putInt("type", environmentId).commit();
    }
}
