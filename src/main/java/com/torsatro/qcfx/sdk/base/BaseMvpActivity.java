/*
 * Activity base that creates its presenter and attaches getView() to it before
 * BaseActivity.onCreate runs the layout and init hooks. Because of this order, handleIntent() and
 * initView() can already use the presenter. Loading calls go to the shared DialogHelper, and
 * onDestroy clears the presenter's view link.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.floating.loading.DialogHelper;
import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.mvp.MvpModel;

/**
 * 带MVP-P的activity
 */
public abstract class BaseMvpActivity<M extends MvpModel, V extends FloatingView,
        T extends FloatingPresenter<M, V>> extends BaseActivity implements FloatingView {

    public T presenter; // 持有presenter对象


    /**
     * 创建自定义的presenter
     */
    public abstract T createPresenter();

    /**
     * 获取自身view
     */
    public abstract V getView();

    @Override
    public void showLoading() {
        DialogHelper.helper.show();
    }

    @Override
    public void hideLoading() {
        DialogHelper.helper.hide(this.getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            // getView() is called before setContentView, so no layout views exist yet at this
            // point.
            presenter.view = getView();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.view = null;
    }
}
