/*
 * Template activity whose onCreate fixes the setup order for subclasses. The content view comes
 * from getLayoutId(), then handleIntent() gets the launch intent, then initView(), initData() and
 * initListener() run. The layout is therefore inflated before any of these hooks is called.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * 获取布局资源ID
     */
    public abstract int getLayoutId();

    /**
     * 处理传入的Intent
     */
    public abstract void handleIntent(Intent intent);

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Intent intent = getIntent();
        // handleIntent() is skipped when there is no launch intent, so subclasses never receive
        // null here.
        if (intent != null){
            handleIntent(intent);
        }

        initView();
        initData();
        initListener();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
