/*
 * Base fragment that hosts an X5 web view for a page whose address each subclass gives through
 * getUrl. onViewCreated finds the container and progress bar, then initWebView builds the view,
 * loads the url and installs the view client, the chrome client and a JavaScript bridge named
 * "SuperCall". The bridge's callbacks land in this class to ask for login, show the share dialog
 * or hand a cid back to the page. A login asked for by the page opens LoginActivity for a result,
 * and on success the current page reloads with its query built again. pause, resume and destroy
 * are passed on to the view, and onDestroy also releases the progress helper and the dialog.
 */
package com.hh.mg.mgbox.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.D;
import com.hh.data.util.UrlHelper;
import com.hh.mg.mgbox.R;
import com.hh.mg.mgbox.base.BaseLoadFragment;
import com.hh.mg.mgbox.ui.user.LoginActivity;
import com.hh.mg.mgbox.widget.dialog.ShareBottomDialog;
import com.pro.framework.util.DoubleClickUtil;
import com.pro.framework.web.progress.WebProgressHelper;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public abstract class BaseWebFragment extends BaseLoadFragment implements SuperCallJsInterface.Callback {
    ProgressBar progressBar;

    /**
     * Request code for the login screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private final int requestCode = 101;

    @Override
    public void requireLogin(Object url) {
        // The url argument is not used; after a successful login the page that is showing then is
        // reloaded instead.
        startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    //设置分享url
    public abstract void setShareUrl(String url);

    public abstract String getUrl();

    @Override
    public void shareContent(final String url, final String imgUrl, final String type) {
        // A fast repeat click returns before the dialog is touched, so nothing is updated or
        // shown.
        if (DoubleClickUtil.isFastClick()) {
            return;
        }
        // One dialog is created lazily and kept; its fields are set again on each call before it
        // is shown.
        if (shareDialog == null) {
            shareDialog = new ShareBottomDialog();
        }
        shareDialog.setFragmentManager(activity.getSupportFragmentManager());

        shareDialog.setUrl(url);
        shareDialog.setImageUrl(imgUrl);
        shareDialog.setType(type);
        shareDialog.showDialog();
    }

    //将cid发送给JS页面侧
    @Override
    public void sendCidToPage(String cid) {
        // Runs as a javascript: url, so the page must define a global CallbackSuperCall_GetCid;
        // the cid goes inside double quotes as a string argument.
        String url = "javascript:CallbackSuperCall_GetCid(" + "\"" + cid + "\"" + ")";
        if (webView != null) {
            webView.loadUrl(url);
        }

    }

    @Override
    public void shareLink(final String url) {
        if (DoubleClickUtil.isFastClick()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareBottomDialog();
        }
        shareDialog.setFragmentManager(activity.getSupportFragmentManager());
        shareDialog.setUrl(url);
        shareDialog.showDialog();
    }

    public X5WebView webView;
    WebProgressHelper progressHelper;

    public FrameLayout contentLayout;

    ShareBottomDialog shareDialog;


    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = new X5WebView(getActivity(), null);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        String url = getUrl();
        // When this check on the url succeeds, a notice is shown and the added view stays blank,
        // with no client, JavaScript or bridge set.
        if (D.b(url)) {
            showNotice("请输入正确的URL");
            return;
        }
        webView.loadUrl(url);

        //滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new CustomWebViewClient(this));//设置webview的客户端
        //在java中设置js可用
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script sees this object as SuperCall; it is given this fragment as its Callback, so
        // the page's calls reach the Callback methods here.
        webView.addJavascriptInterface(new SuperCallJsInterface(this), "SuperCall");

        //设置web浏览器
        webView.setWebChromeClient(new CustomWebChromeClient(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String url = webView.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // drop the old query before the parameters are built again
            int i = url.indexOf('?');
            if (i >= 0) {
                url = url.substring(0, i);
            }
            String newUrl = UrlHelper.appendParams(url);
            webView.loadUrl(newUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            // Both branches detach and destroy the view; only the order of removeView and destroy
            // depends on the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (contentLayout != null) {
                    contentLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (contentLayout != null) {
                    contentLayout.removeView(webView);
                }
            }
            // Once the field is null, onPause, onResume and sendCidToPage skip the view.
            webView = null;
        }
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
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
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold flWebViewContent and progressBar, and contentLayout has to be set
        // before initWebView adds the view to it.
        contentLayout = view.findViewById(R.id.flWebViewContent);
        progressBar = view.findViewById(R.id.progressBar);
        progressHelper = new WebProgressHelper(progressBar);
        initWebView();
    }

    // opens non-web schemes with an installed app that can handle them
    private boolean openOtherScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            // The "http" prefix already covers "https"; web and ftp urls give false, and true
            // means an activity was started for another scheme.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false;
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (canHandleIntent(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, from parsing the url or from starting the activity, gives false.
            return false;
        }

        return false;
    }

    private boolean canHandleIntent(Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that take CATEGORY_DEFAULT, which an implicit
        // startActivity needs.
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.size() > 0;
    }
}
