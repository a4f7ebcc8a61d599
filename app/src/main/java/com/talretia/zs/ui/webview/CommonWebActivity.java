/*
 * Shows a CommonWebFragment for a given URL under a title bar, and is started through one of two
 * static helpers that differ only in task flags. initEnv saves the fragment manager, and
 * onBackPressedSupport later uses it to find the fragment, so the back key walks web history
 * before closing.
 */
package com.talretia.zs.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talretia.data.base.mvp.Presenter;
import com.talretia.zs.R;
import com.talretia.zs.base.component.BaseLoadingActivity;
import com.pro.framework.widget.statusbar.StatusBarCompat;
import com.umeng.socialize.UMShareAPI;

/**
 * webview 页面
 */
public class CommonWebActivity extends BaseLoadingActivity {

    /**
     * Keys for the extras that carry the URL and title from the static helpers to initEnv.
     */
    private static final String WEB_URL = "url";
    private static final String WEB_TITLE = "title";

    protected FragmentManager fragmentManager;

    /**
     * 跳转web界面
     *
     * @param url   需加载的url
     * @param title 需显示的title
     */
    public static void showClass(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        // NEW_TASK with CLEAR_TASK ends every activity in the target task first, so this page
        // becomes its only screen; showClassNoExit keeps them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//是否有历史页
        context.startActivity(intent);
    }

    /**
     * 跳转web界面
     *
     * @param url   需加载的url
     * @param title 需显示的title
     */
    public static void showClassNoExit(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        // NEW_TASK alone lets a non-Activity context start this screen while the existing task
        // stays below it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //启动组件
        context.startActivity(intent);
    }


    @Override
    public void initEnv() {
        //设置白色沉浸式状态栏
        StatusBarCompat.setStatusBarColor(CommonWebActivity.this, ContextCompat.getColor(CommonWebActivity.this, R.color.white));
        TextView tvTitle = findViewById(R.id.txt_common_title);
        //title 返回
        findViewById(R.id.txt_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Kept in a field because onBackPressedSupport looks up the fragment through it.
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent == null) {
            closePage();
            return;
        }
        String url = intent.getStringExtra(WEB_URL);
        String title = intent.getStringExtra(WEB_TITLE);
        tvTitle.setText(title == null ? "" : title);
        loadRootFragment(R.id.flContainer, CommonWebFragment.newInstance(url));
    }

    @Override
    public void onBackPressedSupport() {
        // The cast assumes flContainer holds a CommonWebFragment, the one loaded in initEnv.
        CommonWebFragment commonWebFragment = (CommonWebFragment) fragmentManager.findFragmentById(R.id.flContainer);
        if (commonWebFragment != null && commonWebFragment.webView != null) {
            // 如果不在首页
            if (commonWebFragment.webView != null && commonWebFragment.webView.canGoBack()) {
                commonWebFragment.webView.goBack();
            } else {
                closePage();
            }
        } else {
            // Reached when the fragment or its web view is not there yet, falling back to default
            // back handling.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also handed to UMShareAPI so share flows started from the page receive their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addPresenter(Presenter presenter) {
        super.addPresenter(presenter);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_webview_fragment;
    }
}
