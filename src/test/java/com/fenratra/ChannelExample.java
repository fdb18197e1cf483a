/*
 * Robolectric test in which the example plugin, the example splash and runSplash append to one
 * shared list. run prints that list after the splash stops or runSplash gives up.
 */
package com.fenratra;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenratra.plugin.Plugin;
import com.fenratra.plugin.PluginNode;
import com.fenratra.plugin.PluginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel library's example: com.fenratra.GameApplication as the app's application, a plugin
 * of its own (found through META-INF/services) and a splash screen of its own. It prints what
 * happened, in order. mvn -q test -Dtest=ChannelExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ChannelExample {

    /**
     * Static and never cleared, so lines stay for the whole test process.
     */
    public static final List<String> events = new ArrayList<>();

    public static class ExamplePlugin implements Plugin {
        public static Object application;

        @Override
        public void onDispatch(PluginNode node, Object object, PluginStatus status) {
            // Kept so the dispatched object can be inspected afterwards; the event line names its
            // class.
            application = object;
            events.add("plugin: " + node + " " + status + " on " + object.getClass().getName());
        }
    }

    public static class ExampleSplash extends GameSplashActivity {
        public boolean stopped;

        @Override
        public void onSplashStop() {
            stopped = true;
            events.add("onSplashStop");
            finish();
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }
    }

    /**
     * Starts the splash and runs it frame by frame until it stops, noting each image as it is shown.
     */
    public static void runSplash() {
        // Only create() runs, so the splash advances through main-looper tasks alone.
        ExampleSplash splash = Robolectric.buildActivity(ExampleSplash.class).create().get();
        int shown = 0;
        // At most 1000 tasks run, so a splash that never stops ends the loop instead of hanging.
        for (int frame = 0; frame < 1000 && !splash.stopped; frame++) {
            // Expects the image to be the first child of the content view's first child; the id
            // comes from the drawable's shadow.
            ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            ImageView image = (ImageView) layout.getChildAt(0);
            int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
            // shown starts at 0, which no resource id has, so the first image is always logged and
            // later ones only on change.
            if (resId != shown) {
                shown = resId;
                events.add("shown " + splash.getResources().getResourceEntryName(resId));
            }
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    @Test
    public void run() {
        runSplash();
        for (String event : events) System.out.println(event);
    }
}
