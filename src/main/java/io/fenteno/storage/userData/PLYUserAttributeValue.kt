/*
 * Models a user attribute as a closed set of serializable variants, each wrapping one stored
 * payload. Callers read that payload through value() and get its type tag through type(). Dates
 * and instants are stored as strings and parsed only when value() is called. Lists are stored as
 * List and turned into arrays on read.
 */
package io.fenteno.storage.userData

import io.fenteno.views.toDate
import java.time.Instant
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
sealed class PLYUserAttributeValue {
    @Serializable
    data class StringValue(val value: String) : PLYUserAttributeValue() {
        override fun value(): String = value
    }

    @Serializable
    data class BooleanValue(val value: Boolean) : PLYUserAttributeValue() {
        override fun value(): Boolean = value
    }

    @Serializable
    data class IntValue(val value: Int) : PLYUserAttributeValue() {
        override fun value(): Int = value
    }

    @Serializable
    data class FloatValue(val value: Float) : PLYUserAttributeValue() {
        override fun value(): Float = value
    }

    @Serializable
    data class DateValue(val value: String) : PLYUserAttributeValue() {
        /**
         * The string is parsed again on every call, and the declared result may be null.
         */
        override fun value(): Date? = value.toDate()
    }

    @Serializable
    data class InstantValue(val value: String) : PLYUserAttributeValue() {
        // Falls back to the raw string when it is not a valid ISO-8601 instant
        override fun value(): Any {
            return try {
                Instant.parse(value)
            } catch (e: Exception) {
                // Callers therefore receive either an Instant or a String and must check which one
                // they got.
                value
            }
        }
    }

    @Serializable
    data class StringArrayValue(val value: List<String>) : PLYUserAttributeValue() {
        /**
         * Each call builds a new array, so writing to it leaves the stored list unchanged.
         */
        override fun value(): Array<String> = value.toTypedArray()
    }

    @Serializable
    data class IntArrayValue(val value: List<Int>) : PLYUserAttributeValue() {
        /**
         * Array<Int> is a boxed array, not an IntArray.
         */
        override fun value(): Array<Int> = value.toTypedArray()
    }

    @Serializable
    data class FloatArrayValue(val value: List<Float>) : PLYUserAttributeValue() {
        override fun value(): Array<Float> = value.toTypedArray()
    }

    @Serializable
    data class BooleanArrayValue(val value: List<Boolean>) : PLYUserAttributeValue() {
        override fun value(): Array<Boolean> = value.toTypedArray()
    }

    fun type(): PLYUserAttributeType {
        // This when is exhaustive over the sealed subclasses, so adding a variant without a branch
        // here fails to compile.
        return when (this) {
            is StringValue -> PLYUserAttributeType.STRING
            is BooleanValue -> PLYUserAttributeType.BOOLEAN
            is IntValue -> PLYUserAttributeType.INT
            is FloatValue -> PLYUserAttributeType.FLOAT
            is DateValue -> PLYUserAttributeType.DATE
            is InstantValue -> PLYUserAttributeType.INSTANT
            is StringArrayValue -> PLYUserAttributeType.STRING_ARRAY
            is IntArrayValue -> PLYUserAttributeType.INT_ARRAY
            is FloatArrayValue -> PLYUserAttributeType.FLOAT_ARRAY
            is BooleanArrayValue -> PLYUserAttributeType.BOOLEAN_ARRAY
        }
    }

    /**
     * Only DateValue narrows this result to a nullable type.
     */
    abstract fun value(): Any?
}
