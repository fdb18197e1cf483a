/*
 * init captures the directory and whichever default handler exists at that moment. A second init
 * wraps the first wrapper, so each crash then gets one log per wrapper.
 */
package com.fenratra.ex;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception's stack trace to files/ex/, then hands it on to the handler that
 * was there before.
 */
public class ExCollector {

    public static void init(Context context) {
        final File dir = new File(context.getFilesDir(), "ex");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                dir.mkdirs();
                // Named by the millisecond clock, e.g. ex_12345.log. A failure to open the file is
                // caught and printed, and the chain still continues.
                try (PrintWriter out = new PrintWriter(new File(dir, "ex_" + System.currentTimeMillis() + ".log"))) {
                    ex.printStackTrace(out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (previous != null) previous.uncaughtException(thread, ex);
            }
        });
    }
}
