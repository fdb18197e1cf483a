/*
 * Also shared with AppTest: serverPort, call and settle are the steps that start the server where
 * the SDK looks, send one Unity call line and wait for its effects.
 */
package com.talrator.tga.qc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.Dispatcher;

/**
 * The app's start: Robolectric starts GameApplication and MainActivity as Android would, the
 * server stand-in runs, and this host plays Unity's part. It reads the file named by -Dcalls, one
 * call a line ("Pay {...}", or BACK for the back key), calls MainActivity as Unity would and lets
 * the SDK's requests finish; the Unity stand-in prints each message that reached UnitySDK.
 * mvn -q test -Dtest=UnityHost -Dcalls=src/test/java/com/talrator/tga/qc/unity_calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(serverPort());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            // Lines are taken in file order; blank ones are skipped and the rest trimmed, so stray
            // spaces do not change the method name.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                if (!line.isBlank()) call(controller.get(), line.trim());
            }
            controller.pause().stop().destroy();
        } finally {
            // Stopped in finally, so the port is freed even when a call throws.
            server.stop();
        }
    }

    /**
     * The port of the server that qcfx_config.json names.
     */
    public static int serverPort() {
        // URI.getPort gives -1 when the configured URL names no port.
        return URI.create(UrlConfig.getInstance().sdkUserUrl).getPort();
    }

    public static void call(MainActivity activity, String line) throws Exception {
        if (line.equals("BACK")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            // Splits at the first space only: "Pay {...}" gives method Pay and the whole JSON,
            // spaces and all, as param, while "Login" gives an empty param. The method must be
            // public on MainActivity and take one String, or getMethod throws
            // NoSuchMethodException.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            String param = space < 0 ? "" : line.substring(space + 1);
            MainActivity.class.getMethod(method, String.class).invoke(activity, param);
        }
        settle();
    }

    /**
     * Runs the main looper until the SDK has no request left in flight.
     */
    public static void settle() throws InterruptedException {
        // The dispatcher of the SDK's shared OkHttpClient counts the calls still running or
        // queued.
        Dispatcher dispatcher = FloatingWindowManager.getInstance().client.dispatcher();
        // Idling first lets main-looper work start its requests; idling again after they end
        // delivers the callbacks they posted back to the main thread.
        shadowOf(getMainLooper()).idle();
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            // Polls every 10 ms with no time limit.
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
