/*
 * Converts Payload to and from a JSON object for Moshi, handing each field to an adapter for its
 * nullable type that is obtained once from the Moshi instance. fromJson accepts the names in any
 * order and records which fields appeared in a bit mask, then picks between the plain constructor
 * and the defaults constructor. toJson always writes both names and passes null values through to
 * the field adapters.
 */
package com.lornerel.lib.domain.model.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Payload>() {
    /**
     * The index in this list is what selectName returns: 0 for "color", 1 for "sound", and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "sound")

    private val nullableRestoreColorAdapter: JsonAdapter<RestoreColor?> = moshi.adapter(RestoreColor::class.java,
            emptySet(), "color")

    private val nullableRestoreSoundAdapter: JsonAdapter<RestoreSound?> = moshi.adapter(RestoreSound::class.java,
            emptySet(), "sound")

    @Volatile
    private var constructorRef: Constructor<Payload>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("Payload")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Payload {
        var result0: RestoreColor? = null
        var result1: RestoreSound? = null
        // Bit 0 stands for color and bit 1 for sound; a bit left set means that field was absent
        // and should take its default. All bits start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = nullableRestoreColorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = nullableRestoreSoundAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both fields clears both low bits, so -1 becomes 0xfffffffc and the plain
        // constructor is enough; with only "color" present the mask stays 0xfffffffe and the next
        // branch runs.
        if (mask0 == 0xfffffffc.toInt()) {
            return Payload(
                result0,
                result1)
        } else {
            // The constructor that takes the mask and marker is looked up by reflection on first
            // need and stored in the volatile field for later calls.
            val localConstructor: Constructor<Payload> = this.constructorRef ?:
                Payload::class.java.getDeclaredConstructor(RestoreColor::class.java,
                RestoreSound::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                result0,
                result1,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Payload?) {
        if (value_ == null) {
            // Null is rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        nullableRestoreColorAdapter.toJson(writer, value_.color)
        writer.name("sound")
        nullableRestoreSoundAdapter.toJson(writer, value_.sound)
        writer.endObject()
    }
}
