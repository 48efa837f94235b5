/*
 * Type map with no entries: every lookup yields null and values is empty, and one shared instance
 * is reused.
 */
package util.typemap

import kotlin.reflect.KClass

internal class EmptyTypeMap : TypeKeyedMap<Any> {
    override fun <T : Any> get(key: KClass<out T>): T? = null
    override val values: Collection<Any> get() = emptyList()

    companion object {
        val instance: EmptyTypeMap = EmptyTypeMap()
    }
}
