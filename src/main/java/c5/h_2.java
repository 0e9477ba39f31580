package c5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

class h_2 extends g_2 {
    public static <T, R> Sequence<R> c(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return new i_2<>(sequence, transform);
    }

    /**
     * Drains the whole sequence into destination and returns that same collection. A once-only
     * sequence is used up by this call.
     */
    public static final <T, C extends Collection<? super T>> C d(Sequence<? extends T> sequence, C destination) {
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add((T)it.next());
        }
        return destination;
    }

    public static <T> List<T> e(Sequence<? extends T> sequence) {
        return CollectionsKt.optimizeReadOnlyList(f(sequence));
    }

    /**
     * Collects every element, in order, into a new ArrayList.
     */
    public static final <T> List<T> f(Sequence<? extends T> sequence) {
        return d(sequence, new ArrayList<>());
    }
}
