/*
 * A single Robolectric test that opens CommonWebActivity on a server page whose URL already has a
 * query. While logged out, the app's parameters must follow an "&", include a sign and leave out
 * the token. A progress value passed to the WebChromeClient must reach the progress bar. A message
 * on the SuperCall JavaScript bridge must start LoginActivity for a result, and once that returns
 * the page reloads with the new token.
 */
package com.talretia.zs.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void aUrlWithAQueryGetsItsParamsAfterAnAmpersandAndTheBridgesLoginReloadsWithTheToken() {
        // Clears any stored user so that the first load is made while logged out.
        UserOperationUtil.clearUserInfo();
        String url = TestApi.server().getRootUrl() + "page/activity?from=banner";
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "活动")).setup().get();
        CommonWebFragment fragment = (CommonWebFragment) web.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        WebView view = (WebView) fragment.webView.getView();
        ShadowWebView page = shadowOf(view);
        String loaded = page.getLastLoadedUrl();
        // The URL already contains "?from=banner", so the app's parameters must be joined with "&"
        // rather than a second "?".
        assertTrue(loaded, loaded.startsWith(url + "&") && loaded.contains("&sign=") && !loaded.contains("APP_USER_TOKEN"));
        // The first and last "?" being at the same index means the loaded URL has exactly one.
        assertEquals(loaded.indexOf('?'), loaded.lastIndexOf('?'));

        // The progress bar follows the page's progress.
        page.getWebChromeClient().onProgressChanged(view, 60);
        // The value 60 is given straight to the chrome client, with no page actually loading.
        TestApi.await(() -> fragment.progressBar.getProgress() == 60);

        ((WebRetSuperCall) page.getJavascriptInterface("SuperCall")).postMessage("{\"action\":200}");
        // After {"action":200} is posted to the SuperCall bridge, the test expects LoginActivity
        // to be started for a result, and it waits because that start may come after the call
        // returns.
        TestApi.await(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logs in before the result comes back, so a token is stored by the time the reload reads
        // it.
        TestApi.login("13800000021");
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        String reloaded = page.getLastLoadedUrl();
        // The reload must keep the page path up to its "?" and carry the token that was just
        // stored.
        assertTrue(reloaded, reloaded.startsWith(url.replace("?from=banner", "?"))
                && reloaded.contains("APP_USER_TOKEN=" + UserOperationUtil.getUserToken()));
    }
}
