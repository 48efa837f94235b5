/*
 * Builds read-only type maps by keying each entry on its runtime class and wrapping a
 * MapBackedTypeMap in ImmutableTypeMapImpl.
 */
package util.typemap

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T : Any> emptyTypedMap(): TypeKeyedMap<T> =
    EmptyTypeMap.instance as TypeKeyedMap<T>

/**
 * With duplicate classes the last entry wins, e.g. typedMapOf(1, 2) maps Int::class to 2; the
 * LinkedHashMap keeps values in insertion order.
 */
fun <T : Any> typedMapFromCollection(entries: Collection<T>): TypeKeyedMap<T> =
    entries.associateByTo(LinkedHashMap<KClass<out T>, T>(entries.size)) { it::class }.let(::MapBackedTypeMap).let(::ImmutableTypeMapImpl)

fun <T : Any> typedMapOf(vararg entries: T): TypeKeyedMap<T> =
    typedMapFromCollection(entries.asList())

fun <T : Any> typedMapOfVarargs(vararg entries: T): TypeKeyedMap<T> {
    return when (entries.isEmpty()) {
        true -> emptyTypedMap()
        false -> entries
            .asIterable()
            .map { it::class to it }
            .toTypedArray()
            .let { mapOf(*it) }
            .let(::MapBackedTypeMap)
            .let(::ImmutableTypeMapImpl)
    }
}
