/*
 * Calls lazyLoad() at most once per instance: the first time the activity has been created
 * (prepared) and the fragment is visible to the user. Whichever of onActivityCreated and
 * setUserVisibleHint first sees both conditions triggers the call. After that, loaded stays true
 * and blocks any repeat.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.mvp.MvpModel;

/**
 * 懒加载fragment，首次进入fragment时加载数据
 */
public abstract class BaseLazyFragment<M extends MvpModel, V extends FloatingView,
        T extends FloatingPresenter<M, V>> extends BaseFragment<M, V, T> {

    /**
     * Stays false until onActivityCreated, so visibility hints that arrive earlier only record the
     * hint.
     */
    public boolean prepared;
    public boolean loaded;

    /**
     * 初始化数据
     */
    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        if (getUserVisibleHint() && prepared && !loaded){
            lazyLoad();
            loaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && prepared && !loaded) {
            lazyLoad();
            loaded = true;
        }
    }
}
