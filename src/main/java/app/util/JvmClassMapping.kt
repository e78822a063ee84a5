/*
 * Maps a Kotlin class to its Java class and swaps a primitive Java class for its boxed wrapper by
 * matching the primitive's name; a class that is not primitive comes back unchanged.
 */
package app.util

import kotlin.reflect.KClass

/**
 * For example, Int::class.java is the primitive int class, so this getter returns
 * java.lang.Integer instead, loaded by its full name through Class.forName.
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> KClass<T>.javaObjectType: Class<T>
    get() = (java as java.lang.Class<T>).let { if (it.isPrimitive) when (it.name) {
        "boolean" -> Class.forName("java.lang.Boolean")
        "char"    -> Class.forName("java.lang.Character")
        "byte"    -> Class.forName("java.lang.Byte")
        "short"   -> Class.forName("java.lang.Short")
        "int"     -> Class.forName("java.lang.Integer")
        "float"   -> Class.forName("java.lang.Float")
        "long"    -> Class.forName("java.lang.Long")
        "double"  -> Class.forName("java.lang.Double")
        "void"    -> Class.forName("java.lang.Void")
        else      -> it
    } as Class<T> else it }
