/*
 * Each new iterator starts at element 0, so separate iterators over one IterableAdapter walk its
 * array independently; a source that is not an Object[] fails the cast.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the adapter's Object[] source with its own index.
 */
public final class AdapterIterator implements Iterator {
    public final IterableAdapter adapter;
    public int index;

    public AdapterIterator(IterableAdapter iterableAdapter) {
        this.adapter = iterableAdapter;
    }

    @Override
    public final boolean hasNext() {
        return index < ((Object[]) adapter.source).length;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return ((Object[]) adapter.source)[index++];
    }
}
