/*
 * Contract for looking up stored values by their KClass and listing all values.
 */
package util.typemap

import kotlin.reflect.KClass

interface TypeKeyedMap<BaseType : Any> {
    operator fun <T: BaseType> get(key: KClass<out T>): T?
    val values: Collection<BaseType>
}
