/*
 * hasNext computes the pending item once and caches it in nextItem; next hands it out and marks
 * the following item as still to compute.
 */
package sources;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Computes each item of a SequenceSource only when it is asked for.
 */
public final class SequenceSourceIterator implements Iterator {
    public final SequenceSource source;
    public Object nextItem;
    // -2: first not read yet, -1: next item not computed yet, 0: done, 1: nextItem is ready.
    public int state = -2;

    public SequenceSourceIterator(SequenceSource sequenceSource) {
        this.source = sequenceSource;
    }

    @Override
    public final boolean hasNext() {
        if (state < 0) {
            // The step receives the previous item; after a null, state 0 is kept and the step is
            // not called again.
            nextItem = state == -2 ? source.first : source.next.invoke(nextItem);
            state = nextItem == null ? 0 : 1;
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = -1;
        return nextItem;
    }
}
