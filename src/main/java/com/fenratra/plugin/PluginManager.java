/*
 * init gathers every Plugin implementation the app's class loader can see. dispatch then hands the
 * same arguments to each one in load order, on the caller's thread.
 */
package com.fenratra.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class PluginManager {

    private static PluginManager instance;

    public static PluginManager getInstance() {
        if (instance == null) instance = new PluginManager();
        return instance;
    }

    private final List<Plugin> plugins = new ArrayList<>();

    public void init(Context context) {
        // Clearing first makes a repeated init replace the list instead of doubling it.
        plugins.clear();
        for (Plugin plugin : ServiceLoader.load(Plugin.class, context.getClassLoader())) {
            plugins.add(plugin);
        }
    }

    public void dispatch(PluginNode node, Object object, PluginStatus status) {
        for (Plugin plugin : plugins) {
            plugin.onDispatch(node, object, status);
        }
    }
}
