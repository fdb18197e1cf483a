/*
 * Unity activity that bridges the game side and the SDK entrance singleton. Each public method
 * taking one string starts an SDK action, and results come back through sdkCallbackListener.
 * CallUnity then sends them to the UnitySDK object as a method name plus JSON. Every lifecycle
 * callback is passed on to the SDK after the default handling. onCreate must create the listener
 * before sdkInit, and the back key is routed into the SDK's exit flow.
 */
package com.talrator.tga.qc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Gson fills appId and gameId from keys of the same names in qcfx_config.json.
     */
    private class AppInfo implements Serializable {
        public String appId;
        public String gameId;
    }

    /**
     * Cached config; it stays null while the asset is missing, so SysInfo retries the read on each
     * call.
     */
    private AppInfo info = null;
    /**
     * Every message goes to the UnitySDK object's SDKCallBack as one string joined by a semicolon;
     * for example, CallUnity with SDKLogout and {} sends SDKLogout;{}.
     */
    private void CallUnity(String _method, String _param){
        UnityPlayer.UnitySendMessage("UnitySDK", "SDKCallBack", _method + ";" + _param);
    }

    private String GetAssetsString(String _name){
        InputStream is = null;
        try {
            is = getAssets().open(_name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine drops the line breaks, so a multi-line JSON file is joined into one line,
            // which Gson still parses.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String content = sb.toString();
            UnityLog("content:" + content);
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset yields null, which GetAppInfo passes on as a null
            // AppInfo.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AppInfo GetAppInfo(){
        String appInfo = GetAssetsString("qcfx_config.json");
        AppInfo info = null;
        if(appInfo != null) {
            Gson gson = new GsonBuilder().create();
            info = gson.fromJson(appInfo, AppInfo.class);
        }
        return info;
    }

    private SdkCallbackListener sdkCallbackListener;

    private void initSdkCallbackListener() {

        // Each callback turns an SDK result into a CallUnity message whose JSON payload carries a
        // status flag.
        sdkCallbackListener = new SdkCallbackListener() {

            @Override
            public void onInitResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    UnityLog("初始化成功");
                    CallUnity("SDKFunc", "SDKInitComplete");
                } else {
                    // A failed init is only logged and the game side hears nothing, while success
                    // sends SDKInitComplete under SDKFunc.
                    UnityLog("初始化失败:" + msg);
                }
            }

            @Override
            public void onLoginResult(LoginResult result) {
                if (result.getType() == LoginResult.Type.SUCCESS) {
                    //登录成功，处理登录的回调信息
                    final String sdk_token = result.getToken();
                    final String sdk_uid = result.getUid();
                    // For uid 42 and token abc this sends LoginSDKResult with {"status":true,
                    // "data":{"userId":"42", "token":"abc"}}; any type other than SUCCESS sends
                    // status false with no reason.
                    String data = String.format("{\"status\":true, \"data\":{\"userId\":\"%s\", \"token\":\"%s\"}}", sdk_uid, sdk_token);
                    CallUnity("LoginSDKResult", data);
                } else {
                    //失败，处理登录失败相关信息
                    String data = "{\"status\":false}";
                    CallUnity("LoginSDKResult", data);
                }
            }

            @Override
            public void onPayResult(PayResult result) {
                if (result.getType() == PayResult.Type.SUCCESS) {
                    //支付成功，处理支付成功后操作
                    CallUnity("SDKPayResult", "{\"status\":true}");
                } else {
                    //失败，处理支付失败相关信息
                    String data = String.format("{\"status\":false, \"errMsg\":\"%s\"}", result.getErrMsg());
                    CallUnity("SDKPayResult", data);
                }
            }

            @Override
            public void onReportRoleInfoResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    //成功，处理成功后操作
                    CallUnity("SDKRoleInfoResult", "{\"status\":true}");
                } else {
                    //失败，处理失败相关信息
                    String data = String.format("{\"status\":false, \"errMsg\":\"%s\"}", msg);
                    CallUnity("SDKRoleInfoResult", data);
                }

            }


            @Override
            public void onLogout() {
                CallUnity("SDKLogout", "{}");
            }

            @Override
            public void onExit() {
                // The SDK's exit request is answered by showing its exit dialog over this
                // activity.
                GameSdkFrameEntrance.getInstance().showExitDialog(MainActivity.this);
            }
        };
    }

    private void UnityLog(String _msg){
        Log.d("Unity tga", _msg);
    }

    /**
     * Only logs; param is ignored.
     */
    public void Init(String param) {
        UnityLog("Init --- ");
    }

    /**
     * 获取系统信息
     */
    public void SysInfo(String param) {
        UnityLog("SysInfo --- ");
        // The config is read once and then reused; appId a1 and gameId g1 go out as SDKSysInfo
        // with {"productCode":"a1", "productId":"g1"}.
        if(info == null) {
            info = GetAppInfo();
        }
        // With no readable config the answer is an empty object.
        CallUnity("SDKSysInfo", info == null ? "{}" : String.format("{\"productCode\":\"%s\", \"productId\":\"%s\"}", info.appId,info.gameId));
    }
    /**
     * 调用登录
     */
    public void Login(String param){
        // No value is returned here; the outcome arrives later through onLoginResult as
        // LoginSDKResult.
        GameSdkFrameEntrance.getInstance().sdkLogin(MainActivity.this);
    }

    /**
     * 登出
     */
    public void Logout(String param){
        GameSdkFrameEntrance.getInstance().logout();
    }

    /**
     * param is JSON that Gson maps onto RoleInfoBean by matching keys; the outcome returns through
     * onReportRoleInfoResult as SDKRoleInfoResult.
     */
    public void RoleInfo(String param){
        RoleInfoBean roleInfo;
        Gson gson = new GsonBuilder().create();
        roleInfo = gson.fromJson(param, RoleInfoBean.class);
        GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfo);
    }

    /**
     * param is JSON that Gson maps onto PayOrderInfoBean by matching keys; the outcome returns
     * through onPayResult as SDKPayResult.
     */
    public void Pay(String param){
        PayOrderInfoBean payInfo;
        Gson gson = new GsonBuilder().create();
        payInfo = gson.fromJson(param, PayOrderInfoBean.class);
        GameSdkFrameEntrance.getInstance().payment(this, payInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets onCreate first, then the listener is built so that sdkInit receives it
        // rather than null.
        GameSdkFrameEntrance.getInstance().onCreate(this, savedInstanceState);
        initSdkCallbackListener();
        GameSdkFrameEntrance.getInstance().sdkInit(this, sdkCallbackListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on, each lifecycle, new intent, permission and activity result callback runs
        // the default handling first and then forwards the same arguments to the SDK.
        GameSdkFrameEntrance.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSdkFrameEntrance.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSdkFrameEntrance.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSdkFrameEntrance.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSdkFrameEntrance.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSdkFrameEntrance.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSdkFrameEntrance.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSdkFrameEntrance.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the SDK's exit flow and consumed, so the activity does not finish by
        // default; other keys keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameSdkFrameEntrance.getInstance().exit(this, keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
