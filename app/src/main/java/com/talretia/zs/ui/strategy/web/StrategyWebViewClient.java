/*
 * After a page finishes loading, injects JavaScript that pads the page bottom, calls the page's
 * clearEmpty function, and routes image taps to a Java object exposed as imageListener.
 */
package com.talretia.zs.ui.strategy.web;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StrategyWebViewClient extends WebViewClient {
	@Override
	public void onPageFinished(WebView view, String url) {
		view.loadUrl("" +
				"javascript:document.body.style.paddingBottom=\"100px\"; " +
				"void 0");
		view.loadUrl("javascript:clearEmpty()");

		//图片点击事件增加
		addImageClickListener(view);
		//页面显示成功,需要在这里进行相关界面的隐藏之类的操作
		super.onPageFinished(view, url);
	}

	private void addImageClickListener(WebView view) {
		view.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++) "
				+ "{"
				+ "objs[i].onclick=function(){"
				+ "          window.imageListener.imageClick(this.src); "
				+ " }"
				+ "}"
				+ "})()");

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true with no load of its own means the WebView follows no link tapped in the
		// page.
		return true;
	}
}
