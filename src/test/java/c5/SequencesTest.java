/*
 * Checks the once-only and lazy-mapping behaviour of sequences. A sequence built from an iterator
 * must refuse a second traversal. A mapped sequence must transform nothing until next() is called,
 * reject remove, and run its transform again on each traversal. A mapped view of a once-only
 * source must fail when traversed a second time.
 */
package c5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import org.junit.Test;

public class SequencesTest {

    @Test
    public void iteratorSequenceIsConsumedOnlyOnce() {
        Sequence<String> sequence = c_2.asSequence(Arrays.asList("a", "b").iterator());
        assertEquals(Arrays.asList("a", "b"), c_2.toList(sequence));
        assertThrows(IllegalStateException.class, sequence::iterator);
        assertSame(sequence, f_2.constrainOnce(sequence));
    }

    @Test
    public void mapIsLazyAndRunsAgainOnEachTraversal() {
        List<Integer> calls = new ArrayList<>();
        Sequence<Integer> source = () -> Arrays.asList(1, 2, 3).iterator();
        Sequence<Integer> doubled = c_2.map(source, value -> {
            calls.add(value);
            return value * 2;
        });
        Iterator<Integer> it = doubled.iterator();
        // No element has been transformed yet, because creating the iterator does not pull from
        // the source.
        assertEquals(0, calls.size());
        assertEquals(Integer.valueOf(2), it.next());
        assertEquals(Arrays.asList(1), calls);
        assertThrows(UnsupportedOperationException.class, it::remove);

        assertEquals(Arrays.asList(2, 4, 6), c_2.toList(doubled));
        assertEquals(Arrays.asList(2, 4, 6), c_2.toList(doubled));
        // That is 7 calls: 1 from the single next() above, then 3 for each of the two full
        // traversals, because mapped values are not kept.
        assertEquals(7, calls.size());
    }

    @Test
    public void mapOverOnceOnlySequenceFailsOnSecondTraversal() {
        Sequence<Integer> mapped = c_2.map(c_2.asSequence(Arrays.asList(1, 2).iterator()), value -> value + 1);
        assertEquals(Arrays.asList(2, 3), c_2.toList(mapped));
        // The mapping keeps nothing, so the second toList asks the spent source for a new iterator
        // and fails.
        assertThrows(IllegalStateException.class, () -> c_2.toList(mapped));
    }
}
