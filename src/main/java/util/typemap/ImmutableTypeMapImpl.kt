/*
 * Wrapper that exposes only lookups and values, both forwarded to the wrapped map; equality comes
 * from the data class.
 */
package util.typemap

import kotlin.reflect.KClass

internal data class ImmutableTypeMapImpl<BaseType  : Any>(private val mutable: TypeKeyedMap<BaseType>) : TypeKeyedMap<BaseType> {
    override fun <T : BaseType> get(key: KClass<out T>): T? = mutable[key]
    override val values get() = mutable.values
}
