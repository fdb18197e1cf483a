/*
 * Sets up the SDK once per process. The manager gets the application context before init(), the
 * version log, loadConfig() and checkStatus() run. SpHelper is set up last, so SpHelper.instance
 * stays null until the very end of onCreate.
 */
package com.torsatro.qcfx.sdk.app;

import android.app.Application;
import android.util.Log;

import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.sdk.util.SpHelper;

public class QCFXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 保存应用上下文
        FloatingWindowManager.getInstance().context = this;

        // Runs after the context field is assigned, so init() already has the application context.
        FloatingWindowManager.getInstance().init();

        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.0.3_20231212");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");

        FloatingWindowManager.getInstance().loadConfig(this);

        FloatingWindowManager.getInstance().checkStatus();

        // 初始化SP帮助类
        SpHelper.init(this);
    }

}
