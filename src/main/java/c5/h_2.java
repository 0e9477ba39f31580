/*
 * Supplies lazy mapping and eager collection for sequences: map only wraps the source, while
 * toList drains it into an ArrayList and then lets Kotlin choose a compact read-only list.
 */
package c5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

class h_2 extends f_2 {
    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return new TransformingSequence<>(sequence, transform);
    }

    /**
     * Drains the sequence in iteration order into the given collection and returns that same
     * collection. A once-only sequence can be drained this way just once.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(Sequence<? extends T> sequence) {
        return toCollection(sequence, new ArrayList<>());
    }
}
