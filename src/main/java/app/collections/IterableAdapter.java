/*
 * Adapts a source into a Kotlin Sequence. Mode 0 wraps the adapter in a new AdapterIterator on
 * each call. Any other mode casts source to an Iterator and returns that same object every time,
 * so its elements can be consumed only once.
 */
package app.collections;

import kotlin.sequences.Sequence;

public final class IterableAdapter implements Sequence {
    public final int mode;
    public final Object source;

    public IterableAdapter(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final java.util.Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new AdapterIterator(this);
            default:
                return (java.util.Iterator) this.source;
        }
    }
}
