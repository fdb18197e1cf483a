/*
 * Dispatch points given to plugins; the one value marks the application's creation.
 */
package com.fenratra.plugin;

public enum PluginNode {
    ONAPPLICATION_ONCREATE
}
