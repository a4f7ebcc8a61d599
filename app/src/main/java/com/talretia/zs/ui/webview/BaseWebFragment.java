/*
 * Hosts a web page in an X5WebView that is built in code inside flWebViewContent. It loads the URL
 * a subclass gives through getUrl and hands page titles back through setTitle. The fragment
 * implements WebRetSuperCall.SuperCallBack and passes itself to the WebRetSuperCall object
 * registered for page JavaScript as SuperCall. The overridden callbacks below handle the share
 * dialog, login, the cid reply and opening another app. Links whose scheme is not http or ftp go
 * to an installed app when one can view them. cleanWebView tears down the web view, progress
 * helper and share dialog before each rebuild and on destroy.
 */
package com.talretia.zs.ui.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ObjectUtils;
import com.talretia.data.repository.AppCompatRepository;
import com.talretia.zs.R;
import com.talretia.zs.base.component.BaseFragment;
import com.talretia.zs.data.DataClient;
import com.talretia.zs.ui.activi.ActiviFragment;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.utils.ApkUtils;
import com.talretia.zs.utils.ShareUtil;
import com.talretia.zs.widget.dialog.ShareBottomDialog;
import com.pro.framework.util.VerificationUtils;
import com.pro.framework.widget.progress.SlowlyProgressBar;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * webview 页面
 */
public abstract class BaseWebFragment extends BaseFragment implements WebRetSuperCall.SuperCallBack {

    /**
     * Request code for the login screen. onActivityResult reloads the page only for this code
     * together with RESULT_OK.
     */
    private final int LOGIN_REQUEST_CODE = 101;
    public FrameLayout flWebViewContent;
    public X5WebView webView;
    public ProgressBar progressBar;
    private SlowlyProgressBar mSlowlyProgressBar;
    /**
     * Static, so it is shared by every instance of every subclass. It is set when a share dialog
     * is requested and cleared by shareComplete once a finished share has been handled.
     */
    private static boolean showShareDialog;//是否显示分享框
    /**
     * Created on the first share request and reused after that. cleanWebView dismisses it and
     * drops it.
     */
    ShareBottomDialog shareDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initEnv(View view) {
        flWebViewContent = view.findViewById(R.id.flWebViewContent);
        progressBar = view.findViewById(R.id.progressBar);
        // The container must be found first, because initWebView adds the new web view to it.
        initWebView();
    }

    public void initWebView() {
        // Destroys any earlier web view first, so calling initWebView again replaces the page
        // instead of stacking a second view in the container.
        cleanWebView();
        mSlowlyProgressBar = new SlowlyProgressBar(progressBar);
        // Built in code with no attributes. Its constructor also turns on JavaScript and DOM
        // storage.
        webView = new X5WebView(getActivity(), null);
        flWebViewContent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        String url = getUrl();
        // With a null or empty URL the view stays in the container but gets no clients, no
        // JavaScript bridge and no load. By default urlIsNull only shows a notice.
        if (ObjectUtils.isEmpty(url)) {
            urlIsNull();
            return;
        }
        webView.loadUrl(url);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //先在这里判断url是否要跳第三方
                boolean existApp = openApp(url);
                // The null check covers a callback that arrives after cleanWebView has cleared the
                // field.
                if (webView != null && !existApp) {
                    webView.loadUrl(url);
                }
                // True means an app was started for the link. False means the link was already
                // loaded into this view just above.
                return existApp;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mSlowlyProgressBar != null) {
                    // Restarts the progress animation for every page load the view reports.
                    mSlowlyProgressBar.onProgressStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // On a load error the bar is hidden outright instead of being left at its last
                // progress.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);

        //绑定接口
        webView.addJavascriptInterface(new WebRetSuperCall(this), "SuperCall");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (progressBar != null) {
                    // Fades the bar as the page loads. At 30 percent the alpha is (100 - 30) / 100
                    // = 0.7, and at 100 percent it is 0, so a finished page hides the bar without
                    // changing its visibility.
                    progressBar.setAlpha((100 - newProgress) / 100f);
                }
                if (mSlowlyProgressBar != null) {
                    mSlowlyProgressBar.onProgressChange(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Every received title is passed to the subclass, so the shown title follows
                // navigation inside the view.
                setTitle(title);
            }


        });
    }

    /**
     * Subclasses supply the page to open. A null or empty value takes the urlIsNull path.
     */
    public abstract String getUrl();

    public abstract void setTitle(String title);
    /**
     * Overridable. The default only shows a notice and leaves the container blank.
     */
    public void urlIsNull() {
        showNotice("请输入正确的URL");
    }

    //检查是否需要通过第三方app打开此链接
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Links starting with http or ftp stay in the view. Any other link, such as a custom
            // scheme, becomes an ACTION_VIEW intent. That intent is started only when some
            // activity can handle it. A parse or start exception is swallowed and counts as not
            // opened.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isInstall(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    //判断{@param intent } 对应的app是否安装
    private boolean isInstall(Intent intent) {
        PackageManager packageManager = _mActivity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that declare the default category,
        // which are the ones startActivity can reach with this implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Forwards the fragment's resume and pause to the web view. The field is null once
            // cleanWebView has run.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view, the progress helper and the share dialog when the fragment is
        // destroyed.
        cleanWebView();
    }

    public void cleanWebView() {
        if (webView != null) {
            webView.clearCache(true);
            // Both branches detach the view from the container and destroy it. On Lollipop and
            // later it is removed before destroy; on older versions it is removed after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (flWebViewContent != null) {
                    flWebViewContent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();

            } else {
                webView.removeAllViews();
                webView.destroy();
                if (flWebViewContent != null) {
                    flWebViewContent.removeView(webView);
                }
            }
            // The null checks in the client callbacks and lifecycle methods depend on this field
            // being cleared.
            webView = null;
        }
        if (mSlowlyProgressBar != null) {
            mSlowlyProgressBar.destroy();
            mSlowlyProgressBar = null;
        }
        if (shareDialog != null){
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 获取Cid
     *
     * @param cid 用户cid
     */
    @Override
    public void GetCid(String cid) {
        // Answers the page by running its CallbackSuperCall_GetCid function, with the cid as a
        // double-quoted string argument.
        String result = "javascript:CallbackSuperCall_GetCid(\"" + cid + "\")";
        if (webView != null) {
            webView.loadUrl(result);
        }
    }

    /**
     * 分享弹框
     *
     * @param shareType 分享类型
     * @param shareUrl  h5分享url
     * @param copyUrl   复制url
     */
    @Override
    public void showShareDialog(String shareType, String shareUrl, String copyUrl) {
        // Only the ActiviFragment subclass posts this event, and it does so before the double-tap
        // check.
        if (this instanceof ActiviFragment) {
            DataClient.INSTANCE.postEvent("O_id1_2");
        }
        // The flag is set before the double-tap check, so even an ignored tap marks a share as
        // pending for shareComplete.
        showShareDialog = true;
        if (VerificationUtils.isFastDoubleClick()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareBottomDialog();
        }
        // The fragment manager is taken from the current host activity on each show, so a reused
        // dialog always gets a current one.
        shareDialog.setFragmentManagers(_mActivity.getSupportFragmentManager());
        shareDialog.setShareType(shareType);
        shareDialog.setShareUrl(shareUrl);
        shareDialog.setCopyUrl(copyUrl);
        shareDialog.showDialog();
    }

    /**
     * 分享弹框
     *
     * @param shareType 分享类型
     */
    @Override
    public void showShareDialog(String shareType) {
        // Same flow as the three-argument form. On a reused dialog, the share and copy URLs from
        // an earlier call stay as they were.
        if (this instanceof ActiviFragment) {
            DataClient.INSTANCE.postEvent("O_id1_2");
        }
        showShareDialog = true;
        if (VerificationUtils.isFastDoubleClick()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareBottomDialog();
        }
        shareDialog.setFragmentManagers(_mActivity.getSupportFragmentManager());
        shareDialog.setShareType(shareType);
        shareDialog.showDialog();
    }

    @Override
    public void getPlugMd5List(String plugMd5List) {

    }

    /**
     * 分享完成后调用
     * <p>
     */
    @Override
    public void shareComplete() {
        // Runs only when this screen asked for a share and ShareUtil recorded a successful one.
        // Both flags are static, and only the local one is cleared here.
        if (showShareDialog && ShareUtil.shareComplete) {
            // After 500 ms the dialog is dismissed and the page's shareComplete function is
            // called, but only if the view still exists. The Handler posts to the looper of the
            // thread that called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    if (webView != null) {
                        webView.loadUrl("javascript:shareComplete()");
                    }
                }
            }, 500);
            // Cleared at once rather than in the delayed task, so a second call within the delay
            // does nothing.
            showShareDialog = false;
        }
    }

    /**
     * 唤起登录界面
     * <p>
     */
    @Override
    public void login(Object object) {
        // The argument is not read. Any request from the page opens the login screen, and its
        // result comes back to onActivityResult.
        startActivityForResult(new Intent(_mActivity, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    /**
     * 跳转至微信
     */
    @Override
    public void openWechat() {
        // Starts the package's launcher activity in a new task only when ApkUtils reports it
        // available. Otherwise nothing happens.
        if (ApkUtils.isAvailable(_mActivity, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result reloads the page. Cancelled or other results leave it as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    String url = webView.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    String pageUrl = url;

                    // The old query string is cut off before addParamsUrl runs, so the reload
                    // carries only what that call appends. For example, .../page?a=1 becomes
                    // .../page first.
                    if (url.contains("?")) {
                        pageUrl = url.substring(0, url.indexOf('?'));
                    }
                    pageUrl = AppCompatRepository.addParamsUrl(pageUrl);
                    webView.loadUrl(pageUrl);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Checking on every return to visibility catches a share that finished while another
        // screen or app was in front.
        shareComplete();
    }
}
