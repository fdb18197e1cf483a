/*
 * Application class that sets up the process's shared services before any activity runs.
 * attachBaseContext initialises the config, the global broadcast receiver and the exception
 * collector from the base context, then installs MultiDex. onCreate gets the adapter factory and
 * lets its activity adapter and the plugins react to application creation. It then loads an
 * optional native library and finally starts the network connection.
 */
package com.fenratra;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.fenratra.apiadapter.IAdapterFactory;
import com.fenratra.apiadapter.xiaomi.ChannelApplication;
import com.fenratra.ex.ExCollector;
import com.fenratra.net.Connect;
import com.fenratra.plugin.PluginManager;
import com.fenratra.plugin.PluginNode;
import com.fenratra.plugin.PluginStatus;
import com.fenratra.utility.AppConfig;
import com.fenratra.utility.AdapterFactoryProvider;

import java.io.File;
import java.util.List;

public class GameApplication extends ChannelApplication {

    /**
     * Set in onCreate and kept for the application's lifetime.
     */
    private IAdapterFactory adapterFactory = null;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        // These three run before super.attachBaseContext, so they receive the raw base context
        // rather than the attached application.
        AppConfig.getInstance().init(base);
        Sdk.getInstance().registerGlobalReceiver(base);        //注册全局广播监听
        ExCollector.init(base);
        super.attachBaseContext(base);
        // MultiDex.install needs the base context already attached, so it follows super; a failure
        // is only logged and start-up continues.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseLib", "QuickSdkApplication attachBaseContext");
        }
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");
        adapterFactory = AdapterFactoryProvider.getFactory();
        adapterFactory.adtActivity().onApplicationInit(this);
        // init must come before dispatch so the plugins exist when ONAPPLICATION_ONCREATE is sent;
        // this and the adapter's onApplicationInit both run before ChannelApplication's own
        // onCreate in super.onCreate.
        PluginManager.getInstance().init(this);
        PluginManager.getInstance().dispatch(PluginNode.ONAPPLICATION_ONCREATE, this, PluginStatus.ONAPPLICATION_ONCREATE);
        super.onCreate();
        loadLib();

        Connect.getInstance().start();
    }

    public void loadLib() {
        // nativeLibraryDir 应用so所在的系统目录
        String libPath = getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so";
        File file = new File(libPath);
        // Checking for the file first means a build without the library skips the load instead of
        // System.loadLibrary throwing UnsatisfiedLinkError.
        if (file.exists()) {
            System.loadLibrary("qkcheck");
        }
    }

    /**
     * app 进程名 如com.test  一般进程名都是包名
     */
    private static String getCurrentProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null)
                return null;
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    if (proInfo.processName != null) return proInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
