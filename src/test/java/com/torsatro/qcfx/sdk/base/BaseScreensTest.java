/*
 * Checks the SDK's base MVP screens through small subclasses whose hooks append their names to the
 * static calls list, so each test reads the order in which the base classes call them. The
 * activity must make its presenter and give it the view before the layout, intent and init hooks,
 * and drop the view on destroy; the lazy fragment must load once, when both prepared and visible;
 * the dialog fragment must fill the width, load its layout by name and send the back key to
 * onBack. Each test clears calls after any setup it does not mean to count.
 */
package com.torsatro.qcfx.sdk.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talrator.tga.qk.R;
import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.sdk.floating.loading.DialogHelper;
import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.mvp.FloatingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Static and shared by all three screens and every test, so each test clears it at the point
     * from which it counts.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Screen extends BaseMvpActivity<FloatingModel, FloatingView, FloatingPresenter<FloatingModel, FloatingView>> {
        public FloatingPresenter<FloatingModel, FloatingView> createPresenter() { calls.add("presenter"); return new FloatingPresenter<>(); }
        /**
         * Returning the activity itself makes it the presenter's view, which the first test checks
         * through presenter.view.
         */
        public FloatingView getView() { calls.add("view"); return this; }
        public int getLayoutId() { calls.add("layout"); return R.layout.qcfx_floating_content; }
        public void handleIntent(Intent intent) { calls.add("intent"); }
        public void initView() { calls.add("initView"); }
        public void initData() { calls.add("initData"); }
        public void initListener() { calls.add("initListener"); }
        public void showToast(String msg) { }
    }

    public static class Lazy extends BaseLazyFragment<FloatingModel, FloatingView, FloatingPresenter<FloatingModel, FloatingView>> {
        public FloatingPresenter<FloatingModel, FloatingView> createPresenter() { calls.add("presenter"); return new FloatingPresenter<>(); }
        public FloatingView getMvpView() { return this; }
        public int getLayoutId() { return R.layout.qcfx_floating_content; }
        public void initView() { calls.add("initView"); }
        public void initData() { calls.add("initData"); }
        public void initEvent() { calls.add("initEvent"); }
        public void lazyLoad() { calls.add("lazyLoad"); }
        public void showToast(String msg) { }
    }

    public static class Panel extends BaseDialogFragment<FloatingModel, FloatingView, FloatingPresenter<FloatingModel, FloatingView>> {
        /**
         * The panel has no presenter; the test relies on the base class accepting null here.
         */
        public FloatingPresenter<FloatingModel, FloatingView> createPresenter() { return null; }
        public FloatingView getMvpView() { return this; }
        /**
         * Layout chosen by resource name here, not by id as in Screen and Lazy.
         */
        public String getLayoutName() { return "qcfx_floating_content"; }
        public void onBack() { calls.add("onBack"); }
    }

    @Test
    public void mvpActivityMakesItsPresenterBeforeLayoutIntentAndInit() {
        calls.clear();
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertEquals(Arrays.asList("presenter", "view", "layout", "intent", "initView", "initData", "initListener"), calls);
        // Kept in a local so its view can still be checked after the activity is destroyed.
        FloatingPresenter<FloatingModel, FloatingView> presenter = controller.get().presenter;
        assertEquals(controller.get(), presenter.view);
        controller.pause().stop().destroy();
        assertNull(presenter.view);
    }

    @Test
    public void lazyFragmentLoadsOnceWhenPreparedAndVisible() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        calls.clear();
        Lazy lazy = new Lazy();
        // Starts hidden, so adding the fragment runs the presenter and init hooks but not
        // lazyLoad.
        lazy.setUserVisibleHint(false);
        screen.getFragmentManager().beginTransaction().add(android.R.id.content, lazy).commitNow();
        assertEquals(Arrays.asList("presenter", "initView", "initData", "initEvent"), calls);
        // Visible, hidden, then visible again: lazyLoad must run on the first true only.
        lazy.setUserVisibleHint(true);
        lazy.setUserVisibleHint(false);
        lazy.setUserVisibleHint(true);
        assertEquals(1, calls.stream().filter("lazyLoad"::equals).count());
    }

    @Test
    public void dialogIsFullScreenInflatesByNameAndSendsBackToOnBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        calls.clear();
        Panel panel = new Panel();
        panel.show(screen.getFragmentManager(), "panel");
        shadowOf(getMainLooper()).idle();
        assertNotNull(panel.getView().findViewById(R.id.tv_close));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panel.getDialog().getWindow().getAttributes().width);
        // Down and up are both sent, yet onBack is recorded once, and the dialog stays open
        // because this onBack does not dismiss it; other keys such as MENU make onKey return
        // false.
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.onKey(panel.getDialog(), KeyEvent.KEYCODE_MENU, null));
        assertEquals(Arrays.asList("onBack"), calls);
        assertTrue(panel.getDialog().isShowing());

        // showLoading is expected to add DialogHelper's fragment to the manager's activity, so the
        // manager is pointed at this screen first.
        FloatingWindowManager.getInstance().activity = screen;
        panel.showLoading();
        // Idling lets the fragment transaction run before the lookup by DialogHelper.TAG.
        shadowOf(getMainLooper()).idle();
        assertNotNull(screen.getFragmentManager().findFragmentByTag(DialogHelper.TAG));
        panel.hideLoading();
        shadowOf(getMainLooper()).idle();
        assertNull(screen.getFragmentManager().findFragmentByTag(DialogHelper.TAG));
        panel.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
