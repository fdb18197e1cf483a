/*
 * Drives MainActivity the way Unity would, through UnityHost.call, with SdkServer listening where
 * the SDK's config points, and reads Unity's side from everything printed to System.out. Each test
 * starts from a fresh SpHelper and no FloatingWindow, then checks the Unity messages, the stored
 * uid and token, and whether the floating window's root view is attached. Setup order matters:
 * stdout is redirected and the server started before the activity is built, so start-up output is
 * captured and start-up requests find the server. UnityHost.settle after each call waits for the
 * SDK's HTTP calls, so the output is complete when it is checked.
 */
package com.talrator.tga.qc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talrator.tga.qk.R;
import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.sdk.floating.FloatingWindow;
import com.torsatro.qcfx.sdk.interceptor.RequestSignInterceptor;
import com.torsatro.qcfx.sdk.util.SpHelper;
import com.torsatro.qcfx.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's jobs through MainActivity and the SDK as the app joins them, against the server
 * stand-in; what Unity received is read from the Unity stand-in's output.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Parameters as Unity sends them after the method name; cpOrderId A1 is the order that
     * markPaid marks below.
     */
    private static final String ROLE = "{\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}";
    private static final String ORDER = "{\"cpOrderId\":\"A1\",\"productId\":\"p1\",\"amount\":6}";

    /** The app without qcfx_config.json: its assets are the system's alone. */
    public static class NoConfig extends MainActivity {
        /**
         * SysInfo from this activity is expected to answer with an empty object because the config
         * cannot be read.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private final PrintStream stdout = System.out;
    /**
     * Collects every printed line, including those from UnityPlayer.UnitySendMessage; the
     * PrintStream below autoflushes on println, so the buffer is current at each check.
     */
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // A new process: no session from an earlier test, no floating window.
        SpHelper.instance = null;
        SpHelper.init(RuntimeEnvironment.getApplication());
        FloatingWindow.instance = null;
        // Redirected before the activity is built, so the SDKInitComplete message from start-up is
        // captured too.
        System.setOut(new PrintStream(unity, true));
        // Started on the port taken from the SDK's configured user URL, so the SDK's requests
        // reach this server.
        server = SdkServer.start(UnityHost.serverPort());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets main-looper work and any SDK HTTP calls begun during start-up finish before a test
        // reads the output.
        UnityHost.settle();
    }

    @After
    public void stop() {
        // Puts the real stdout back and frees the port, so the next test can start its server on
        // the same one.
        System.setOut(stdout);
        server.stop();
    }

    private void call(String line) throws Exception {
        UnityHost.call(activity, line);
    }

    private void assertUnity(String message) {
        // The whole output is the failure message; the trailing newline makes the match end where
        // the message ends, so "SDKLogout;{}x" would not pass for "SDKLogout;{}".
        assertTrue(unity.toString(), unity.toString().contains("UnitySDK.SDKCallBack: " + message + "\n"));
    }

    private void touch(View view, int action, float x, float y) {
        // MotionEvent.obtain(downTime 0, eventTime 0, action, x, y, metaState 0); the 300 ms of
        // looper time lets delayed work set off by the touch run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void appStartLoadsTheSettingsAndInitCompletes() throws Exception {
        FloatingWindowManager manager = FloatingWindowManager.getInstance();
        // The manager is expected to keep the application context rather than the activity, and to
        // be enabled by the loaded settings.
        assertEquals(RuntimeEnvironment.getApplication(), manager.context);
        assertTrue(manager.enabled);
        assertUnity("SDKFunc;SDKInitComplete");
        call("Init");
        // Init is checked through Robolectric's captured log, not through the Unity output.
        assertTrue(ShadowLog.getLogsForTag("Unity tga").stream().anyMatch(log -> log.msg.equals("Init --- ")));
        call("SysInfo");
        // productCode and productId come from qcfx_config.json; the space after the comma is part
        // of the expected text.
        assertUnity("SDKSysInfo;{\"productCode\":\"10024\", \"productId\":\"qk\"}");
        // A second activity without the config writes into the same captured output, so its {}
        // answer is matched in addition to the earlier one.
        UnityHost.call(Robolectric.buildActivity(NoConfig.class).setup().get(), "SysInfo");
        assertUnity("SDKSysInfo;{}");
    }

    @Test
    public void loginKeepsTheSessionAndLogoutEndsIt() throws Exception {
        call("Login");
        // The expected message is built from the stored session because the server makes a new
        // random UUID token at every login.
        String uid = SpHelper.instance.get("uid");
        assertUnity("LoginSDKResult;{\"status\":true, \"data\":{\"userId\":\"" + uid + "\", \"token\":\""
                + SpHelper.instance.get("token") + "\"}}");
        assertTrue(FloatingWindow.getInstance().rootView.isAttachedToWindow());
        call("Logout");
        assertUnity("SDKLogout;{}");
        assertNull(SpHelper.instance.get("uid"));
        assertFalse(FloatingWindow.getInstance().rootView.isAttachedToWindow());
    }

    @Test
    public void loginFailsWithoutServer() throws Exception {
        // With the server stopped the login request cannot connect; the SDK reports status false
        // and stores no uid.
        server.stop();
        call("Login");
        assertUnity("LoginSDKResult;{\"status\":false}");
        assertNull(SpHelper.instance.get("uid"));
    }

    @Test
    public void roleInfoAndPayAreAnsweredByTheServer() throws Exception {
        call("Login");
        call("RoleInfo " + ROLE);
        assertUnity("SDKRoleInfoResult;{\"status\":true}");
        call("Pay " + ORDER);
        // The server answers code 3 "order unpaid" for any order not marked, and that msg reaches
        // Unity as errMsg.
        assertUnity("SDKPayResult;{\"status\":false, \"errMsg\":\"order unpaid\"}");
        // Marks A1, the cpOrderId in ORDER, so the same Pay then gets code 0 and status true.
        server.markPaid("A1");
        call("Pay " + ORDER);
        assertUnity("SDKPayResult;{\"status\":true}");
    }

    @Test
    public void roleInfoAndPayNeedSessionAndJson() throws Exception {
        // Without a Login first the SDK refuses both calls itself; its errMsg "not logged in"
        // differs from the server's "session refused".
        call("RoleInfo " + ROLE);
        assertUnity("SDKRoleInfoResult;{\"status\":false, \"errMsg\":\"not logged in\"}");
        call("Pay " + ORDER);
        assertUnity("SDKPayResult;{\"status\":false, \"errMsg\":\"not logged in\"}");
        call("Login");
        // A line with no space gives an empty param in UnityHost.call, which the SDK reports as an
        // empty request.
        call("RoleInfo");
        assertUnity("SDKRoleInfoResult;{\"status\":false, \"errMsg\":\"empty request from the game\"}");
        call("Pay");
        assertUnity("SDKPayResult;{\"status\":false, \"errMsg\":\"empty request from the game\"}");
    }

    @Test
    public void serverRefusesAForeignSign() throws Exception {
        // The sign covers device_id=d1 but the form sends d2, so the server's decrypted text no
        // longer matches the params and it answers code 1.
        String sign = new RequestSignInterceptor().sign(Collections.singletonMap("device_id", "d1"));
        FormBody form = new FormBody.Builder().add("device_id", "d2").add("sign", sign).build();
        Request request = new Request.Builder().url("http://127.0.0.1:" + UnityHost.serverPort() + "/user/login")
                .post(form).build();
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"code\":1"));
        // One short block encrypts to the key's size: 256 bytes for a 2048-bit key.
        assertEquals(256, Base64.getDecoder().decode(sign).length);

        // No url_name header keeps the request's own host; a body that is not a form may hold an
        // empty value.
        OkHttpClient signing = new OkHttpClient.Builder().addInterceptor(new RequestSignInterceptor()).build();
        // The interceptor adds its own sign to this unsigned form; code 0 shows the server
        // accepted it.
        Request noUrlName = request.newBuilder().post(new FormBody.Builder().add("device_id", "d1").build()).build();
        assertTrue(signing.newCall(noUrlName).execute().body().string().contains("\"code\":0"));
        // The server parses even a text/plain body as a form: "note=" becomes note with an empty
        // value, and the interceptor's sign must cover "device_id=d1&note=" for code 0.
        Request text = request.newBuilder().post(RequestBody.create(MediaType.parse("text/plain"), "device_id=d1&note=")).build();
        assertTrue(signing.newCall(text).execute().body().string().contains("\"code\":0"));
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        // BACK sends a back-key down event to onKeyDown, which is expected to ask with a dialog
        // rather than finish at once.
        call("BACK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps the activity; the positive one below
        // finishes it. Each idle lets the click's posted work run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        call("BACK");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatingWindowGoesWithTheActivity() throws Exception {
        call("Login");
        // Ending the activity's lifecycle is expected to detach the floating window even without a
        // Logout.
        controller.pause().stop().destroy();
        assertFalse(FloatingWindow.getInstance().rootView.isAttachedToWindow());
    }

    @Test
    public void floatingIconDocksDragsAndOpensThePanel() throws Exception {
        call("Login");
        FloatingWindow window = FloatingWindow.getInstance();
        // Docking needs time to pass: 3.2 s of wall-clock sleep plus 2.6 s of main-looper time,
        // after which the docked icon shows and the expanded one is gone.
        Thread.sleep(3200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(View.VISIBLE, window.dockedIcon.getVisibility());
        assertEquals(View.GONE, window.expandedIcon.getVisibility());

        touch(window.rootView, MotionEvent.ACTION_DOWN, 10, 300);
        // A drag past the right edge (screenWidth + 500) is clamped while moving to screenWidth
        // minus the root view's width; on release x is set from layoutParams.width instead.
        touch(window.rootView, MotionEvent.ACTION_MOVE, window.screenWidth + 500, 300);
        assertEquals(window.screenWidth - window.rootView.getWidth(), window.layoutParams.x);
        touch(window.rootView, MotionEvent.ACTION_UP, window.screenWidth + 500, 300);
        assertEquals(window.screenWidth - window.layoutParams.width, window.layoutParams.x);

        // Down and up at the same point with no move in between is a tap: it opens the content
        // panel and detaches the floating icon.
        touch(window.rootView, MotionEvent.ACTION_DOWN, 10, 300);
        touch(window.rootView, MotionEvent.ACTION_UP, 10, 300);
        assertTrue(FloatingWindowManager.getInstance().content.getDialog().isShowing());
        assertFalse(window.rootView.isAttachedToWindow());
    }

    @Test
    public void contentPanelClosesAndLogsOut() throws Exception {
        call("Login");
        FloatingWindowManager manager = FloatingWindowManager.getInstance();
        manager.showContent();
        shadowOf(getMainLooper()).idle();
        // tv_close is expected to drop the manager's content and re-attach the floating window.
        manager.content.getView().findViewById(R.id.tv_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(manager.content);
        assertTrue(FloatingWindow.getInstance().rootView.isAttachedToWindow());

        manager.showContent();
        shadowOf(getMainLooper()).idle();
        // The back key's up event is passed straight to onKey, which reports it handled and closes
        // the panel.
        assertTrue(manager.content.onKey(manager.content.getDialog(), KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(manager.content);

        manager.showContent();
        shadowOf(getMainLooper()).idle();
        manager.content.getView().findViewById(R.id.tv_logout).performClick();
        // 600 ms of looper time lets the logout's delayed work run before SDKLogout is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertUnity("SDKLogout;{}");
        assertFalse(FloatingWindow.getInstance().rootView.isAttachedToWindow());
    }

    @Test
    public void md5GivesLowercaseHex() {
        // "abc" is the standard MD5 test vector; empty and null input both give an empty string,
        // not the hash of nothing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
        assertEquals("", Util.md5(""));
        assertEquals("", Util.md5(null));
    }
}
