/*
 * Declares a plugin contract: initialization with a context, config and event, plus per-event
 * handling.
 */
package app.plugin;

import android.content.Context;

import config.Config;

import event.PluginEvent;

public interface Plugin {
    void initialize(Context context, Config config, PluginEvent pluginEvent);

    void handleEvent(PluginEvent pluginEvent);
}
