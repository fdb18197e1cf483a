/*
 * Status given with a PluginNode; its single value mirrors the node's name.
 */
package com.fenratra.plugin;

public enum PluginStatus {
    ONAPPLICATION_ONCREATE
}
