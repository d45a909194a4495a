/*
 * An empty class that defines no state or behaviour.
 */
package event;

public class PluginEvent {
}
