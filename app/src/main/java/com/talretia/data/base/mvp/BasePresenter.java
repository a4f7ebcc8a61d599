/*
 * Base for MVP presenters: holds one view and turns request outcomes into a success callback or a
 * failure message shown on that view. The public isSuccess reports failures itself through
 * loadDataFail, so callers only need to act when it returns true. loadDataFail routes by code: -1
 * and -2 get fixed texts, and 21010 also clears user data and launches the offline action.
 */
package com.talretia.data.base.mvp;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.talretia.data.Constant;
import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.repository.InterfaceConfig;
import com.talretia.data.repository.UserOperationUtil;
import com.lzy.okgo.model.Progress;

import java.util.Map;

public abstract class BasePresenter<T extends BaseView> implements Presenter<T> {
    /**
     * Presenter 持有 view对象，主要用于Presenter不直接操作ui
     */
    private T mMvpView;

    public BasePresenter() {
    }

    public BasePresenter(T view) {
        // Attaching here means a subclass built with a view needs no separate attachView call.
        attachView(view);
    }

    @Override
    public void attachView(T mvpView) {
        this.mMvpView = mvpView;
    }

    @Override
    public void detachView() {

    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    public boolean isSuccess(BaseApiResponse response, InterfaceConfig.HttpHelperTag tag, Map<String, String> rqParams, String requestErrorMsg) {
        // A null response counts as a failed request and is reported as code -2, using the
        // caller's message or the default text when that message is empty.
        if (null != response) {//接口请求成功
            if (response.getCode() != 200) {//接口业务操作失败
                loadDataFail(tag, response.getCode(), rqParams, response.getMsg());
            }
        } else {//接口请求失败
            loadDataFail(tag, -2, rqParams, requestErrorMsg.isEmpty() ? "数据异常" : requestErrorMsg);
        }

        // True only for a non-null response with code 200; for example, code 500 calls
        // loadDataFail with the server msg and returns false.
        return isSuccess(response);
    }

    private boolean isSuccess(BaseApiResponse response) {
        return response != null && response.getCode() == 200;
    }

    public abstract void onLoadDataSuccess(InterfaceConfig.HttpHelperTag tag, BaseApiResponse response);

    public void onUpdateProgress(InterfaceConfig.HttpHelperTag tag, Progress progress, Map<String, String> rqParams) {

    }

    /**
     * The default three-argument form drops rqParams and forwards to the abstract two-argument
     * onLoadDataSuccess.
     */
    public void onLoadDataSuccess(InterfaceConfig.HttpHelperTag tag, BaseApiResponse response, Map<String, String> rqParams) {
        onLoadDataSuccess(tag, response);
    }

    public void loadDataFail(InterfaceConfig.HttpHelperTag tag, int code, Map<String, String> rqParams, String msg) {
        if (code == -1) {
            loadDataFail("网络不给力，请稍后再试");
        } else if (code == -2) {
            loadDataFail(TextUtils.isEmpty(msg) ? "数据异常" : msg);
        } else if (code == 21010) {
            UserOperationUtil.clearUserInfo();
            Intent intent = new Intent();
            intent.setAction("com.talretia.zs.action.offline");
            intent.putExtra(Constant.OFF_LINE, Constant.OFF_LINE_VALUE);
            ActivityUtils.startActivity(intent);
            loadDataFail(TextUtils.isEmpty(msg) ? "数据异常" : msg);
        } else {
            loadDataFail(TextUtils.isEmpty(msg) ? "数据异常" : msg);
        }
    }

    public void loadDataFail(String msg) {
        // Messages are dropped while no view is attached, and an empty message becomes the default
        // text.
        if (isViewAttached()) {
            msg = TextUtils.isEmpty(msg) ? "数据异常" : msg;
            mMvpView.loadDataFail(msg, null);
        }
    }
}
