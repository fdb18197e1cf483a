/*
 * Each discovered plugin receives every dispatch with its node, object and status.
 */
package com.fenratra.plugin;

/**
 * A plugin, found by java.util.ServiceLoader (META-INF/services/com.fenratra.plugin.Plugin).
 */
public interface Plugin {

    void onDispatch(PluginNode node, Object object, PluginStatus status);
}
