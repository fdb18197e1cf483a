/*
 * Shared store for the SDK's context, current activity, signing HTTP client and parsed config.
 * Setup order matters: init builds the client every request uses, loadConfig fills config and
 * UrlConfig, and checkStatus derives enabled from config. The window methods fill the
 * FloatingWindow singleton, whose icon and content panel take turns: showContent removes the icon
 * first, and hideContent dismisses the panel and shows the icon again.
 */
package com.torsatro.qcfx.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.floating.FloatingWindow;
import com.torsatro.qcfx.sdk.interceptor.RequestSignInterceptor;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;
import com.torsatro.qcfx.sdk.util.SpHelper;

import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.OkHttpClient;

/**
 * Holds the SDK's context, settings and HTTP client, and sets up and shows the floating window.
 */
public class FloatingWindowManager {

    private static FloatingWindowManager instance;

    public static FloatingWindowManager getInstance() {
        if (instance == null) instance = new FloatingWindowManager();
        return instance;
    }

    public Context context;
    public Activity activity; // the SDK's current activity
    public OkHttpClient client;
    public JsonObject config; // qcfx_config.json, null when it could not be read
    public boolean enabled;
    public FloatingContentFragment content;

    /**
     * Builds the SDK's one HTTP client; every request it sends is signed.
     */
    public void init() {
        client = new OkHttpClient.Builder().addInterceptor(new RequestSignInterceptor()).build();
    }

    public void loadConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("qcfx_config.json"), "UTF-8")) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
            // UrlConfig.instance is replaced whole, so keys absent from the file leave null
            // fields.
            UrlConfig.instance = new Gson().fromJson(config, UrlConfig.class);
        } catch (Exception e) {
            // A missing file, bad JSON or a non-object top level all leave config null, which
            // sdkInit reports and checkStatus treats as off.
            config = null;
            Log.e("QCFX_LOG", "qcfx_config.json: " + e);
        }
    }

    /**
     * The floating window shows only when the settings switch it on.
     */
    public void checkStatus() {
        enabled = config != null && config.has("floating") && config.get("floating").getAsBoolean();
    }

    /**
     * Fills FloatingWindow for the activity and shows its icon at the top left.
     */
    public void showFloating(Activity activity) {
        if (!enabled) return;
        // Removing any old icon first keeps only one icon when login runs again.
        hideFloating();
        FloatingWindow window = FloatingWindow.getInstance();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 48 density-independent pixels, e.g. 144 px at density 3.0; the cast truncates fractions.
        int size = (int) (48 * metrics.density);
        window.activity = activity;
        window.windowManager = activity.getWindowManager();
        window.screenWidth = metrics.widthPixels;
        window.screenHeight = metrics.heightPixels;
        window.expandedIcon = new ImageView(activity);
        window.expandedIcon.setImageResource(activity.getResources()
                .getIdentifier("qcfx_floating_icon", "mipmap", activity.getPackageName()));
        window.dockedIcon = new ImageView(activity);
        window.dockedIcon.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(window.expandedIcon, size, size);
        root.addView(window.dockedIcon);
        // Drags go to FloatingWindow's DragListener and clicks open the content panel. Whether a
        // touch also fires the click depends on what the listener returns.
        root.setOnTouchListener(window.new DragListener());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        window.rootView = root;
        // Icon-sized, attached as a panel of the activity's window and not focusable, so key input
        // stays with the game.
        window.layoutParams = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        window.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x stays 0, so the icon starts at the left edge a third of the way down, e.g. y 800 on a
        // 2400 px tall screen.
        window.layoutParams.y = metrics.heightPixels / 3;
        window.show();
    }

    public void hideFloating() {
        FloatingWindow window = FloatingWindow.getInstance();
        window.shown = false;
        // The attachment check lets this run repeatedly or before anything showed;
        // removeViewImmediate detaches at once.
        if (window.rootView != null && window.rootView.isAttachedToWindow()) {
            window.windowManager.removeViewImmediate(window.rootView);
        }
    }

    public void showContent() {
        hideFloating();
        content = new FloatingContentFragment();
        content.show(FloatingWindow.getInstance().activity.getFragmentManager(), "qcfx_floating_content");
    }

    public void hideContent() {
        // Dismissal is allowed after the activity saved its state, and the icon returns even when
        // no panel was open.
        if (content != null) content.dismissAllowingStateLoss();
        content = null;
        FloatingWindow.getInstance().show();
    }

    /**
     * Ends the session: the kept uid and token go, and so does the floating icon.
     */
    public void logout(boolean notify) {
        // The session goes before the callback, so onLogout already sees no uid.
        SpHelper.instance.remove("uid");
        SpHelper.instance.remove("token");
        hideFloating();
        if (notify) GameSdkFrameEntrance.getInstance().listener.onLogout();
    }
}
