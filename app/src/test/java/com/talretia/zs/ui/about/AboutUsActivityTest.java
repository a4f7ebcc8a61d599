/*
 * Checks the about screen's version label and its contact entry. With no matching app installed,
 * the click should produce a toast. After a launcher activity for that package is registered in
 * the shadow package manager, the same click should start that activity.
 */
package com.talretia.zs.ui.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.TextView;

import com.talretia.zs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndOpensQqOrSaysItIsNotInstalled() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());

        about.findViewById(R.id.tvContactWayQQ).performClick();
        // The toast is polled for, with the looper running, instead of being read straight after
        // the click.
        com.talretia.zs.TestApi.await(() -> "未安装QQ".equals(com.talretia.zs.TestApi.toast()));

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and an ACTION_MAIN/CATEGORY_LAUNCHER filter are registered, so a
        // launcher lookup for the package can resolve to it.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(qq, launcher);
        about.findViewById(R.id.tvContactWayQQ).performClick();
        assertEquals(qq, shadowOf(about).getNextStartedActivity().getComponent());
    }
}
