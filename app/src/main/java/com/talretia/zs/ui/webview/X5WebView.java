/*
 * A web view that turns on JavaScript and DOM storage as it is built, so every page it loads gets
 * both without further setup.
 */
package com.talretia.zs.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用内网页使用的 X5 WebView：开启网页需要的 JavaScript 与 DOM storage
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
