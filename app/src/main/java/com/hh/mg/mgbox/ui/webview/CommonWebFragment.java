/*
 * Web fragment whose only state is the URL taken from its arguments: onViewCreated passes it
 * through UrlHelper.appendParams and getUrl returns the result, while loadData, setShareUrl and
 * getRecyclerView do no work.
 */
package com.hh.mg.mgbox.ui.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh.data.util.UrlHelper;
import com.hh.mg.mgbox.R;

public class CommonWebFragment extends BaseWebFragment {

    @Override
    public void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_web, container, false);
    }

    @f.b.a.e_2
    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    /**
     * Stays "" when the fragment has no arguments; otherwise it is set in onViewCreated.
     */
    private String url = "";

    /**
     * Also stores appid and resourceId in the arguments, though this class itself reads only url.
     */
    public static CommonWebFragment newInstanceWithAppInfo(String url, String appid, String resourceId) {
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
    public void setShareUrl(String url) {

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Assigned before super.onViewCreated, so getUrl returns the appended URL from the
            // moment that call starts.
            url = UrlHelper.appendParams(getArguments().getString("url"));
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
