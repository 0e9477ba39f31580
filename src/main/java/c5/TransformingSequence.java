/*
 * Lazily maps a Kotlin Sequence through a function. Each iterator() call opens a fresh iterator on
 * the source and applies the function to one element per next() call, so nothing is transformed
 * until it is read.
 */
package c5;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class TransformingSequence<T, R> implements Sequence<R> {
    private final Sequence<T> a;
    private final Function1<T, R> b;

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        this.a = (Sequence<T>) sequence;
        this.b = (Function1<T, R>) transformer;
    }

    /**
     * These static accessors let the inner iterator read the source sequence and the function.
     */
    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.a;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.b;
    }

    @Override
    public Iterator<R> iterator() {
        return new Iterator<R>() {
            // The source iterator is opened when this iterator is created, so a once-only source
            // is used up at this point and cannot give a second iterator.
            private final Iterator<T> iterator = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public R next() {
                return (R) TransformingSequence.getTransformer(TransformingSequence.this).invoke(this.iterator.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
