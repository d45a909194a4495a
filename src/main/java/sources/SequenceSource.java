/*
 * Immutable seed and step function that SequenceSourceIterator reads; a null first item makes the
 * sequence empty.
 */
package sources;

import kotlin.jvm.functions.Function1;

/**
 * A generated sequence: first, next(first), ... up to the first null.
 */
public final class SequenceSource {
    public final Object first;
    public final Function1 next;

    public SequenceSource(Object first, Function1 next) {
        this.first = first;
        this.next = next;
    }
}
