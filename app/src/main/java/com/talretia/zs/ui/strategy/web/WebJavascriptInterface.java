package com.talretia.zs.ui.strategy.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.scrat.app.selectorlibrary.ImageSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reached by the article page as window.imageListener: a tap on an image opens the article's
 * images in the previewer at the tapped one.
 */
public class WebJavascriptInterface {
	private final List<String> images = new ArrayList<>();

	public WebJavascriptInterface(String html) {
		Matcher matcher = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
		while (matcher.find()) {
			images.add(matcher.group(1));
		}
	}

	@JavascriptInterface
	public void imageClick(final String src) {
		final Activity activity = ActivityUtils.getTopActivity();
		if (activity == null) return;
		final int index = images.indexOf(src);
		// A src the page resolved differently from the HTML is shown on its own.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageSelector.preview(activity, index < 0 ? Collections.singletonList(src) : images, Math.max(index, 0));
			}
		});
	}
}
