/*
 * Type map over a KClass-keyed Map. Lookups match the exact class only, so a subclass instance is
 * missed under its superclass key.
 */
package util.typemap

import kotlin.reflect.KClass

internal class MapBackedTypeMap<BaseType : Any> (
    private val map: Map<KClass<out BaseType>, BaseType>
): TypeKeyedMap<BaseType> {
    @Suppress("UNCHECKED_CAST")
    override fun <T: BaseType> get(key: KClass<out T>): T? = map[key] as? T
    override val values get() = map.values

    /**
     * Also equals a raw Map with equal entries.
     */
    override fun equals(other: Any?): Boolean =
        if (other is MapBackedTypeMap<*>) map == other.map else map == other

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()
}
