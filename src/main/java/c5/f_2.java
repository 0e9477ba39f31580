package c5;

import java.util.Iterator;

import kotlin.sequences.Sequence;

class f_2 extends e_2 {
    public static <T> Sequence<T> a(final Iterator<? extends T> it) {
        return b(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        });
    }

    /**
     * A sequence that is already once-only is returned unchanged rather than wrapped again.
     */
    public static final <T> Sequence<T> b(Sequence<? extends T> sequence) {
        return !(sequence instanceof a_2) ? new a_2<>(sequence) : (Sequence<T>) sequence;
    }
}
