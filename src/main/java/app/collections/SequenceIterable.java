/*
 * Exposes a SequenceSource as a Java Iterable. Each iterator() call builds a new
 * SequenceSourceIterator over the same source.
 */
package app.collections;

public final class SequenceIterable implements Iterable, kotlin.jvm.internal.markers.KMappedMarker {
    public final sources.SequenceSource source;

    public SequenceIterable(sources.SequenceSource sequenceSource) {
        this.source = sequenceSource;
    }

    @Override
    public final java.util.Iterator iterator() {
        return new sources.SequenceSourceIterator(this.source);
    }
}
