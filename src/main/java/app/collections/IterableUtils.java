/*
 * Collects a Sequence into a List, choosing the list type by how many elements the iterator
 * yields. None gives the shared EmptyList, one gives a singleton list, and more gives an
 * ArrayList.
 */
package app.collections;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IterableUtils extends IterableBase {
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        // Checking again after the first element catches the one-element case without allocating
        // an ArrayList.
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
