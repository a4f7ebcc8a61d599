package com.talretia.zs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.talretia.data.repository.http.EnvironmentConfig;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.widget.dialog.PortListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPortTest {

    @Test
    public void aLongPressOnTheToolbarListsTheRootsAndAStoredRootIsTheOneTheNextStartUses() {
        TestApi.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mLayoutToolbar).performLongClick();
        TestApi.await(() -> TestApi.fragment(main, PortListDialog.class) != null
                && TestApi.fragment(main, PortListDialog.class).getView() != null);
        Fragment dialog = TestApi.fragment(main, PortListDialog.class);
        assertTrue(TestApi.texts(dialog.getView()).containsAll(java.util.Arrays.asList("正式环境", "测试环境")));

        // A row tap stores the root, then ends the process (the URLs are read once per process): store it the
        // way the tap does and see it is the root the next start reads.
        try {
            EnvironmentConfig.getInstance().setHttpRootUrl(1);
            assertEquals(EnvironmentConfig.ROOT_LIST[1].getUrl(), EnvironmentConfig.getInstance().getHttpRootUrl());
        } finally {
            EnvironmentConfig.getInstance().setHttpRootUrl(0);
        }
    }
}
