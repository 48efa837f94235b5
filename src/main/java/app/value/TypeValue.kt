/*
 * Wraps a Kotlin class as a ValueHolder keyed by the name nameOf returns, so two classes yielding
 * the same name compare equal; toString prints that name quoted.
 */
package app.value

import app.typenames.nameOf
import kotlin.reflect.KClass

class TypeValue constructor(private val type: KClass<*>) :
    ValueHolder {

    override val value = type.nameOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TypeValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = "q:'$value'"
}
