/*
 * Reads and writes Color as a JSON object keyed r, b, g, i, W and R. fromJson matches each key by
 * its index in options and records which properties appeared in a bitmask. It then calls the plain
 * constructor when all six appeared. Otherwise it calls a cached reflective defaults constructor,
 * passing the mask. toJson writes the six keys in the same fixed order.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * `Moshi` adapter for [Color].
 * */
@Suppress("FunctionName")
class ColorJsonAdapter(moshi: Moshi) : JsonAdapter<Color>() {

    /**
     * Each name's index here is both its branch number in fromJson's when and its bit position in
     * markerKey, so reordering this list means changing both.
     */
    private val options = JsonReader.Options.of("r", "b", "g", "i", "W", "R")

    /**
     * This one adapter serves all four Int fields. The "red" string is only the property name that
     * Moshi uses in its error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "red"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isWhite"
    )

    @Volatile
    private var constructorRef: Constructor<Color>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Color)"

    override fun fromJson(
        reader: JsonReader,
    ): Color {
        @Suppress("UNCHECKED_CAST")
        return reader.run {
            beginObject()
            var _red: Int? = null
            var _blue: Int? = null
            var _green: Int? = null
            var _intensity: Int? = null
            var _isWhite: Boolean? = null
            var _isRainbow: Boolean? = null
            // one bit per property, cleared once the property has been read
            var markerKey: Int = -0b1

            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown keys are skipped together with their values, so parsing
                        // continues with the next key.
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        _red = nullableIntAdapter.fromJson(reader)
                        // Example: after reading r and g, bits 0 and 2 of -1 are cleared, which
                        // leaves markerKey at -6.
                        markerKey = markerKey and 0b1.inv()
                    }
                    1 -> {
                        _blue = nullableIntAdapter.fromJson(reader)
                        markerKey = markerKey and 0b10.inv()
                    }
                    2 -> {
                        _green = nullableIntAdapter.fromJson(reader)
                        markerKey = markerKey and 0b100.inv()
                    }
                    3 -> {
                        _intensity = nullableIntAdapter.fromJson(reader)
                        markerKey = markerKey and 0b1000.inv()
                    }
                    4 -> {
                        _isWhite = nullableBooleanAdapter.fromJson(reader)
                        markerKey = markerKey and 0b1_0000.inv()
                    }
                    5 -> {
                        _isRainbow = nullableBooleanAdapter.fromJson(reader)
                        markerKey = markerKey and 0b10_0000.inv()
                    }
                }
            }

            endObject()

            when {
                // When all six low bits are cleared, markerKey equals -64 and every key was
                // present. Any bit still set tells the defaults constructor to use that
                // parameter's default instead.
                markerKey == 0b11_1111.inv() -> Color(_red, _blue, _green, _intensity, _isWhite, _isRainbow)
                else -> (constructorRef ?: Color::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }) // missing properties take their defaults
                    .newInstance(_red, _blue, _green, _intensity, _isWhite, _isRainbow, markerKey/* mask */, null/* DefaultConstructorMarker */)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Color?) {
        writer.run {
            if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

            // Values go through the nullable adapters, so null fields are handed to the writer
            // rather than rejected.
            beginObject()
            name("r")
            nullableIntAdapter.toJson(writer, value_.red)
            name("b")
            nullableIntAdapter.toJson(writer, value_.blue)
            name("g")
            nullableIntAdapter.toJson(writer, value_.green)
            name("i")
            nullableIntAdapter.toJson(writer, value_.intensity)
            name("W")
            nullableBooleanAdapter.toJson(writer, value_.isWhite)
            name("R")
            nullableBooleanAdapter.toJson(writer, value_.isRainbow)
            endObject()
        }
    }
}
