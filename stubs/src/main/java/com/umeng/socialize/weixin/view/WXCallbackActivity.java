// Stand-in for Umeng share's WeChat callback activity (com.umeng.socialize.weixin.view), written from the app's
// calls. No WeChat SDK here: shares go through the system chooser, so nothing comes back to this screen and it
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
