/*
 * Base MVP fragment whose lifecycle hooks fix the order of subclass setup. onAttach keeps the host
 * when it is a BaseActivity, and onCreateView inflates getLayoutId() once and reuses it.
 * onViewCreated creates and wires the presenter, then runs initView() and initData().
 * onActivityCreated then runs initEvent(), and onDestroy clears the presenter's view link.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.floating.loading.DialogHelper;
import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.mvp.MvpModel;

/**
 * fragment基类
 */
public abstract class BaseFragment<M extends MvpModel, V extends FloatingView, T extends FloatingPresenter<M, V>> extends Fragment
        implements FloatingView {

    public T presenter; // 持有presenter对象
    public View rootView;
    /**
     * Set only when the host activity is a BaseActivity; otherwise it stays null.
     */
    public BaseActivity activity; // 持有Activity对象


    /**
     * 创建自定义的presenter
     */
    public abstract T createPresenter();

    /**
     * 获取自身view
     */
    public abstract V getMvpView();

    /**
     * 全局加载动画
     */
    @Override
    public void showLoading() {
        DialogHelper.helper.show();
    }

    /**
     * 隐藏全局加载动画
     */
    @Override
    public void hideLoading() {
        DialogHelper.helper.hide(activity.getFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.view = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = getMvpView();
        }

        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();
    /**
     * 设置布局资源id
     */
    public abstract int getLayoutId();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //初始化持有的activity对象
        if (context instanceof BaseActivity){
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView. When the view is created again, for example on return
        // from the back stack, the same inflated tree is returned instead of being inflated anew.
        if (rootView == null){
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // resolved against a container.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        // A reused view may still hang on its previous container. It is detached first because a
        // view that has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
