package c5;

import java.util.Iterator;
import java.util.List;

import w4.l_2;

public final class c_2 extends h_2 {
    /**
     * The result wraps the live iterator, so it can be traversed only once.
     */
    public static <T> b_2<T> a(Iterator<? extends T> it) {
        return f_2.a(it);
    }

    public static <T, R> b_2<R> c(b_2<? extends T> sequence, l_2<? super T, ? extends R> transform) {
        return h_2.c(sequence, transform);
    }

    public static <T> List<T> e(b_2<? extends T> sequence) {
        return h_2.e(sequence);
    }
}
