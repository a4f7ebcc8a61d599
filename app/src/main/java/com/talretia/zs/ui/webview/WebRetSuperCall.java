/*
 * Receives JSON messages from page scripts through postMessage and turns each one into a
 * SuperCallBack call chosen by its integer action field. Share, login and h5-share requests are
 * posted to the UI thread through HttpUtils.runOnUiThread. Plugin-list and WeChat requests call
 * the callback directly on the thread that delivered the message. The callback given to the
 * constructor is checked for null at each use, so a null callback makes every message a no-op
 * except page jumps.
 */
package com.talretia.zs.ui.webview;

import android.webkit.JavascriptInterface;

import com.talretia.zs.base.listener.BannerClickImpl;
import com.lzy.okgo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc h5 和应用交互 js调用
 */

public class WebRetSuperCall {
    private static final int SHOW_SHARE_DIALOG = 100;//分享
    private static final int LOGIN_ACTION = 200;//登录
    private static final int SHARE_NEW_ACTION = 300;//某种形式分享
    private static final int GET_PLUG_MD5_LIST = 400;//获取插件MD5列表
    private static final int OPEN_WECHAT = 500;//打开微信
    private static final int JUMP_PAGE = 600;//跳转应用页面


    private SuperCallBack mWebCallback;

    public interface SuperCallBack {
        void login(Object loginInfo);//登录
        void shareComplete();//分享完成
        void showShareDialog(String type);//分享
        void showShareDialog(String shareType, String shareImageUrl, String copyUrl);//分享h5
        void getPlugMd5List(String jsName);//插件
        void GetCid(String token);
        void openWechat();
    }


    public WebRetSuperCall(SuperCallBack webCallback) {
        this.mWebCallback = webCallback;
    }


    /**
     * Called from page script with a JSON string such as
     * {"action":300,"shareType":"x","image_url":"a","copy_url":"b"}, which ends in
     * showShareDialog("x","a","b") on the UI thread. Malformed JSON, a missing action or a missing
     * field for the chosen action throws JSONException, which is printed and drops the message;
     * unknown action values are ignored.
     */
    @JavascriptInterface
    public void postMessage(String postMessage) {
        try {
            JSONObject jsonObject = new JSONObject(postMessage);
            String content;
            int action = jsonObject.getInt("action");
            switch (action) {
                case SHOW_SHARE_DIALOG://分享
                    // Fields are read into final locals before posting because the Runnable runs
                    // later and an anonymous class can only capture final values.
                    final String shareType = jsonObject.getString("shareType");
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebCallback != null) {
                                mWebCallback.showShareDialog(shareType);
                            }
                        }
                    });
                    break;
                case LOGIN_ACTION://登录
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebCallback != null) {
                                mWebCallback.login(null);
                            }
                        }
                    });
                    break;
                case GET_PLUG_MD5_LIST:
                    String jsName = jsonObject.getString("callback");
                    if (mWebCallback != null) {
                        mWebCallback.getPlugMd5List(jsName);
                    }
                    break;
                case SHARE_NEW_ACTION:
                    final String newShareType = jsonObject.getString("shareType");
                    final String shareUrl = jsonObject.getString("image_url");
                    final String copyUrl = jsonObject.getString("copy_url");
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebCallback != null) {
                                mWebCallback.showShareDialog(newShareType,shareUrl,copyUrl);
                            }
                        }
                    });
                    break;
                case OPEN_WECHAT:
                    if (mWebCallback != null) {
                        mWebCallback.openWechat();
                    }
                    break;
                case JUMP_PAGE:
                    // content is passed unchanged to BannerClickImpl without going through
                    // mWebCallback, so this case works even when the callback is null.
                    content = jsonObject.getString("content");
                    BannerClickImpl.INSTANCE.bannerJump(content);

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


}
