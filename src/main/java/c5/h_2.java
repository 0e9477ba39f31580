package c5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import w4.l_2;

class h_2 extends g_2 {
    public static <T, R> b_2<R> c(b_2<? extends T> sequence, l_2<? super T, ? extends R> transform) {
        return new i_2<>(sequence, transform);
    }

    /**
     * Drains the whole sequence into destination and returns that same collection. A once-only
     * sequence is used up by this call.
     */
    public static final <T, C extends Collection<? super T>> C d(b_2<? extends T> sequence, C destination) {
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add((T)it.next());
        }
        return destination;
    }

    public static <T> List<T> e(b_2<? extends T> sequence) {
        return m4.g_2.e(f(sequence));
    }

    /**
     * Collects every element, in order, into a new ArrayList.
     */
    public static final <T> List<T> f(b_2<? extends T> sequence) {
        return d(sequence, new ArrayList<>());
    }
}
