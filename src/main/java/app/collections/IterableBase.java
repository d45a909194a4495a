/*
 * An empty class: no fields, constructors or methods of its own.
 */
package app.collections;

public class IterableBase {
}
