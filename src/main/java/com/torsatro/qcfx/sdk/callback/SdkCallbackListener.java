/*
 * Each method answers one entrance call: sdkInit, sdkLogin, payment, reportRoleInfo, logout and
 * exit, which forwards here without further checks.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * The game's side of the SDK; every callback arrives on the main thread.
 */
public interface SdkCallbackListener {

    void onInitResult(boolean isSuccess, String msg);

    void onLoginResult(LoginResult result);

    void onPayResult(PayResult result);

    void onReportRoleInfoResult(boolean isSuccess, String msg);

    void onLogout();

    void onExit();
}
