/*
 * Public facade that forwards to the helpers it inherits: it turns an iterator into a once-only
 * sequence, maps a sequence lazily, and collects a sequence into a list.
 */
package c5;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class c_2 extends h_2 {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> it) {
        return f_2.asSequence(it);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return h_2.map(sequence, transform);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return h_2.toList(sequence);
    }
}
