/*
 * Converts between Kotlin KClass objects and Java Class objects. getJavaClass unwraps the backing
 * Class and maps a primitive type to its boxed wrapper. getKotlinClass delegates to Kotlin's
 * Reflection lookup.
 */
package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class KClassConvertKt {
    public static final <T> Class<T> getJavaClass(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        // The cast fails for any KClass that is not a ClassBasedDeclarationContainer.
        Class javaClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Non-primitive classes are returned unchanged; primitives are switched on by name, so int
        // becomes Integer.class and void becomes Void.class.
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "boolean":
                return (Class) Boolean.class;
            case "int":
                return (Class) Integer.class;
            case "byte":
                return (Class) Byte.class;
            case "char":
                return (Class) Character.class;
            case "double":
                return (Class) Double.class;
            case "float":
                return (Class) Float.class;
            case "long":
                return (Class) Long.class;
            case "short":
                return (Class) Short.class;
            case "void":
                return (Class) Void.class;
            default:
                return javaClass;
        }
    }

    public static final <T> KClass<T> getKotlinClass(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "<this>");
        return Reflection.getOrCreateKotlinClass(cls);
    }
}
