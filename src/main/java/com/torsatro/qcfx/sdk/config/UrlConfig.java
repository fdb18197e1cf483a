/*
 * Gson fills these fields by name from the config's top-level keys; until loadConfig succeeds,
 * each stays null.
 */
package com.torsatro.qcfx.sdk.config;

/**
 * The server addresses, filled from qcfx_config.json by FloatingWindowManager.loadConfig.
 */
public class UrlConfig {

    public static UrlConfig instance;

    public static UrlConfig getInstance() {
        if (instance == null) instance = new UrlConfig();
        return instance;
    }

    public String issueGameUrl;
    public String sdkGameUrl;
    public String sdkGameTempUrl;
    public String sdkUserUrl;
}
