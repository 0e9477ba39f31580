/*
 * Turns an iterator into a sequence that can be iterated only once.
 */
package c5;

import java.util.Iterator;

import kotlin.sequences.Sequence;

class f_2 {
    /**
     * The same iterator object is handed back on every call, so the once-only wrapper makes a
     * second pass throw instead of silently seeing an exhausted iterator.
     */
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> it) {
        return constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        });
    }

    /**
     * A sequence that is already once-only is returned as it is, which avoids nesting wrappers.
     */
    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(sequence) : (Sequence<T>) sequence;
    }
}
