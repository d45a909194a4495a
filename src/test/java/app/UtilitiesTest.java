/*
 * Robolectric tests for the thread and collection helpers. They fix adapter mode 0 over an array
 * as repeatable, mode 1 over an Iterator as single-use, and sequences as lazy.
 */
package app;

import static org.junit.Assert.*;

import android.os.Process;

import app.collections.IterableAdapter;
import app.collections.IterableUtils;
import app.collections.SequenceIterable;
import app.thread.NamedThreadFactory;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sources.SequenceSource;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void threadIsNamedAndRunsTheTaskAtPriorityTwo() throws InterruptedException {
        // Lets the lambda hand its reading back to the test after join.
        int[] priority = {-1};
        Thread thread = new NamedThreadFactory("ptt-worker").newThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        assertEquals("ptt-worker", thread.getName());
        thread.start();
        thread.join();
        assertEquals(2, priority[0]);
    }

    @Test
    public void toListKeepsNoneOneOrManyItemsInOrder() {
        assertEquals(List.of(), IterableUtils.toList(new IterableAdapter(new Object[0], 0)));
        assertEquals(List.of("a"), IterableUtils.toList(new IterableAdapter(new Object[]{"a"}, 0)));
        assertEquals(List.of("a", "b"), IterableUtils.toList(new IterableAdapter(new Object[]{"a", "b"}, 0)));
    }

    @Test
    public void adapterWalksAnArrayAgainButSharesAnIterator() {
        // Mode 0 over an array: after toList has walked it, a new iterator still starts at the
        // first item and throws after the last.
        IterableAdapter overArray = new IterableAdapter(new Object[]{1}, 0);
        assertEquals(List.of(1), IterableUtils.toList(overArray));
        Iterator iterator = overArray.iterator();
        assertEquals(1, iterator.next());
        assertThrows(NoSuchElementException.class, iterator::next);

        // Mode 1 wraps one Iterator, so the first toList drains it and the second gets an empty
        // list.
        IterableAdapter shared = new IterableAdapter(List.of(1, 2).iterator(), 1);
        assertEquals(List.of(1, 2), IterableUtils.toList(shared));
        assertEquals(List.of(), IterableUtils.toList(shared));
    }

    @Test
    public void sequenceIterableGeneratesLazilyUpToNullOnEachIteration() {
        int[] calls = {0};
        // Shared call counter: the first two calls give 2 and 3, the third gives null, so the
        // items are 1, 2, 3.
        Function1 next = item -> ++calls[0] < 3 ? (Integer) item + 1 : null;
        SequenceIterable numbers = new SequenceIterable(new SequenceSource(1, next));
        Iterator iterator = numbers.iterator();
        assertEquals(1, iterator.next());
        assertEquals(0, calls[0]);
        assertEquals(List.of(1, 2, 3), IterableUtils.toList(new IterableAdapter(numbers.iterator(), 1)));
        // The counter is shared and now 3, so this iterator's pending step takes it to 4, gets
        // null and throws.
        assertThrows(NoSuchElementException.class, iterator::next);
        assertFalse(new SequenceIterable(new SequenceSource(null, next)).iterator().hasNext());
    }
}
