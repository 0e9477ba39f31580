package c5;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Allows a wrapped sequence to be iterated only once. Because the reference is cleared atomically,
 * concurrent callers get at most one iterator.
 */
public final class a_2<T> implements b_2<T> {
    private final AtomicReference<b_2<T>> a;

    public a_2(b_2<? extends T> sequence) {
        this.a = new AtomicReference<>((b_2<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        b_2<T> sequence = this.a.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
