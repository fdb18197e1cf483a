/*
 * Robolectric tests that start GameApplication and then check what its start left behind: the
 * example plugin was given the application, Connect reports online, the splash run records its
 * events in order, Extend answers for the channel, and ExCollector both writes an uncaught
 * exception under the app's files dir and passes it on to the handler that was installed before
 * it.
 */
package com.fenratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenratra.ex.ExCollector;
import com.fenratra.net.Connect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ChannelTest {

    @Test
    public void startDispatchesToPluginsAndRunsWithoutCheckLib() {
        assertSame(RuntimeEnvironment.getApplication(), ChannelExample.ExamplePlugin.application);
        assertTrue(Connect.getInstance().online);
    }

    @Test
    public void splashShowsEachImageInOrderThenStops() {
        // ChannelExample.events is static and outlives a single test, so it is cleared first to
        // leave only this run's three entries.
        ChannelExample.events.clear();
        ChannelExample.runSplash();
        assertEquals(Arrays.asList("shown splash_img_0", "shown splash_img_1", "onSplashStop"), ChannelExample.events);
    }

    @Test
    public void extendIsAnsweredByTheChannel() {
        assertFalse(Extend.getInstance().isFunctionSupported(FuncType.SPLASH));
    }

    @Test
    public void uncaughtExceptionIsWrittenAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is installed before ExCollector.init so that it is the default
        // ExCollector finds; the test expects the exception to reach it after the log is written.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        Application app = RuntimeEnvironment.getApplication();
        ExCollector.init(app);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // join returns only after the thread has died, and its uncaught-exception handling runs
        // before that, so the file and list are filled by now.
        thread.join();
        // Restored before the assertions, so a failing check does not leave the recording handler
        // in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);

        assertEquals("boom", handedOn.get(0).getMessage());
        File[] logs = new File(app.getFilesDir(), "ex").listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));
    }
}
