/*
 * Sends GET, form POST and multipart upload requests through OkGo and routes each outcome to a
 * BasePresenter. Every request first passes its parameter map through addCommonParams, which adds
 * device, app and login fields and then a sign computed over all of them. AppCompatCallback parses
 * responses into the caller's class. Success goes to presenter.isSuccess and then
 * onLoadDataSuccess, while failures go to loadDataFail with code -2 for an empty body or -1
 * otherwise. Requests are tagged with this repository instance.
 */
package com.talretia.data.repository;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.Utils;
import com.talretia.data.base.mvp.BasePresenter;
import com.talretia.data.callback.AppCompatCallback;
import com.talretia.data.model.BaseApiResponse;
import com.ishumei.smantifraud.SmAntiFraud;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.pro.framework.util.DeviceUuidFactory;
import com.pro.framework.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppCompatRepository {

    private static final String SignApiKey = "YOUR_SIGN_KEY";
    private static final String SignApiSecret = "YOUR_SIGN_SECRET";

    /**
     * Issues a GET to the URL mapped from api. The params reference handed back to the presenter
     * is the caller's own map, which addCommonParams fills in place, so the presenter sees the
     * common fields too; if null was passed, a new map is built for the request and the presenter
     * receives null.
     */
    public <M extends BaseApiResponse> void doGetRequestData(Map<String, String> params, final InterfaceConfig.HttpHelperTag api,
                                                                Class<M> clazz, final BasePresenter presenter) {
        OkGo.<M>get(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(addCommonParams(params))
                .execute(new AppCompatCallback<M>(clazz) {
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        // Set to empty so that isSuccess never receives null.
                        if(null == msg){
                            msg = "";
                        }

                        // onLoadDataSuccess runs only when the presenter exists and its isSuccess
                        // check accepts the body; otherwise no result is delivered.
                        if(null!=presenter && presenter.isSuccess(response.body(),api,params,msg)){
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }
                    }

                    @Override
                    public void onError(Response<M> response) {
                        super.onError(response);
                        // Failures are reported only while a view is attached: a null body gives
                        // code -2, a non-null body gives -1.
                        if(null!=presenter && presenter.isViewAttached()) {
                            if(null == response.body()) {
                                presenter.loadDataFail(api, -2, params, "服务器数据异常");
                            }else {
                                presenter.loadDataFail(api, -1, params, "网络异常,访问失败");
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as doGetRequestData, but sends the map as a POST form with multipart turned off.
     */
    public <M extends BaseApiResponse> void doPostRequestData(Map<String, String> params, final InterfaceConfig.HttpHelperTag api,
                                                                 Class<M> clazz, final BasePresenter presenter) {
        OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(addCommonParams(params))
                .isMultipart(false)
                .execute(new AppCompatCallback<M>(clazz) {
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        if(null == msg){
                            msg = "";
                        }

                        if(null!=presenter && presenter.isSuccess(response.body(), api, params, msg)){
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }
                    }

                    @Override
                    public void onError(Response<M> response) {
                        super.onError(response);
                        if(null!=presenter && presenter.isViewAttached()){
                            if (null == response.body()){
                                presenter.loadDataFail(api, -2, params, "服务器数据异常");
                            }else {
                                presenter.loadDataFail(api, -1, params, "网络异常,访问失败");
                            }

                        }
                    }
                });
    }

    /**
     * Posts the caller and common parameters plus one file under the field name fileType. Unlike
     * the other two methods, failures carry empty messages. Upload progress goes to
     * onUpdateProgress whenever a presenter is set, without checking that a view is attached.
     */
    public <M extends BaseApiResponse> void doUpdateFileRequestData(Map<String, String> params, String fileType, String filePath,
                                                                       final InterfaceConfig.HttpHelperTag api, Class<M> clazz, final BasePresenter presenter){
        OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(addCommonParams(params))
                .params(fileType,new File(filePath))
                .execute(new AppCompatCallback<M>(clazz) {
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        if(null == msg){
                            msg = "";
                        }
                        if(null!=presenter && presenter.isSuccess(response.body(),api,params,msg)){
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }

                    }

                    @Override
                    public void onError(Response<M> response) {
                        super.onError(response);
                        if(null!=presenter && presenter.isViewAttached()){
                            if (null == response.body()){
                                presenter.loadDataFail(api, -2, params, "");
                            }else {
                                presenter.loadDataFail(api, -1, params, "");
                            }

                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        if (null != presenter) {
                            presenter.onUpdateProgress(api, progress, params);
                        }
                    }
                });
    }


    /**
     * Returns url with the common parameters appended as a query string, starting with '&' if url
     * already has a '?' and with '?' otherwise. Each pair is followed by '&' and the last
     * character is cut, so "a?x=1" becomes "a?x=1&APP_VERSION=...&sign=..." with no trailing '&'.
     * Values are appended unencoded, and an empty or null url gives an empty string.
     */
    public static String addParamsUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(url.contains("?") ? '&' : '?');
        Map<String, String> commonParams = new AppCompatRepository().addCommonParams(null);
        for(String key:commonParams.keySet()){
            urlBuilder.append(key).append("=").append(commonParams.get(key)).append('&');
        }
        return urlBuilder.substring(0, urlBuilder.toString().length() - 1);
    }

    /**
     * Adds the shared fields to params, creating a map when it is null, and returns that same map.
     * An exception while filling it is printed and swallowed, so the map can come back missing
     * later fields, including sign.
     */
    public Map<String, String> addCommonParams(Map<String, String> params) {
        if(params == null){
            params = new HashMap<>();
        }
        try {
            params.put("APP_VERSION", AppUtils.getAppVersionName());
            params.put("APP_GID", DeviceUuidFactory.getInstance().getDeviceUuid());
            // If reading the IMEI throws, a random UUID is used instead, so APP_UID then differs
            // from call to call.
            try {
                params.put("APP_UID", PhoneUtils.getIMEI());
            } catch (Throwable throwable){
                params.put("APP_UID", UUID.randomUUID().toString());
            }
            params.put("APP_PHONE_MODEL", DeviceUtils.getModel());
            params.put("APP_PHONE_SYSTEM",DeviceUtils.getSDKVersionName());
            params.put("APP_PHONE_CHANNEL",getAppChannel());
            params.put("APP_OS_TYPE","android");
            params.put("APP_DEVICE_TYPE","手机");
            params.put("APP_SHUMEI_DEVICE", SmAntiFraud.getDeviceId());
            // The token field is added only while a non-empty token is stored.
            if (UserOperationUtil.whetherLogin()) {
                params.put("APP_USER_TOKEN", UserHelper.sharedInstance().getToken());
            }

            // sign has to be put last: getSign covers every key present at this point, so a field
            // added after it would not be signed.
            params.put("sign", getSign(params));
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return params;
    }

    /**
     * Reads HHZS_CHANNEL from the app meta-data. Falls back to "official"
     * only on NameNotFoundException; a missing key yields null, and other exceptions propagate.
     */
    public static String getAppChannel() {
        String channel = "official";
        try {
            ApplicationInfo appInfo = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("HHZS_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Sorts the keys, joins them as key=value pairs separated by commas and wraps the result
     * between SignApiKey and SignApiSecret. For example, {b=2, a=1} gives the source SignApiKey +
     * "a=1,b=2" + SignApiSecret. The MD5 string of that source is Base64-encoded without line
     * breaks, and a null MD5 result yields an empty sign.
     */
    private String getSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder signBuilder = new StringBuilder();
        for (String key : keys) {
            signBuilder.append(key).append("=")
                    .append(params.get(key))
                    .append(",");
        }
        // subSequence drops the trailing comma. APP_VERSION is always present by the time
        // addCommonParams calls this, so the builder is not empty here.
        String returnSource = SignApiKey + signBuilder.toString().subSequence(0, signBuilder.length() - 1).toString() + SignApiSecret;
        String signStr = MD5Utils.MD5(returnSource);
        if (signStr != null) {
            return Base64.encodeToString(signStr.getBytes(), Base64.NO_WRAP);
        }
        return "";
    }


}
