/*
 * Hosts a CommonWebFragment for a given URL under a toolbar whose title comes from the launching
 * Intent. Callers use start or startNewTask to put the URL and title into extras. onCreate
 * inflates the layout, finds the title view and back button, and then loadIntentData reads the
 * extras and loads the fragment into flContainer. Back presses step through the fragment's WebView
 * history before the page closes, and activity results are forwarded to UMShareAPI.
 */
package com.hh.mg.mgbox.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hh.mg.mgbox.R;
import com.hh.mg.mgbox.base.BaseLoadActivity;
import com.pro.framework.widget.statusbar.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;

public class CommonWebActivity extends BaseLoadActivity {
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";

    protected FragmentManager fragmentManager;
    private TextView titleView;

    /**
     * Combining NEW_TASK with CLEAR_TASK clears the existing task first, so this page becomes its
     * only activity; startNewTask keeps whatever is already on the back stack.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Relies on titleView already being set, so it must run after onCreate has called
     * findViewById. A missing Intent closes the page; a null title is shown as empty, while the
     * URL is passed to the fragment as given.
     */
    public void loadIntentData() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent == null) {
            closePage();
            return;
        }
        String url = intent.getStringExtra(URL_KEY);
        String title = intent.getStringExtra(TITLE_KEY);
        title = title == null ? "" : title;
        titleView.setText(title);
        loadFragment(R.id.flContainer, CommonWebFragment.newInstance(url));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @f.b.a.e_2 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI so the share SDK receives results for screens
        // it launched from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@f.b.a.e_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_fragment);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white));
        // Must be looked up before loadIntentData runs, because that method writes the title into
        // this view.
        titleView = findViewById(R.id.mTextToolbarTitle);
        findViewById(R.id.mLayoutToolbarBack).setOnClickListener(v -> onBack());
        loadIntentData();
    }

    @f.b.a.e_2
    @Override
    public RecyclerView provideRecyclerView() {
        return null;
    }

    @Override
    public void loadPageData() {

    }

    @Override
    public void onBack() {
        // Back first steps through the WebView's own history, and only when it has none does the
        // page close; without a fragment or WebView, the default back handling runs instead.
        BaseWebFragment baseWebFragment = (CommonWebFragment) fragmentManager.findFragmentById(R.id.flContainer);
        if (baseWebFragment != null) {
            if (baseWebFragment.webView != null) {
                if (baseWebFragment.webView.canGoBack()) {
                    baseWebFragment.webView.goBack();
                } else {
                    closePage();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
