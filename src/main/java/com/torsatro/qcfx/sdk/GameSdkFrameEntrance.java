/*
 * Entrance the game calls; every answer goes back through the one SdkCallbackListener that sdkInit
 * stores. Requests go through post, which sends a form with FloatingWindowManager's signing client
 * and hands the parsed JSON answer, or null, to an Answer on the main thread. Session state lives
 * in SpHelper: login stores uid and token, logout removes them, and role report and payment refuse
 * to send without a uid. FloatingWindowManager must have loaded its config and built its client
 * before login or any request.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.sdk.floating.FloatingWindow;
import com.torsatro.qcfx.sdk.info.ExtInfoProvider;
import com.torsatro.qcfx.sdk.util.SpHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game's entrance to the SDK: init, login, logout, role report, payment, exit and the
 * activity's lifecycle.
 */
public class GameSdkFrameEntrance {

    private static GameSdkFrameEntrance instance;

    public static GameSdkFrameEntrance getInstance() {
        if (instance == null) instance = new GameSdkFrameEntrance();
        return instance;
    }

    /**
     * Set by sdkInit. Every other call that answers the game needs it, so sdkInit must come first.
     */
    public SdkCallbackListener listener;

    /**
     * A server's JSON answer, or null when none came.
     */
    private interface Answer {
        void on(JsonObject answer);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Records the activity that DialogHelper.show uses; savedInstanceState is not read.
        FloatingWindowManager.getInstance().activity = activity;
    }

    public void sdkInit(Activity activity, final SdkCallbackListener listener) {
        this.listener = listener;
        // Success depends only on whether the config loaded earlier; no request is sent.
        final boolean loaded = FloatingWindowManager.getInstance().config != null;
        // Posting keeps every callback on the main thread. It also means the result always arrives
        // after sdkInit returns, even when sdkInit runs on the main thread.
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onInitResult(loaded, loaded ? "ok" : "qcfx_config.json could not be read");
            }
        });
    }

    public void sdkLogin(final Activity activity) {
        // The config must hold appId and gameId. With the install's device id, they make up the
        // login form.
        JsonObject config = FloatingWindowManager.getInstance().config;
        FormBody.Builder form = new FormBody.Builder()
                .add("device_id", ExtInfoProvider.getInstance().getDeviceId())
                .add("app_id", config.get("appId").getAsString())
                .add("game_id", config.get("gameId").getAsString());
        post("sdk_user_url", UrlConfig.getInstance().sdkUserUrl + "/user/login", form, new Answer() {
            @Override
            public void on(JsonObject answer) {
                // A null answer gives code -1. So a network failure, a body that is not JSON and a
                // non-zero code all end as FAILED with null uid and token.
                if (code(answer) != 0) {
                    listener.onLoginResult(new LoginResult(LoginResult.Type.FAILED, null, null));
                    return;
                }
                JsonObject data = answer.getAsJsonObject("data");
                String uid = data.get("uid").getAsString();
                String token = data.get("token").getAsString();
                // Stored before the callback, so the session already exists when the game hears of
                // success.
                SpHelper.instance.put("uid", uid);
                SpHelper.instance.put("token", token);
                // Does nothing unless checkStatus turned the window on.
                FloatingWindowManager.getInstance().showFloating(activity);
                listener.onLoginResult(new LoginResult(LoginResult.Type.SUCCESS, uid, token));
            }
        });
    }

    public void logout() {
        FloatingWindowManager.getInstance().logout(true);
    }

    public void reportRoleInfo(RoleInfoBean roleInfo) {
        // A null bean or no stored uid fails at once, without a request, yet the reason still
        // arrives on the main thread.
        final String error = sessionError(roleInfo);
        if (error != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onReportRoleInfoResult(false, error);
                }
            });
            return;
        }
        // Role reports go to sdkGameUrl while login goes to sdkUserUrl; success means code 0.
        post("sdk_game_url", UrlConfig.getInstance().sdkGameUrl + "/role/report", sessionForm(roleInfo), new Answer() {
            @Override
            public void on(JsonObject answer) {
                listener.onReportRoleInfoResult(code(answer) == 0, message(answer));
            }
        });
    }

    public void payment(Activity activity, PayOrderInfoBean payInfo) {
        final String error = sessionError(payInfo);
        if (error != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPayResult(new PayResult(PayResult.Type.FAILED, error));
                }
            });
            return;
        }
        post("sdk_game_url", UrlConfig.getInstance().sdkGameUrl + "/order/create", sessionForm(payInfo), new Answer() {
            @Override
            public void on(JsonObject answer) {
                // SUCCESS only means the server answered code 0 to the order request; the message
                // is its msg or the no-answer text.
                listener.onPayResult(new PayResult(code(answer) == 0 ? PayResult.Type.SUCCESS : PayResult.Type.FAILED,
                        message(answer)));
            }
        });
    }

    public void exit(Activity activity, int keyCode, KeyEvent event) {
        // The key code and event are not examined; nothing here calls showExitDialog.
        listener.onExit();
    }

    public void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * The floating window lives and dies with its activity.
     */
    public void onDestroy(Activity activity) {
        // Compared by identity, so destroying another activity leaves the icon on the one that
        // showed it.
        if (FloatingWindow.getInstance().activity == activity) {
            FloatingWindowManager.getInstance().hideFloating();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Why a request for the game can't be sent, or null when it can.
     */
    private String sessionError(Object bean) {
        // Null is checked first, so an empty request reports that even when nobody is logged in.
        if (bean == null) return "empty request from the game";
        if (SpHelper.instance.get("uid") == null) return "not logged in";
        return null;
    }

    /**
     * The session's uid and token and each field the game gave.
     */
    private FormBody.Builder sessionForm(Object bean) {
        // uid and token come first; a bean field with the same name adds a second param rather
        // than replacing them.
        FormBody.Builder form = new FormBody.Builder()
                .add("uid", SpHelper.instance.get("uid"))
                .add("token", SpHelper.instance.get("token"));
        // Gson leaves null fields out, so an order without productName sends no such param; each
        // value is read as a string.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            form.add(field.getKey(), field.getValue().getAsString());
        }
        return form;
    }

    private static int code(JsonObject answer) {
        // A present answer must carry an integer code. A missing answer maps to -1, so callers
        // treat it as one more failure.
        return answer == null ? -1 : answer.get("code").getAsInt();
    }

    private static String message(JsonObject answer) {
        // A present answer must carry msg; a null answer gets the local text.
        return answer == null ? "no answer from the server" : answer.get("msg").getAsString();
    }

    private void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts the form to the server that urlName picks; the answer reaches the main thread.
     */
    private void post(String urlName, String url, FormBody.Builder form, final Answer answer) {
        Request request = new Request.Builder().url(url).header("url_name", urlName).post(form.build()).build();
        // enqueue runs the call on OkHttp's threads, so both outcomes pass through deliver.
        FloatingWindowManager.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, such as no network or a timeout, reaches the Answer as null.
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject json = null;
                try {
                    // Any HTTP status is read as a body. A body that is not a JSON object, such as
                    // an HTML error page, throws and leaves json null.
                    json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (RuntimeException e) {
                    // not JSON: no answer
                }
                deliver(json);
            }

            private void deliver(final JsonObject json) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        answer.on(json);
                    }
                });
            }
        });
    }
}
