/*
 * Opens MainActivity's activity tab after ShareActivityTest.loadConfig has run, and waits for
 * ActiviFragment's web view to load the menu page from the test server. It then calls the page's
 * SuperCall bridge directly. The answer is expected as a javascript: URL naming the callback.
 */
package com.talretia.zs.ui.activi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.app.ShareActivityTest;
import com.talretia.zs.ui.webview.WebRetSuperCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActiviFragmentTest {

    @Test
    public void theActivityTabLoadsTheMenuUrlAndAnswersThePagesMd5ListCall() {
        ShareActivityTest.loadConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMainActivi).performClick();
        ActiviFragment tab = TestApi.fragment(main, ActiviFragment.class);
        // The fragment's webView field is filled later, so it is polled before getView is used.
        TestApi.await(() -> tab.webView != null);
        ShadowWebView page = shadowOf((WebView) tab.webView.getView());
        // The trailing "?" makes the prefix check require a query string after the menu path.
        String menu = TestApi.server().getRootUrl() + "page/activity?";
        TestApi.await(() -> page.getLastLoadedUrl() != null);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(menu));

        ((WebRetSuperCall) page.getJavascriptInterface("SuperCall")).postMessage("{\"action\":400,\"callback\":\"md5List\"}");
        TestApi.await(() -> page.getLastLoadedUrl().startsWith("javascript:md5List('"));
    }
}
