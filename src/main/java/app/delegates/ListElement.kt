package app.delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property backed by one slot of [list]: reading it reads list[index], assigning it writes there.
 */
fun <T> listElement(list: MutableList<T>, index: Int): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = list[index]

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            list[index] = value
        }
    }
