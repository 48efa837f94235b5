/*
 * Reads and writes ShadowColor as a JSON object with keys id, i, until, duration, r, b, g and w.
 * fromJson scans the keys once, keeping each value in a local and clearing one bit of a mask for
 * each key seen. When all eight were seen, it calls the constructor directly. Otherwise it calls
 * Kotlin's default-argument constructor, found by reflection and cached, and passes the mask so
 * missing fields take their defaults. toJson writes all eight keys in a fixed order, and one
 * integer adapter serves all six Int fields.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ShadowColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShadowColor>() {
    /**
     * The position in this list is the selectName result: 0 id, 1 i, 2 until, 3 duration, 4 r, 5
     * b, 6 g, 7 w. Note that blue comes before green.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "i", "until", "duration", "r", "b", "g",
            "w")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "intensity")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "until")

    @Volatile
    private var constructor: Constructor<ShadowColor>? = null

    public override fun fromJson(reader: JsonReader): ShadowColor {
        var result0: Long? = null
        var result1: Int? = null
        var result2: String? = null
        var result3: Int? = null
        var result4: Int? = null
        var result5: Int? = null
        var result6: Int? = null
        var result7: Int? = null
        // Bits 0 to 7 follow the option indices and stay set for any key the JSON lacks.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = this.longAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    result1 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    result2 = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    result3 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    result4 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    result5 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    result6 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    result7 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // -256 is -1 with its low eight bits cleared. Example: if only r and g are present, 0x10
        // and 0x40 are cleared, giving -81, so the other six fields use their defaults.
        if (mask0 == -256) {
            return ShadowColor(result0, result1, result2, result3, result4, result5, result6, result7)
        }
        var constructorRef = this.constructor
        if (constructorRef == null) {
            // The trailing Int parameter carries the mask, and the marker parameter sets this
            // constructor apart from the primary one; null is passed for it.
            constructorRef =
                    ShadowColor::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                            Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

            this.constructor = constructorRef
        }

        return constructorRef.newInstance(
                result0,
                result1,
                result2,
                result3,
                result4,
                result5,
                result6,
                result7,
                mask0,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ShadowColor?) {
        // Throws instead of writing null; callers that need null support wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("i")
        this.integerAdapter.toJson(writer, value_.intensity)
        writer.name("until")
        this.stringAdapter.toJson(writer, value_.until)
        writer.name("duration")
        this.integerAdapter.toJson(writer, value_.durationSecs)
        writer.name("r")
        this.integerAdapter.toJson(writer, value_.red)
        writer.name("b")
        this.integerAdapter.toJson(writer, value_.blue)
        writer.name("g")
        this.integerAdapter.toJson(writer, value_.green)
        writer.name("w")
        this.integerAdapter.toJson(writer, value_.white)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity of 33 is exactly the 21 + 11 + 1 characters of the resulting label.
        val sb: StringBuilder = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("ShadowColor").append(')')
        return sb.toString()
    }
}
