/*
 * Application subclass that adds nothing of its own; onCreate only defers to QCFXApplication.
 */
package com.talrator.tga.qc;

import com.torsatro.qcfx.sdk.app.QCFXApplication;

public class GameApplication extends QCFXApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
