package c5;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Maps lazily: the transform runs on each next() call and its results are never cached. Each
 * traversal applies the transform again.
 */
public final class i_2<T, R> implements Sequence<R> {
    private final Sequence<T> a;
    private final Function1<T, R> b;

    public i_2(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        this.a = (Sequence<T>) sequence;
        this.b = (Function1<T, R>) transformer;
    }

    public static final Sequence a(i_2 transformingSequence) {
        return transformingSequence.a;
    }

    public static final Function1 b(i_2 transformingSequence) {
        return transformingSequence.b;
    }

    @Override
    public Iterator<R> iterator() {
        return new Iterator<R>() {
            // Every iterator() call asks the source for a fresh iterator. A once-only source
            // therefore throws on the second traversal.
            private final Iterator<T> e = i_2.a(i_2.this).iterator();

            @Override
            public boolean hasNext() {
                return this.e.hasNext();
            }

            @Override
            public R next() {
                return (R) i_2.b(i_2.this).invoke(this.e.next());
            }

            @Override
            public void remove() {
                // The mapped view is read-only, so removal is rejected.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
