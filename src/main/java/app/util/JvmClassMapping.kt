package app.util

import kotlin.reflect.KClass

/**
 * Maps a primitive class such as int to its boxed wrapper, so callers always get a reference type;
 * other classes come back unchanged.
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> KClass<T>.javaObjectType: Class<T>
    get() = (java as java.lang.Class<T>).let { if (it.isPrimitive) when (it.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char"    -> java.lang.Character::class.java
        "byte"    -> java.lang.Byte::class.java
        "short"   -> java.lang.Short::class.java
        "int"     -> java.lang.Integer::class.java
        "float"   -> java.lang.Float::class.java
        "long"    -> java.lang.Long::class.java
        "double"  -> java.lang.Double::class.java
        "void"    -> java.lang.Void::class.java
        else      -> it
    } as Class<T> else it }
