/*
 * Wraps a string as a ValueHolder; equality, hash code and toString all use only the wrapped
 * string.
 */
package app.value

class StringValue constructor(override val value: String) : ValueHolder {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
