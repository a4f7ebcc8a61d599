/*
 * Loads system/config through PluginsPresenter with a minimal PluginView and checks that
 * ShareActivity shows the config's share texts. loadConfig is public and static so other tests
 * (MainTest, WithdrawTest) can load the config before using screens that read it. It blocks until
 * configSuccess has run and ConfigUtils holds a config.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.talretia.data.model.common.ConfigBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.presenter.PluginsPresenter;
import com.talretia.zs.ui.app.view.PluginView;
import com.talretia.zs.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Fetches system/config through the app's PluginsPresenter, as the launch does; returns the config that
     * ConfigUtils held when configSuccess was called.
     */
    public static ConfigBean loadConfig() {
        TestApi.server();
        // The one-element arrays let the anonymous callbacks pass results out, since captured
        // locals must be effectively final.
        ConfigBean[] seen = new ConfigBean[1];
        boolean[] done = new boolean[1];
        new PluginsPresenter(new PluginView() {
            @Override
            public Context providerContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void configSuccess() {
                // The config is read inside the callback, so a non-null result shows it was stored
                // before configSuccess was called.
                seen[0] = ConfigUtils.INSTANCE.getConfig();
                done[0] = true;
            }

            @Override
            public void loadDataFail(String errorInfo, Object obj) {
                // Any load failure fails the calling test at once with the server's error text.
                throw new AssertionError(errorInfo);
            }
        }).initConfig();
        // Waits on the flag and on ConfigUtils still holding a config, so the caller can use
        // either.
        TestApi.await(() -> done[0] && ConfigUtils.INSTANCE.getConfig() != null);
        return seen[0];
    }

    @Test
    public void showsTheConfigsShareTexts() {
        // ShareActivity takes its texts from the loaded config, so the config must be fetched
        // before the activity is built.
        loadConfig();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("让游戏更简单", ((TextView) share.findViewById(R.id.mTextDesc)).getText().toString());
        assertEquals("扫码下载游戏盒子", ((TextView) share.findViewById(R.id.mTextWeb)).getText().toString());
    }
}
