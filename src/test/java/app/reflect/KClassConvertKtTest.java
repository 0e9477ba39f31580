/*
 * Checks that a Java class taken to a Kotlin class and back comes out boxed for primitives (int to
 * Integer, boolean to Boolean, void to Void) and unchanged for other classes. It also checks that
 * null is refused with NullPointerException in both directions.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class KClassConvertKtTest {

    @Test
    public void primitiveClassesAreBoxed() {
        assertEquals(Integer.class, KClassConvertKt.getJavaClass(KClassConvertKt.getKotlinClass(int.class)));
        assertEquals(Boolean.class, KClassConvertKt.getJavaClass(KClassConvertKt.getKotlinClass(boolean.class)));
        assertEquals(Void.class, KClassConvertKt.getJavaClass(KClassConvertKt.getKotlinClass(void.class)));
        assertEquals(String.class, KClassConvertKt.getJavaClass(KClassConvertKt.getKotlinClass(String.class)));
    }

    @Test
    public void nullReceiverIsRejected() {
        assertThrows(NullPointerException.class, () -> KClassConvertKt.getKotlinClass(null));
        assertThrows(NullPointerException.class, () -> KClassConvertKt.getJavaClass(null));
    }
}
