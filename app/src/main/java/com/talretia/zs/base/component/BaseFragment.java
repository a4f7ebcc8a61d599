/*
 * Base fragment that inflates the layout id a subclass returns, then passes the created view to
 * initEnv right after onViewCreated's super call. requireView throws IllegalStateException when no
 * view exists. showNotice shows a short toast, and ignores a null message.
 */
package com.talretia.zs.base.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 所有Fragment基类: inflates getLayoutId and hands the view to initEnv once it is created.
 */
public abstract class BaseFragment extends SupportFragment {

    /**
     * 获取布局id
     */
    public abstract int getLayoutId(Bundle savedInstanceState);

    /**
     * 初始化环境，如调用接口
     */
    public abstract void initEnv(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself. Passing the container still gives the root its layout params.
        return inflater.inflate(getLayoutId(savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEnv(view);
    }

    /**
     * The fragment's view, which must exist by now (support 28's Fragment has no requireView).
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        // getView is null before onCreateView returns, and after the view has been destroyed.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * 提示信息
     */
    public void showNotice(String msg) {
        if (msg != null) {
            ToastUtils.showShort(msg);
        }
    }
}
