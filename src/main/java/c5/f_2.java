package c5;

import java.util.Iterator;

class f_2 extends e_2 {
    public static <T> b_2<T> a(final Iterator<? extends T> it) {
        return b(new b_2<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        });
    }

    /**
     * A sequence that is already once-only is returned unchanged rather than wrapped again.
     */
    public static final <T> b_2<T> b(b_2<? extends T> sequence) {
        return !(sequence instanceof a_2) ? new a_2<>(sequence) : (b_2<T>) sequence;
    }
}
