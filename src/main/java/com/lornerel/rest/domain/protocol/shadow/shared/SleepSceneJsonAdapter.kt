/*
 * Converts SleepScene to and from a JSON object with the keys enabled and srId, reading each value
 * through a nullable adapter from Moshi. A bitmask of the keys seen decides which constructor
 * builds the result, and toJson always writes both keys.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SleepSceneJsonAdapter(moshi: Moshi) : JsonAdapter<SleepScene>() {

    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "srId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "enabled")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "srId")

    @Volatile
    private var constructorRef: Constructor<SleepScene>? = null

    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("SleepScene").append(')').toString()

    override fun fromJson(reader: JsonReader): SleepScene? {
        var enabled: Boolean? = null
        var srId: Long? = null
        // Bit 1 marks enabled and bit 2 marks srId; a read clears its bit even for a JSON null,
        // and unknown keys are skipped.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    srId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both keys appeared; for example, only enabled present leaves the mask at -2, so
        // srId falls back to its default through the reflective constructor.
        if (mask0 == -4) {
            return SleepScene(
                    enabled = enabled,
                    srId = srId
            )
        } else {
            // Cached after the first lookup; the Int and marker parameters receive the mask and
            // the trailing null.
            val localConstructor: Constructor<SleepScene> = this.constructorRef ?:
                    SleepScene::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    enabled,
                    srId,
                    mask0,
                    null
            )
        }
    }

    /**
     * Throws for a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SleepScene?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("srId")
        nullableLongAdapter.toJson(writer, value_.srId)
        writer.endObject()
    }
}
