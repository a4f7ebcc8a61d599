/*
 * Shows a web page in a fragment built on BaseWebFragment, using the fragment_common_web layout.
 * The address comes in through the arguments bundle, is passed through
 * AppCompatRepository.addParamsUrl when the view is created, and is handed out through getUrl.
 */
package com.talretia.zs.ui.webview;

import android.os.Bundle;
import android.view.View;

import com.talretia.data.repository.AppCompatRepository;
import com.talretia.zs.R;

public class CommonWebFragment extends BaseWebFragment {
    private String url = "";

    /**
     * Puts url, appid and resourceId into the arguments bundle; only the url key is read back in
     * this class.
     */
    public static CommonWebFragment newInstance(String url,String appid,String resourceId) {
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("appid", appid);
        bundle.putString("resourceId", resourceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CommonWebFragment newInstance(String url) {
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Rewrites url before calling super, so a getUrl call made during the base onViewCreated
        // already returns the rewritten address; with no arguments url stays the empty string.
        if (getArguments() != null) {
            url = AppCompatRepository.addParamsUrl(getArguments().getString("url"));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_common_web;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String getUrl() {
        return url;
    }

}
